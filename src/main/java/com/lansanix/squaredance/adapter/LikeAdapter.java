/*
 * Lists liked videos and implements the swipe and drag callbacks of RecycleItemTouchHelper.
 * Deleting an item removes both its LitePal row and its list entry. Moving an item reorders only
 * the in-memory list. When a delete empties the list, the optional OnAllDelete callback fires.
 */
package com.lansanix.squaredance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lansanix.squaredance.R;
import com.lansanix.squaredance.bean.HomeBean;
import com.lansanix.squaredance.other.RecycleItemTouchHelper;

import java.util.Collections;

/**
 * 喜欢
 */
public class LikeAdapter extends BaseAdapter<HomeBean, LikeAdapter.ViewHolder>
        implements RecycleItemTouchHelper.ItemTouchHelperCallback {

    /**
     * Optional listener told when deletes have emptied the list; release clears it.
     */
    private OnAllDelete onAllDeleteCallback;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_like_recycler, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Reads the data list directly, so position must be within data.
        HomeBean bean = data.get(position);
        Glide.with(holder.cover).load(bean.getImgUrl()).into(holder.cover);
        holder.name.setText(bean.getName() == null ? "" : bean.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onItemClick(v, bean, position);
                }
            }
        });
    }

    @Override
    public void onItemDelete(int position) {
        // Deletes from the database first, because the stored bean is reached through the list
        // entry that is removed next.
        data.get(position).delete();
        data.remove(position);
        // Animates only this row out instead of refreshing the whole list.
        notifyItemRemoved(position);
        if (onAllDeleteCallback != null) {
            // Fires once the last item is gone; for example, deleting the only remaining item
            // leaves size 0.
            if (data.size() <= 0) onAllDeleteCallback.onAllDelete();
        }
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Swaps the two positions in memory only; the stored rows keep their order.
        Collections.swap(data, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void setOnAllDeleteCallback(OnAllDelete callback) {
        onAllDeleteCallback = callback;
    }

    @Override
    public void release() {
        super.release();
        onAllDeleteCallback = null;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView cover;
        private TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.fj_cover);
            name = itemView.findViewById(R.id.fj_name);
        }
    }

    public interface OnAllDelete {
        void onAllDelete();
    }

}

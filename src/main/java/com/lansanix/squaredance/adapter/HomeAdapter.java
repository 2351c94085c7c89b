/*
 * Binds home list rows: the Glide cover, play count, name and a row of inflated tag views. Row
 * taps are forwarded to the item listener with the bean and the bound position. The inflater is
 * captured from the parent when views are created and reused for tag views during bind.
 */
package com.lansanix.squaredance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lansanix.common.util.MyLog;
import com.lansanix.squaredance.R;
import com.lansanix.squaredance.bean.HomeBean;

import java.util.Locale;

/**
 * 主界面 Adapter
 */
public class HomeAdapter extends BaseAdapter<HomeBean, HomeAdapter.ViewHolder> {

    private LayoutInflater inflater;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept in a field because tag views are inflated later, in onBindViewHolder.
        inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.item_home_recycler, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final HomeBean bean = data.get(position);
        holder.itemView.setOnClickListener(v -> {
            if(listener != null) {
                listener.onItemClick(v, bean, position);
            }
        });
        Glide.with(holder.cover).load(bean.getImgUrl()).into(holder.cover);
        // A null count shows as "0"; a count of "125" gives "125次播放".
        holder.detail.setText(String.format(Locale.CHINA, "%s次播放", bean.getCount() == null ? "0" : bean.getCount()));
        holder.name.setText(bean.getName() == null ? "" : bean.getName());
        // Cleared first because a recycled holder still holds the previous item's tags, which
        // would otherwise pile up.
        holder.tags.removeAllViews();
        // Null tags leave the row empty. Each tag inflates one view_tag layout, not attached at
        // inflate time, and adds it in list order.
        if(inflater != null && bean.getTags() != null) {
            for (String tag : bean.getTags()) {
                View tagView = inflater.inflate(R.layout.view_tag, holder.tags, false);
                ((TextView) tagView.findViewById(R.id.fj_tag)).setText(tag);
                holder.tags.addView(tagView);
            }
            // Logs the number of tag views added for this row.
            MyLog.d("add tag(" + bean.getTags().size() + ") view to " + position);
        }
    }

    @Override
    public void release() {
        super.release();
        inflater = null;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name, detail;
        private ImageView cover;
        private LinearLayout tags;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.fj_name);
            detail = itemView.findViewById(R.id.fj_detail);
            tags = itemView.findViewById(R.id.fj_tags);
            cover = itemView.findViewById(R.id.fj_cover);
        }
    }
}

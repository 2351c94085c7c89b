/*
 * Binds video rows: the Glide cover, name, play count and love count. A null name shows as empty
 * and a null count as "0". Row taps are forwarded to the item listener with the bean and the
 * position captured at bind.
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

/**
 * 视频
 */
public class VideoAdapter extends BaseAdapter<HomeBean, VideoAdapter.ViewHolder> {

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_recycler, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HomeBean bean = data.get(position);
        // Glide is tied to the item view here, while the image still loads into the cover.
        Glide.with(holder.itemView).load(bean.getImgUrl()).into(holder.cover);
        holder.name.setText(bean.getName() == null ? "" : bean.getName());
        // Counts are shown as given; a null play or love count becomes "0".
        holder.count.setText(bean.getCount() == null ? "0" : bean.getCount());
        holder.loveCount.setText(bean.getLoveCount() == null ? "0" : bean.getLoveCount());
        // The lambda captures bean and position at bind time, and each rebind replaces the
        // listener.
        holder.itemView.setOnClickListener(v -> {
            if(listener != null) {
                listener.onItemClick(v, bean, position);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView count;
        private ImageView cover;
        private TextView loveCount;

        /**
         * Looks up the row's views by id once per holder.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.fj_name);
            count = itemView.findViewById(R.id.fj_count);
            cover = itemView.findViewById(R.id.fj_cover);
            loveCount = itemView.findViewById(R.id.fj_love);
        }

    }
}

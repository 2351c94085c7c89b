/*
 * Shared list storage and click-listener slot for the RecyclerView adapters below. Subclasses read
 * items from data when binding and call listener on taps. setItem replaces the list, addItem
 * appends, and release clears both the items and the listener. None of these notify the
 * RecyclerView, so a refresh must be requested separately.
 */
package com.lansanix.squaredance.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础的 Adapter
 */
public abstract class BaseAdapter<B, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected OnItemClickListener<B> listener;
    protected List<B> data = new ArrayList<>();

    /**
     * 重置数据并添加
     */
    public void setItem(List<B> items) {
        resetItem();
        addItem(items);
    }

    public void addItem(List<B> items) {
        // A null list is rebuilt as a copy of items; a null items argument throws in either
        // branch.
        if(data == null) data = new ArrayList<>(items);
        else data.addAll(items);
    }

    public void resetItem() {
        if (data != null) {
            data.clear();
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }


    public void release() {
        if(data != null) {
            data.clear();
        }
        listener = null;
    }

    public void setListener(OnItemClickListener<B> listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener<B> {
        void onItemClick(View v, B data, int position);
    }
}

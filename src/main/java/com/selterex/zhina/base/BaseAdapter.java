/*
 * Base for RecyclerView lists: it keeps the items in mList, inflates rows from the subclass's
 * layout, and routes binding and clicks back to the subclass. Subclasses implement getItemLayoutId
 * and bindItem and may override onItemClick. addItems and clear both trigger a full redraw.
 */
package com.selterex.zhina.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selterex.zhina.holder.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over its own copy of the items. A row click calls onItemClick with its position.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {

    protected Context context;

    /**
     * Subclasses read and change it directly, as TrajectoryAdapter.setData does; getItems returns
     * this same list, not a copy.
     */
    protected List<T> mList = new ArrayList<>();

    public BaseAdapter(Context context) {
        this.context = context;
    }

    protected abstract int getItemLayoutId(int viewType);

    public abstract void bindItem(ItemViewHolder holder, int position);

    public void onItemClick(int position) {
    }

    /**
     * Copies the items, so the caller may reuse its list.
     */
    public void addItems(List<T> items) {
        if (items != null) {
            mList.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return mList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, but parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
        bindItem(holder, position);
        // A new listener is set on every bind, replacing the one left from the holder's previous
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}

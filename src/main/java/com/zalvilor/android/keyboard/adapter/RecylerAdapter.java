/*
 * Generic RecyclerView adapter that keeps its own list of items and binds each one by handing it
 * to the holder's setData. When a listener is given, binding also makes the whole row report its
 * item on tap, and then calls the subclass hook. Methods that take a holder use its layout
 * position as the list index. Only reset calls notifyDataSetChanged.
 */
package com.zalvilor.android.keyboard.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class RecylerAdapter<M, H extends RecylerViewHolder<M>> extends RecyclerView.Adapter<H> {

    private List<M> mSourceDatas;
    private OnItemClickListerner mOnItemClickListener;

    public RecylerAdapter(List<M> datas, OnItemClickListerner onItemClickListener) {
        // Null becomes an empty list, so the count is 0 and no null checks are needed. The adapter
        // keeps its own copy, so the caller's list is never changed here.
        mSourceDatas = datas != null ? new ArrayList<M>(datas) : new ArrayList<M>();
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(final RecylerViewHolder holder, int i) {
        // The click listener captures this item at bind time, so a tap reports the item that was
        // bound to the row.
        final M m = mSourceDatas.get(i);
        holder.setData(m);
        if (mOnItemClickListener != null) {
            holder.itemView.setSoundEffectsEnabled(false);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(m);
                }
            });
        }
        // This hook runs last, so a subclass may replace the row click listener set above.
        bindItemViewListern(holder);
    }

    protected abstract void bindItemViewListern(RecylerViewHolder holder);

    public M getItemData(H holder) {
        return mSourceDatas.get(holder.getLayoutPosition());
    }

    //替换所有数据
    public void reset(List<M> datas) {
        mSourceDatas = datas != null ? new ArrayList<M>(datas) : new ArrayList<M>();
        notifyDataSetChanged();
    }

    public void updateItemData(H holder, M m) {
        mSourceDatas.set(holder.getLayoutPosition(), m);
    }

    public void removeItemData(H holder) {
        // An int index selects List.remove(int), which removes by position rather than by
        // equality.
        mSourceDatas.remove(holder.getLayoutPosition());
    }

    public void addItemData(M m) {
        // contains uses equals, so an item equal to one already in the list is not added again.
        if (!mSourceDatas.contains(m)) {
            mSourceDatas.add(m);
        }
    }

    @Override
    public int getItemCount() {
        return mSourceDatas.size();
    }
}

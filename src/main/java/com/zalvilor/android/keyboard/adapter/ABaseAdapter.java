/*
 * BaseAdapter over its own copy of a model list. getView makes a holder only for a new row and
 * stores it in the row view's tag, so a recycled row reuses its holder. Every row, new or
 * recycled, is then bound to its model through the subclass's bindViewHolder.
 */
package com.zalvilor.android.keyboard.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of models: subclasses make a holder for each new row and bind every
 * row's model to its holder.
 */
public abstract class ABaseAdapter<M, VH extends ABaseAdapter.BaseViewHolder> extends BaseAdapter {

    private final Context mContext;
    /**
     * Owned copy: later changes to the list passed to setDatas do not show until setDatas is
     * called again.
     */
    private final List<M> mDatas = new ArrayList<M>();

    public ABaseAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setDatas(List<M> datas) {
        // The old items are cleared before the new ones are added; a null argument makes addAll
        // throw after the list is already empty.
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public M getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow rows, not models, across setDatas calls.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        // A new row: its holder is made for the row's view type, which stays 0 unless a subclass
        // overrides getItemViewType.
        if (convertView == null) {
            holder = createViewHolder(getItemViewType(position), parent);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            // Relies on the recycled view having been made here. With more than one view type, a
            // subclass must also override getViewTypeCount so the list only recycles rows of the
            // matching type.
            holder = (VH) convertView.getTag();
        }
        bindViewHolder(holder, position, getItem(position));
        return convertView;
    }

    public abstract VH createViewHolder(int viewType, ViewGroup parent);

    public abstract void bindViewHolder(VH holder, int position, M model);

    /** A row's view, with its child views found once by id. */
    public static class BaseViewHolder {
        final View itemView;
        private final SparseArray<View> mViews = new SparseArray<View>();

        public BaseViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * The first lookup of an id calls findViewById; later lookups come from the cache.
         */
        public View getView(int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                mViews.put(id, view);
            }
            return view;
        }
    }
}

/*
 * Base holder that inflates its row layout against the parent without attaching it, offers typed
 * view lookup by id, and leaves setData for subclasses to fill a row from its item.
 */
package com.zalvilor.android.keyboard.adapter;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecylerViewHolder<M> extends RecyclerView.ViewHolder {


    public RecylerViewHolder(ViewGroup viewGroup, @LayoutRes int layoutId) {
        super(LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false));
    }


    protected <T extends View> T getView(@IdRes int resId) {
        return (T) itemView.findViewById(resId);
    }


    protected abstract void setData(M m);
}

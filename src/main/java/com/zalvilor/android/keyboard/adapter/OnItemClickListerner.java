/*
 * Callback that is handed the item an adapter reports as tapped.
 */
package com.zalvilor.android.keyboard.adapter;

public interface OnItemClickListerner<T> {
    void onItemClick(T t);
}

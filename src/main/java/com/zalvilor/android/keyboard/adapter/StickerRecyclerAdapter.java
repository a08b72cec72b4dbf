/*
 * Binds StickerInfo items to StickerViewHolder rows built from the sticker_keyboard_child layout.
 * It relies on the base adapter for data and taps and adds no per-row listeners. When a row is
 * recycled, any Glide load into its image is cleared so that it cannot appear in the reused row.
 */
package com.zalvilor.android.keyboard.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.palettes.sticker.StickerInfo;

import java.util.List;

/**
 * 动画表情适配器
 */
public class StickerRecyclerAdapter extends RecylerAdapter<StickerInfo, StickerViewHolder> {
    private int mSendType;

    public StickerRecyclerAdapter(List sourceDatas, OnItemClickListerner onItemClickListener) {
        super(sourceDatas, onItemClickListener);
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new StickerViewHolder(viewGroup, R.layout.sticker_keyboard_child);
    }

    @Override
    public void onBindViewHolder(RecylerViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void bindItemViewListern(RecylerViewHolder holder) {
        //do nothing
    }

    @Override
    public void onViewRecycled(StickerViewHolder holder) {
        super.onViewRecycled(holder);
        // Glide.clear cancels any pending request for this view and frees its resources.
        Glide.clear(holder.<View>getView(R.id.iv_sticker_item));
    }

    public void setGifType(int gifType) {
        mSendType = gifType;
    }
}

/*
 * One grid cell: it looks up its ImageView after inflation and loads a sticker's url into it with
 * Glide, showing ic_imoji_hold while loading and on failure. showStickerItem only works after
 * onFinishInflate, because mImageView is set there.
 */
package com.zalvilor.android.keyboard.palettes.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalvilor.android.keyboard.R;

/**
 * One cell of the sticker grid: the sticker's image, loaded from its address or file.
 */
public class StickerChildView extends FrameLayout {

    private ImageView mImageView;

    public StickerChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImageView = (ImageView) findViewById(R.id.iv_sticker_item);
    }

    public void showStickerItem(StickerInfo info) {
        // Only url is shown, never the local file or the mp4 address. Loading into the same
        // ImageView replaces any earlier Glide request for it, which matters when grid cells are
        // reused.
        Glide.with(getContext()).load(info.getUrl())
                .placeholder(R.drawable.ic_imoji_hold)
                .error(R.drawable.ic_imoji_hold)
                .into(mImageView);
    }
}

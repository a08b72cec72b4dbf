/*
 * Holder that finds its StickerChildView once when built and passes each bound StickerInfo to that
 * view's showStickerItem.
 */
package com.zalvilor.android.keyboard.adapter;

import android.support.annotation.LayoutRes;
import android.view.ViewGroup;

import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.palettes.sticker.StickerChildView;
import com.zalvilor.android.keyboard.palettes.sticker.StickerInfo;

public class StickerViewHolder extends RecylerViewHolder<StickerInfo> {

    private StickerChildView childView;

    public StickerViewHolder(ViewGroup viewGroup, @LayoutRes int layoutId) {
        super(viewGroup, layoutId);
        // Runs after super, which has already inflated itemView, so the lookup can find the child
        // view.
        initView();
    }

    private void initView() {
        childView = getView(R.id.sticker_item_parent);
    }

    @Override
    protected void setData(StickerInfo m) {
        childView.showStickerItem(m);
    }
}

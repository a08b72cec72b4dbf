package com.zalvilor.android.keyboard.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalvilor.android.keyboard.R;

/**
 * Space between the cells of a list or grid: below each cell when the orientation is vertical
 * (1), to its right otherwise.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private static final int VERTICAL = 1;

    private final int mOrientation;

    private final int mSpace;

    public RecycleViewDivider(Context context, int orientation) {
        mOrientation = orientation;
        mSpace = context.getResources().getDimensionPixelSize(R.dimen.sticker_item_space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL) {
            outRect.set(0, 0, 0, mSpace);
        } else {
            outRect.set(0, 0, mSpace, 0);
        }
    }
}

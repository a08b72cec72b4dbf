package com.zalvilor.android.keyboard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The market tabs' loading animation: plays a GIF resource and gives a background of the GIF's own
 * background colour for the area around it.
 */
public class GifLoadingView extends ImageView {
    private Drawable mBackground;

    public GifLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoadingView(int drawableResId) {
        Glide.with(getContext()).load(drawableResId).asGif().into(this);
        Bitmap firstFrame = BitmapFactory.decodeResource(getResources(), drawableResId);
        if (firstFrame != null) {
            mBackground = new ColorDrawable(firstFrame.getPixel(0, 0));
            firstFrame.recycle();
        }
    }

    /** Stops the animation and lets its frames go; harmless when nothing was shown. */
    public void releaseMemery() {
        Glide.clear(this);
        setImageDrawable(null);
    }

    public Drawable getBackGroundDrawable() {
        return mBackground;
    }
}

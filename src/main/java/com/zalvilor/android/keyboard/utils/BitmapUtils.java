package com.zalvilor.android.keyboard.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtils {
    /**
     * Draws the drawable at its intrinsic size (at least 1x1) into a new bitmap.
     */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Never null: a null bitmap gives a drawable with no intrinsic size.
     */
    public static Drawable BitmapToDrawable(Bitmap bitmap, Resources res) {
        return new BitmapDrawable(res, bitmap);
    }
}

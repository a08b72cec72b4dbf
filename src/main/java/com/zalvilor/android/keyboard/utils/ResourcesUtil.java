package com.zalvilor.android.keyboard.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Resources of a theme package that is only a file, and lookups by name in them. A name the
 * package lacks gives 0 (colours), the default (fractions), a transparent ColorDrawable
 * (drawables) or null (bitmaps).
 */
public final class ResourcesUtil {
    private ResourcesUtil() {
    }

    public static Resources getUnInstalledResource(Context context, String apkPath) {
        try {
            AssetManager assets = AssetManager.class.newInstance();
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apkPath);
            Resources res = context.getResources();
            return new Resources(assets, res.getDisplayMetrics(), res.getConfiguration());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load " + apkPath, e);
        }
    }

    public static int getColorIntFromRes(Resources res, String packageName, String name) {
        return getColorIntFromRes(res, packageName, name, 0);
    }

    public static int getColorIntFromRes(Resources res, String packageName, String name, int defaultColor) {
        int id = res.getIdentifier(name, "color", packageName);
        return id == 0 ? defaultColor : res.getColor(id);
    }

    public static Drawable getDrawableFromRes(Resources res, String name, String packageName) {
        int id = res.getIdentifier(name, "drawable", packageName);
        return id == 0 ? new ColorDrawable(0) : res.getDrawable(id);
    }

    public static Bitmap getBitmapFromRes(Resources res, String name, String packageName) {
        int id = res.getIdentifier(name, "drawable", packageName);
        return id == 0 ? null : BitmapFactory.decodeResource(res, id);
    }

    /** Returns the id of the named fraction resource (for Resources.getFraction). */
    public static int getFractionIdFromRes(Resources res, String name, String packageName, int defaultId) {
        int id = res.getIdentifier(name, "fraction", packageName);
        return id == 0 ? defaultId : id;
    }
}

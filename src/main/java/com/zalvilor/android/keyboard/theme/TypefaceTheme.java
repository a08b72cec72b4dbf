package com.zalvilor.android.keyboard.theme;

import android.content.Context;
import android.content.res.Resources;

/**
 * The typeface part of a theme package. The packages carry no typeface yet, so key labels keep the
 * system typeface.
 */
public class TypefaceTheme {
    public TypefaceTheme(Resources themeApkResources, Context context, String apkPackageName) {
    }
}

package com.android.inputmethod.keyboard;

import android.content.Context;

import com.zalvilor.android.keyboard.theme.ThemeDbOperator;
import com.zalvilor.android.keyboard.theme.ThemeInfo;

import java.util.List;

/**
 * The themes the keyboard can switch to: the rows of the theme table.
 */
public final class KeyboardTheme {
    private static List<ThemeInfo> sAvailableThemes;

    private KeyboardTheme() {
    }

    /** Re-reads the theme rows; call after themes are added. */
    public static void updateAvailableThemeArray(Context context) {
        sAvailableThemes = ThemeDbOperator.queryList(context);
    }

    public static List<ThemeInfo> getAvailableThemes() {
        return sAvailableThemes;
    }
}

package com.android.inputmethod.keyboard;

import android.content.Context;

/**
 * The themes the keyboard can switch to: the rows of the theme table, which KeyboardSwitcher reads
 * when it switches, so nothing is kept here.
 */
public final class KeyboardTheme {

    private KeyboardTheme() {
    }

    /** Called after themes are added; no list is kept, so there is nothing to re-read. */
    public static void updateAvailableThemeArray(Context context) {
    }
}

package com.zalvilor.android.keyboard.palettes;

import com.zalvilor.android.keyboard.R;

/**
 * The expression panel's tabs, in tab-index order: 0 qwerty, 1 emoji, 2 GIF, 3 sticker, 4 emoji
 * art, 5 emoticon.
 */
public final class PalettesCategory {
    private static final int[] CATEGORY_NAMES = {
            R.string.palettes_tab_qwerty, R.string.palettes_tab_emoji, R.string.palettes_tab_gif,
            R.string.palettes_tab_sticker, R.string.palettes_tab_emojiart, R.string.palettes_tab_emoticon};

    private PalettesCategory() {
    }

    /** The string resource ids of the tab labels. */
    public static int[] getCategoryNames() {
        return CATEGORY_NAMES;
    }
}

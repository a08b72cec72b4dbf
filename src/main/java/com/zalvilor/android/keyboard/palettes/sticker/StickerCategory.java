package com.zalvilor.android.keyboard.palettes.sticker;

import com.zalvilor.android.keyboard.R;

/**
 * The built-in sticker tabs, placed before the downloaded packs and the imoji categories: only
 * recents (page 0).
 */
public class StickerCategory {

    private static final int[] CATEGORY_IDS = {0};

    private static final String[] ANALYTICS_NAMES = {"recent"};

    private static final int[] TAB_ICONS = {R.drawable.ic_sticker_recents};

    public static int[] getCategoryIds() {
        return CATEGORY_IDS;
    }

    public static String getAnalyticsName(int id) {
        return ANALYTICS_NAMES[id];
    }

    public static int getCategoryTabIcon(int index) {
        return TAB_ICONS[index];
    }
}

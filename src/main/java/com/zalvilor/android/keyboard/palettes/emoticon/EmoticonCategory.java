package com.zalvilor.android.keyboard.palettes.emoticon;

import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.ImeApplication;

/**
 * The emoticon categories. Id 0 is recents (an icon tab); ids 1..n are the categories of
 * R.array.emoticon_category_names and R.array.emoticon_category_arrays, at index id - 1.
 */
public final class EmoticonCategory {
    private static final String[] ANALYTICS_NAMES = {"recents", "happy", "love", "sad", "angry", "animal"};
    private static final int[] CATEGORY_IDS = {0, 1, 2, 3, 4, 5};

    /** The category shown last; kept while the keyboard runs. */
    private static int sCurrentCategoryId = 1;

    private EmoticonCategory() {
    }

    public static int[] getCategoryIds() {
        return CATEGORY_IDS;
    }

    public static String getEmoticonCategoryName(int index) {
        return ImeApplication.getInstance().getResources()
                .getStringArray(R.array.emoticon_category_names)[index];
    }

    public static int getCurrentCategoryId() {
        return sCurrentCategoryId;
    }

    public static void setCurrentCategoryId(int id) {
        sCurrentCategoryId = id;
    }

    public static String getAnalyticsName(int categoryId) {
        return ANALYTICS_NAMES[categoryId];
    }
}

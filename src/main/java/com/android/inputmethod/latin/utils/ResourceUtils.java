package com.android.inputmethod.latin.utils;

import android.content.res.Resources;

import com.android.inputmethod.latin.settings.SettingsValues;
import com.zalvilor.android.keyboard.R;

/**
 * Keyboard sizes in pixels.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static int getDefaultKeyboardWidth(Resources res) {
        return res.getDisplayMetrics().widthPixels;
    }

    /** The default keyboard height scaled by the user's height setting. */
    public static int getKeyboardHeight(Resources res, SettingsValues settingsValues) {
        return Math.round(res.getDimensionPixelSize(R.dimen.config_default_keyboard_height)
                * settingsValues.mKeyboardHeightScale);
    }
}

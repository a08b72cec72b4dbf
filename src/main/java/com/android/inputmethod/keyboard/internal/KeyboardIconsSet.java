package com.android.inputmethod.keyboard.internal;

import com.zalvilor.android.keyboard.R;

/**
 * The keyboard's built-in icons by name (the names of IconTheme's slots).
 */
public final class KeyboardIconsSet {
    private static final String[] NAMES = { "delete_key", "settings_key", "emoji_normal_key" };
    private static final int[] ICONS = { R.drawable.sym_keyboard_delete, R.drawable.sym_keyboard_settings,
            R.drawable.sym_keyboard_smiley };

    /** Returns the drawable id of the named icon, or 0 when there is none. */
    public int getIconResourceId(String iconName) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(iconName)) {
                return ICONS[i];
            }
        }
        return 0;
    }
}

package com.android.inputmethod.keyboard.internal;

import com.zalvilor.android.keyboard.R;

/**
 * The keyboard's built-in icons by name (the names of IconTheme's slots).
 */
public final class KeyboardIconsSet {
    private static final String[] NAMES = { "delete_key" };
    private static final int[] ICONS = { R.drawable.sym_keyboard_delete };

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

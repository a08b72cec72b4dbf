package com.android.inputmethod.keyboard.internal;

/**
 * The visual attributes of the keyboard's keys, handed to the expression palettes. The keyboard has
 * no key attributes of its own beyond the selected theme, so this carries none.
 */
public final class KeyVisualAttributes {
}

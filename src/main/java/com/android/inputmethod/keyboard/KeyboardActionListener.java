package com.android.inputmethod.keyboard;

/**
 * What the keyboard's views send to the input method: key codes (-5 delete, -14 back from the
 * expression palettes to the keyboard) and text.
 */
public interface KeyboardActionListener {
    void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat);

    void onReleaseKey(int primaryCode, boolean withSliding);

    void onTextInput(String text);
}

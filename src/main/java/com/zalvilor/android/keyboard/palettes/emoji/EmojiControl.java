package com.zalvilor.android.keyboard.palettes.emoji;

import android.preference.PreferenceManager;

import com.android.inputmethod.latin.settings.Settings;
import com.zalvilor.android.keyboard.base.ImeApplication;

/**
 * Records which emoji pack the emoji palette draws from: a downloaded pack's id, or 0 for the
 * built-in emoji.
 */
public class EmojiControl {
    private static final EmojiControl sInstance = new EmojiControl();

    public static EmojiControl getInstance() {
        return sInstance;
    }

    public void switchToSelfEmoji(EmojiInfo emojiInfo) {
        Settings.writeEmojiCurrentId(PreferenceManager.getDefaultSharedPreferences(ImeApplication.getInstance()),
                emojiInfo.getId());
    }

    public void switchToDefaultEmoji() {
        Settings.writeEmojiCurrentId(PreferenceManager.getDefaultSharedPreferences(ImeApplication.getInstance()), 0);
    }
}

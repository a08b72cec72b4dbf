/*
 * Gives key-press feedback for the keyboard's views. performHapticAndAudioFeedback has
 * CustomSoundManager give haptic feedback through the system vibrator, then plays the click for
 * the given code only when sound is on.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import com.android.inputmethod.latin.settings.Settings;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.sound.CustomSoundManager;

/**
 * Key-press vibration and click sound, as the current settings ask, through
 * {@link CustomSoundManager}.
 */
public final class HapticFeedbackManager {
    private static final HapticFeedbackManager sInstance = new HapticFeedbackManager();

    private HapticFeedbackManager() {
    }

    public static HapticFeedbackManager getInstance() {
        return sInstance;
    }

    public void performHapticAndAudioFeedback(int code, View view) {
        performHapticFeedback(view);
        CustomSoundManager soundManager = getSoundManager();
        // Haptic feedback is handed to CustomSoundManager on every call; only the sound is gated
        // here.
        if (soundManager.isSoundOn()) {
            soundManager.playSound(code);
        }
    }

    public void performHapticFeedback(View view) {
        Context context = ImeApplication.getInstance();
        getSoundManager().performHapticFeedback(view,
                (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
    }

    private CustomSoundManager getSoundManager() {
        // The current settings are pushed on every call, so feedback follows the settings in force
        // at the time of each press.
        CustomSoundManager soundManager = CustomSoundManager.getVoiceManagerInstances(ImeApplication.getInstance());
        soundManager.onSettingsChanged(Settings.getInstance().getCurrent());
        return soundManager;
    }
}

package com.android.inputmethod.latin.settings;

import android.content.SharedPreferences;

/**
 * A snapshot of the keyboard settings, read from the default preferences.
 */
public class SettingsValues {
    public final boolean mSoundOn;
    public final boolean mVibrateOn;
    /** In milliseconds; negative uses the view's own haptic feedback. */
    public final int mKeypressVibrationDuration;
    /** Passed to AudioManager.playSoundEffect; negative is the system volume. */
    public final float mKeypressSoundVolume;
    /** The user's keyboard height as a share of the default height. */
    public final float mKeyboardHeightScale;

    public SettingsValues(SharedPreferences prefs) {
        mSoundOn = prefs.getBoolean(Settings.PREF_SOUND_ON, true);
        mVibrateOn = prefs.getBoolean(Settings.PREF_VIBRATE_ON, false);
        mKeypressVibrationDuration = Integer.parseInt(prefs.getString(Settings.PREF_VIBRATION_DURATION, "-1"));
        mKeypressSoundVolume = Float.parseFloat(prefs.getString(Settings.PREF_KEYPRESS_SOUND_VOLUME, "-1"));
        mKeyboardHeightScale = prefs.getFloat(Settings.PREF_KEYBOARD_HEIGHT_SCALE, 1.0f);
    }
}

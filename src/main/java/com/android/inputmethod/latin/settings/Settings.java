/*
 * Keeps one shared SettingsValues snapshot of the keyboard settings, read from the application's
 * default SharedPreferences. getCurrent fetches those preferences on each call. When the object
 * differs from the one last seen, it registers this instance as their change listener and builds a
 * new snapshot. From then on, any change to any key rebuilds the snapshot through
 * onSharedPreferenceChanged. The static helpers read and write single values on preferences the
 * caller passes in, and every write goes through apply.
 */
package com.android.inputmethod.latin.settings;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.zalvilor.android.keyboard.base.ImeApplication;

/**
 * Holds the current {@link SettingsValues}, re-read whenever a preference changes, and the typed
 * preference reads and writes of the keyboard.
 */
public final class Settings implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String PREF_SOUND_ON = "sound_on";
    public static final String PREF_VIBRATE_ON = "vibrate_on";
    public static final String PREF_VIBRATION_DURATION = "pref_vibration_duration_settings";
    public static final String PREF_KEYPRESS_SOUND_VOLUME = "pref_keypress_sound_volume";
    public static final String PREF_KEYBOARD_HEIGHT_SCALE = "pref_keyboard_height_scale";
    public static final String PREF_AUTO_CORRECTION = "pref_key_auto_correction";
    private static final String PREF_STICKER_RECENT_KEYS = "sticker_recent_keys";
    private static final String PREF_LAST_PALETTES_PAGE_ID = "last_palettes_page_id";
    private static final String PREF_EMOJI_CURRENT_ID = "emoji_current_id";

    /**
     * Created when the class loads, so getInstance needs no locking and every caller shares this
     * listener and snapshot.
     */
    private static final Settings sInstance = new Settings();
    /**
     * The preferences object this instance is registered on. getCurrent compares it by identity to
     * decide whether to register again.
     */
    private SharedPreferences mPrefs;
    private SettingsValues mSettingsValues;

    private Settings() {
    }

    public static Settings getInstance() {
        return sInstance;
    }

    /** Loads the settings of the running application (again after a restart of it). */
    public SettingsValues getCurrent() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ImeApplication.getInstance());
        // On the first call mPrefs is null, so this branch always runs once. After that it runs
        // only if the default preferences come back as a different object.
        if (prefs != mPrefs) {
            mPrefs = prefs;
            prefs.registerOnSharedPreferenceChangeListener(this);
            mSettingsValues = new SettingsValues(prefs);
        }
        return mSettingsValues;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Any key rebuilds the whole snapshot, including keys the snapshot never reads, such as
        // the sticker and emoji ids written below.
        mSettingsValues = new SettingsValues(prefs);
    }

    public static String readStickerRecentKeys(SharedPreferences prefs) {
        // Gives an empty string when nothing is stored yet.
        return prefs.getString(PREF_STICKER_RECENT_KEYS, "");
    }

    public static void writeStickerRecentKeys(SharedPreferences prefs, String str) {
        prefs.edit().putString(PREF_STICKER_RECENT_KEYS, str).apply();
    }

    public static int readLastTypedGifCategoryPageId(SharedPreferences prefs) {
        // Page 1 is the default when no page has been stored.
        return prefs.getInt(PREF_LAST_PALETTES_PAGE_ID, 1);
    }

    public static void writeLastTypedGifCategoryPageId(SharedPreferences prefs, int pageId) {
        prefs.edit().putInt(PREF_LAST_PALETTES_PAGE_ID, pageId).apply();
    }

    public static int readEmojiCurrentId(SharedPreferences prefs) {
        return prefs.getInt(PREF_EMOJI_CURRENT_ID, 0);
    }

    public static void writeEmojiCurrentId(SharedPreferences prefs, int id) {
        prefs.edit().putInt(PREF_EMOJI_CURRENT_ID, id).apply();
    }

    /** The resources are not read (callers pass null). */
    public static boolean readAutoCorrectEnabled(SharedPreferences prefs, Resources res) {
        // Auto-correction counts as on until the user turns it off.
        return prefs.getBoolean(PREF_AUTO_CORRECTION, true);
    }

    public static void writeAutoCorrectEnabled(SharedPreferences prefs, boolean enabled) {
        prefs.edit().putBoolean(PREF_AUTO_CORRECTION, enabled).apply();
    }
}

/*
 * Reads and writes the default preferences, choosing the typed getter or setter by the runtime
 * type of the value.
 */
package com.zalvilor.android.keyboard.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalvilor.android.keyboard.base.ImeApplication;

/**
 * The application's default preferences. The stored type follows the value (or the default):
 * Integer, Long, Boolean, Float, else String.
 */
public class SharedPreferencesUtils {

    /**
     * Resolved on each call through the application instance, so it works from any component once
     * the application exists.
     */
    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(ImeApplication.getInstance());
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = getPreferences();
        // The default decides the type that is read, so a key must be read with a default of the
        // type it was stored as; a mismatch makes the platform throw ClassCastException.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null default also ends here; a default of another type, such as Double, fails at this
        // cast.
        return sp.getString(key, (String) defaultValue);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Types not listed above, such as Double, are stored as their string form, so put("k",
            // 2.5) must be read back with a String default.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and writes to disk in the background, so a get right after
        // sees the new value.
        editor.apply();
    }
}

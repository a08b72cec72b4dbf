package com.android.inputmethod.latin.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.zalvilor.android.keyboard.R;

/**
 * The keyboard's settings screen: key sound, vibration and auto-correction.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs);
    }
}

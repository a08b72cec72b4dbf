/*
 * Device language, screen size class and a one-time install report, all read through the
 * application instance.
 */
package com.zalvilor.android.keyboard.utils;

import android.util.DisplayMetrics;

import com.zalvilor.android.keyboard.BuildConfig;
import com.zalvilor.android.keyboard.base.ImeApplication;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PhoneUtil {
    private static final int SMALL_PHONE_HEIGHT_DP = 600;

    public static String getPhoneLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * True for screens shorter than SMALL_PHONE_HEIGHT_DP.
     */
    public static boolean isSmallPhone() {
        DisplayMetrics metrics = ImeApplication.getInstance().getResources().getDisplayMetrics();
        // Converts the current pixel height to dp, for example 1280 px at density 2.0 is 640 dp
        // (not small) and 1024 px is 512 dp (small); in landscape heightPixels is the shorter
        // side.
        return metrics.heightPixels / metrics.density < SMALL_PHONE_HEIGHT_DP;
    }

    /**
     * Reports this install (version and language) once; later calls do nothing.
     */
    public static void reportInstallAppInfo() {
        // The Boolean default makes the preferences read a boolean, so the cast is safe.
        if ((Boolean) SharedPreferencesUtils.get("install_app_reported", false)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("version", BuildConfig.VERSION_NAME);
        map.put("language", getPhoneLanguage());
        TLogUtils.getInstance(ImeApplication.getInstance()).addEvent("install_app", "", map);
        // The flag is written only after the event is queued, so an exception in addEvent leaves
        // it unset and the report is tried again next time.
        SharedPreferencesUtils.put("install_app_reported", true);
    }
}

/*
 * Debug check and thin wrappers over the platform log.
 */
package com.zalvilor.android.keyboard.utils;

import android.util.Log;

import com.zalvilor.android.keyboard.BuildConfig;

public class DebugLog {
    public static boolean isDebug() {
        // True in debug builds, or in any build whose DEBUG_MODE flag is set.
        return BuildConfig.DEBUG || BuildConfig.DEBUG_MODE;
    }

    /**
     * These wrappers log unconditionally, whatever isDebug returns.
     */
    public static void logi(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logi(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void loge(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}

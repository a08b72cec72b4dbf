/*
 * Sends attribution events to the AppsFlyer SDK through reflection, so this code compiles and runs
 * without the SDK. Any failure in the lookup or the call, including a missing SDK, is swallowed
 * and the event is dropped.
 */
package com.zalvilor.android.keyboard.utils;

import android.content.Context;

import com.zalvilor.android.keyboard.base.ImeApplication;

import java.util.Map;

/**
 * Attribution events, reached by reflection: without the AppsFlyer SDK nothing is sent.
 */
public class AppsFlyerUtils {
    private static AppsFlyerUtils sInstance;

    /**
     * Lazily created singleton; the class holds no state of its own.
     */
    public static AppsFlyerUtils getInstance() {
        if (sInstance == null) {
            sInstance = new AppsFlyerUtils();
        }
        return sInstance;
    }

    public void statisticsMainPageAction() {
        // A null map sends the event with no values.
        trackEvent("main_page", null);
    }

    private void trackEvent(String event, Map<String, Object> values) {
        try {
            Class<?> lib = Class.forName("com.appsflyer.AppsFlyerLib");
            Object instance = lib.getMethod("getInstance").invoke(null);
            lib.getMethod("trackEvent", Context.class, String.class, Map.class)
                    .invoke(instance, ImeApplication.getInstance(), event, values);
        } catch (Exception e) {
        }
    }
}

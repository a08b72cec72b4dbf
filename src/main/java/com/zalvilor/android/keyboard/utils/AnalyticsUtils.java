/*
 * A lazily created singleton that keeps the application context. standardClickEvent puts the
 * action into a one-entry map under "action" and sends it through UmengAnalytics, with the
 * category as the event id.
 */
package com.zalvilor.android.keyboard.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Click events, sent through UmengAnalytics (nothing is sent when its SDK is absent).
 */
public class AnalyticsUtils {
    private static AnalyticsUtils sInstance;
    private Context mContext;

    public static AnalyticsUtils getInstance(Context context) {
        if (sInstance == null) {
            // Only the first caller's context is used, taken as the application context so no
            // Activity is kept; later contexts are ignored.
            sInstance = new AnalyticsUtils(context.getApplicationContext());
        }
        return sInstance;
    }

    private AnalyticsUtils(Context context) {
        mContext = context;
    }

    public void standardClickEvent(String category, String action) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        UmengAnalytics.getInstance(mContext).onEvent(category, params);
    }
}

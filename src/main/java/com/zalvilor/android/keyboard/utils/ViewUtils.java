package com.zalvilor.android.keyboard.utils;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;

public class ViewUtils {
    private static final long DOUBLE_CLICK_TIME = 500;
    private static long sLastClickTime;

    /**
     * True for an activity that is finishing or destroyed: nothing may be shown in it any more.
     */
    public static boolean currentContextIsUnAttach(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    /**
     * True when the previous tap was less than DOUBLE_CLICK_TIME ms ago (0 = no tap yet).
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = sLastClickTime != 0 && now - sLastClickTime < DOUBLE_CLICK_TIME;
        sLastClickTime = now;
        return fast;
    }

    /**
     * Screen y of the activity's content area (below the status bar and action bar).
     */
    public static int measureMenuTop(Activity activity) {
        View content = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        int[] location = new int[2];
        content.getLocationOnScreen(location);
        return location[1];
    }
}

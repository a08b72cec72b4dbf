/*
 * Short toasts, including the no-network message shown from places that have no activity.
 */
package com.zalvilor.android.keyboard.utils;

import android.content.Context;
import android.widget.Toast;

import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.ImeApplication;

public class ToastUtils {
    public static void showNoNetworkToast() {
        // Uses the application context, so the keyboard service can show it without an activity.
        showToast(ImeApplication.getInstance(), R.string.gif_no_network);
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}

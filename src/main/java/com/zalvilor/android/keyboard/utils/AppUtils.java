/*
 * Opens web pages and this app's store page by firing view intents. openUrl reports whether some
 * app took the intent, and visitGoogle uses that result to fall back from the store app to the web
 * page.
 */
package com.zalvilor.android.keyboard.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalvilor.android.keyboard.R;

public class AppUtils {
    public static void visitFaceBook(Context context) {
        // The page address comes from a string resource, so changing it needs no code change.
        openUrl(context, context.getString(R.string.facebook_page_url));
    }

    /**
     * Opens this app's store page: in the store app if there is one, else in the browser.
     */
    public static void visitGoogle(Context context) {
        String packageName = context.getPackageName();
        // The market scheme opens only when a store app is installed; otherwise openUrl returns
        // false and the web address is tried.
        if (!openUrl(context, "market://details?id=" + packageName)) {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    private static boolean openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an activity, such as the keyboard
        // service or the application, needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}

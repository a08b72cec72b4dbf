package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

/**
 * Asks the system, each time, whether this app's input method is enabled and whether it is the
 * current one.
 */
public final class UncachedInputMethodManagerUtils {
    private UncachedInputMethodManagerUtils() {
    }

    /** This app's input method among the enabled ones, or null. */
    private static InputMethodInfo getEnabledImeOf(Context context, InputMethodManager imm) {
        String packageName = context.getPackageName();
        for (InputMethodInfo imi : imm.getEnabledInputMethodList()) {
            if (packageName.equals(imi.getPackageName())) {
                return imi;
            }
        }
        return null;
    }

    public static boolean isThisImeEnabled(Context context, InputMethodManager imm) {
        return getEnabledImeOf(context, imm) != null;
    }

    public static boolean isThisImeCurrent(Context context, InputMethodManager imm) {
        InputMethodInfo imi = getEnabledImeOf(context, imm);
        String currentImeId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        return imi != null && imi.getId().equals(currentImeId);
    }
}

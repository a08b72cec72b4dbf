package com.android.inputmethod.latin.common;

import android.content.Context;

import com.zalvilor.android.keyboard.R;

import java.util.regex.Matcher;

public class StringUtils {
    /**
     * Puts the app's name (R.string.app_name) in place of each "ColorKey" in the text, any case.
     * A null text gives null.
     */
    public static String replaceColorkeyFromString(Context context, String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("(?i)colorkey",
                Matcher.quoteReplacement(context.getString(R.string.app_name)));
    }
}

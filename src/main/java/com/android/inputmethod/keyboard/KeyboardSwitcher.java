package com.android.inputmethod.keyboard;

import android.content.ContentValues;
import android.content.Context;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.LatinIME;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.theme.SelfDefineTheme;
import com.zalvilor.android.keyboard.theme.ThemeDbOperator;

/**
 * Joins the running input method to the rest of the program: its service, its editor, and the
 * theme its input view is drawn in.
 */
public final class KeyboardSwitcher {
    private static final KeyboardSwitcher sInstance = new KeyboardSwitcher();
    private LatinIME mLatinIME;

    private KeyboardSwitcher() {
    }

    public static KeyboardSwitcher getInstance() {
        return sInstance;
    }

    /** Called by the service when it is created; loads the selected theme. */
    public void onCreate(LatinIME latinIME) {
        mLatinIME = latinIME;
        SelfDefineTheme theme = SelfDefineTheme.getInstance();
        theme.mIsSelfEnable = theme.init(latinIME);
    }

    public void onDestroy() {
        mLatinIME = null;
    }

    public LatinIME getLatinIME() {
        return mLatinIME;
    }

    public EditorInfo getEditorInfo() {
        return mLatinIME.getCurrentInputEditorInfo();
    }

    /**
     * Makes themeId the selected theme (an id with no row, such as 0, selects none: the built-in
     * look), reloads it and redraws the input view if the keyboard runs.
     */
    public void switchThemeById(int themeId) {
        Context context = mLatinIME != null ? mLatinIME : ImeApplication.getInstance();
        ContentValues values = new ContentValues();
        values.put("select_type", 0);
        context.getContentResolver().update(ThemeDbOperator.THEME_INFO_URL, values, "select_type = ?",
                new String[]{"1"});
        values.put("select_type", 1);
        context.getContentResolver().update(ThemeDbOperator.THEME_INFO_URL, values, "theme_id = ?",
                new String[]{String.valueOf(themeId)});
        SelfDefineTheme theme = SelfDefineTheme.getInstance();
        theme.mIsSelfEnable = theme.init(context);
        if (mLatinIME != null) {
            mLatinIME.setInputView(mLatinIME.onCreateInputView());
        }
    }
}

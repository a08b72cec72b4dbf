package com.android.inputmethod.keyboard;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.SeekBar;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.settings.Settings;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.db.InfoRows;
import com.zalvilor.android.keyboard.settingmenu.CommonMenu;
import com.zalvilor.android.keyboard.theme.SelfDefineTheme;
import com.zalvilor.android.keyboard.theme.ThemeDbOperator;
import com.zalvilor.android.keyboard.view.ResizeSubject;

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
        InfoRows.select(context, ThemeDbOperator.THEME_INFO_URL, "theme_id", themeId);
        SelfDefineTheme theme = SelfDefineTheme.getInstance();
        theme.mIsSelfEnable = theme.init(context);
        if (mLatinIME != null) {
            mLatinIME.setInputView(mLatinIME.onCreateInputView());
        }
    }

    public CommonMenu getCommonMenu() {
        return mLatinIME.getCommonMenu();
    }

    /**
     * Shows the resize bar in place of the strip: the bar sets the keyboard height from half to
     * one and a half times the default; Done stores it, tells the ResizeObservers and closes it.
     */
    public void startKeyBoardResizeView() {
        View view = LayoutInflater.from(mLatinIME).inflate(R.layout.keyboard_resize_view, null);
        final SeekBar bar = (SeekBar) view.findViewById(R.id.keyboard_resize_bar);
        bar.setProgress(Math.round(Settings.getInstance().getCurrent().mKeyboardHeightScale * 100) - 50);
        view.findViewById(R.id.keyboard_resize_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getDefaultSharedPreferences(mLatinIME).edit().putFloat(
                        Settings.PREF_KEYBOARD_HEIGHT_SCALE, (bar.getProgress() + 50) / 100f).commit();
                ResizeSubject.getInstance().notifyObservers();
                getCommonMenu().resizeChilrenView();
                mLatinIME.onCodeInput(LatinIME.CODE_ALPHA_FROM_EMOJI, 0, 0, false);
            }
        });
        mLatinIME.showPanel(view);
    }
}

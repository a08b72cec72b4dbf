package com.zalvilor.android.keyboard.settingmenu.shortcut;

import android.view.View;

/**
 * Builds and owns one page of the keyboard menu.
 */
public abstract class BaseController {
    protected View mRootView;

    public View getRootView() {
        return mRootView;
    }
}

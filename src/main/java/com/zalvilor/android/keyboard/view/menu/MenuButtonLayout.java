package com.zalvilor.android.keyboard.view.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalvilor.android.keyboard.settingmenu.MenuSecondLevelView;

/**
 * A page of first-level menu buttons in MenuSwitchView. It keeps the menu's back bar and second
 * level, binds its views in initView once inflated, and refreshes them in setState each time the
 * menu opens.
 */
public abstract class MenuButtonLayout extends LinearLayout {
    protected MenuSecondLevelView mMenuSecondLevel;
    protected RelativeLayout mMenuBack;
    protected SharedPreferences mPrefs;

    public MenuButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public MenuButtonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuButtonLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    protected void initView() {
    }

    protected void setState() {
    }

    public void setmMenuBack(RelativeLayout menuBack) {
        mMenuBack = menuBack;
    }

    public void setmMenuSecondLevel(MenuSecondLevelView menuSecondLevel) {
        mMenuSecondLevel = menuSecondLevel;
    }
}

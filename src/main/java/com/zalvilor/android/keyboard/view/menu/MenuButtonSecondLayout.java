/*
 * Wires the shortcut and keyboard-layout items so that a tap opens the matching second-level page
 * and shows the back bar. The back bar and the second level must both be set on this layout before
 * any click.
 */
package com.zalvilor.android.keyboard.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.settingmenu.CommonMenu;

/**
 * First-level menu items under MenuButtonFirstLayout's: each opens its second-level page, the
 * shortcuts or the keyboard layout.
 */
public class MenuButtonSecondLayout extends MenuButtonLayout implements View.OnClickListener {

    public MenuButtonSecondLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        super.initView();
        // Runs from onFinishInflate, so both ids must be among this layout's inflated children.
        findViewById(R.id.shortcut_common_menu).setOnClickListener(this);
        findViewById(R.id.keyboard_layout_common_menu).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the shortcut item maps to the layout page, since only these two
        // views carry this listener.
        mMenuSecondLevel.setItemPosition(v.getId() == R.id.shortcut_common_menu
                ? CommonMenu.MENU_SHORTCUT_VIEW : CommonMenu.MENU_LAYOUT_VIEW);
        mMenuBack.setVisibility(VISIBLE);
    }
}

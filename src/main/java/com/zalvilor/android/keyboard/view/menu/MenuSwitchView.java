package com.zalvilor.android.keyboard.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalvilor.android.keyboard.settingmenu.MenuSecondLevelView;

/**
 * Holds the menu's pages of first-level buttons (its MenuButtonLayout children) and passes them
 * the back bar, the second level and each opening of the menu.
 */
public class MenuSwitchView extends FrameLayout {

    public MenuSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmMenuBack(RelativeLayout back) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MenuButtonLayout) {
                ((MenuButtonLayout) child).setmMenuBack(back);
            }
        }
    }

    public void setmMenuSecondLevel(MenuSecondLevelView secondLevel) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MenuButtonLayout) {
                ((MenuButtonLayout) child).setmMenuSecondLevel(secondLevel);
            }
        }
    }

    public void setState() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MenuButtonLayout) {
                ((MenuButtonLayout) child).setState();
            }
        }
    }
}

package com.zalvilor.android.keyboard.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.zalvilor.android.keyboard.settingmenu.MenuSecondLevelView;

/**
 * Holds the menu's pages of first-level buttons (its MenuButtonLayout children), one under the
 * other, and passes them the back bar, the second level and each opening of the menu.
 */
public class MenuSwitchView extends LinearLayout {

    public MenuSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Measured to the keyboard height below the menu's head, as the second level is: CommonMenu
     * measures its children before it takes its own height, so the parent's spec is too tall.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(ResourceUtils.getKeyboardHeight(
                getResources(), Settings.getInstance().getCurrent()), MeasureSpec.EXACTLY));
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

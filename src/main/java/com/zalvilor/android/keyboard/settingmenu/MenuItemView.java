package com.zalvilor.android.keyboard.settingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * One entry of the keyboard menu: its icon and label are the children given in the layout.
 */
public class MenuItemView extends LinearLayout {

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

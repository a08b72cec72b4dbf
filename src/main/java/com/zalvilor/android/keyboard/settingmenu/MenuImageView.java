package com.zalvilor.android.keyboard.settingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The on/off icon of a switch entry in the keyboard menu.
 */
public class MenuImageView extends ImageView {

    public MenuImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.zalvilor.android.keyboard.market.manage.lib;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The manage screen's expandable list whose top group header stays pinned above the rows: the
 * served floating-group list view (com.diegocarloslima:fgelv) under the app's name.
 */
public class FloatingGroupExpandableListView
        extends com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView {

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

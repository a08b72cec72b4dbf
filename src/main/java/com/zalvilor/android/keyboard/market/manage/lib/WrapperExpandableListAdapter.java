package com.zalvilor.android.keyboard.market.manage.lib;

import android.widget.ExpandableListAdapter;

/**
 * Forwards every call to the wrapped adapter and tracks the expanded groups for the pinned header:
 * the served fgelv adapter wrapper under the app's name.
 */
public class WrapperExpandableListAdapter
        extends com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter {

    public WrapperExpandableListAdapter(ExpandableListAdapter wrappedAdapter) {
        super(wrappedAdapter);
    }
}

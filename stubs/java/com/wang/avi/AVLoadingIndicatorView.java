/*
 * STAND-IN for the loading indicator library's view, which is not served: a spinning indeterminate
 * ProgressBar with the member the app calls.
 */
package com.wang.avi;

import android.content.Context;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context) {
        super(context);
        setIndeterminate(true);
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}

/*
 * Root layout of the full-screen overlay. Touch and back-key handling both go through
 * removeByOutSide, which calls the listener only when outside-finish is on and a listener is set.
 */
package com.zalvilor.android.keyboard.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.zalvilor.android.keyboard.R;

/**
 * Full-screen root of the WindowDialog overlay. With outside-finish on, a touch outside
 * content_view or the back key asks the listener to remove the overlay.
 */
public class WindowDialogContent extends RelativeLayout {
    private onOutSideRemove mOutSideListener;
    /**
     * Off by default, so outside taps and back do nothing until setOutSideFinish(true).
     */
    private boolean mOutSideFinish;

    public interface onOutSideRemove {
        void onRemove();
    }

    public WindowDialogContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setOutSideListener(onOutSideRemove listener) {
        mOutSideListener = listener;
    }

    void setOutSideFinish(boolean outSideFinish) {
        mOutSideFinish = outSideFinish;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift of the finger is checked, so a tap counts once; it is compared with
        // content_view's hit rectangle in this layout's coordinates.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Rect content = new Rect();
            findViewById(R.id.content_view).getHitRect(content);
            if (!content.contains((int) event.getX(), (int) event.getY())) {
                removeByOutSide();
            }
        }
        // Every touch that reaches this layout is consumed, so nothing behind the overlay receives
        // it.
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key-up is consumed even when outside-finish is off, so back never passes
        // through the overlay on key-up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            removeByOutSide();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Both the outside-finish flag and a listener are needed before anything happens.
     */
    private void removeByOutSide() {
        if (mOutSideFinish && mOutSideListener != null) {
            mOutSideListener.onRemove();
        }
    }
}

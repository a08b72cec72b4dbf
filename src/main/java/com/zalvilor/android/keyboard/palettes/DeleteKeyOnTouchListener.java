/*
 * Turns touches on a palette's delete key into key codes for a KeyboardActionListener. On
 * ACTION_DOWN it reads the code from the view, gives haptic and audio feedback, sends the code
 * once and schedules mRepeat on the main looper. mRepeat sends the code again and reposts itself
 * until ACTION_UP or ACTION_CANCEL removes it and sends the release. While no listener is set,
 * presses still give feedback and schedule repeats, but no input goes out.
 */
package com.zalvilor.android.keyboard.palettes;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.latin.HapticFeedbackManager;

/**
 * Touch handler of a palette's delete key. The key's tag is its code (an Integer): a press sends
 * it once, then again every REPEAT_INTERVAL_MS while the key is held past REPEAT_START_DELAY_MS;
 * lifting the finger sends the release.
 */
public class DeleteKeyOnTouchListener implements View.OnTouchListener {
    static final long REPEAT_START_DELAY_MS = 400;
    static final long REPEAT_INTERVAL_MS = 50;

    /**
     * Bound to the main looper, so repeats run on the UI thread like the touch events.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private KeyboardActionListener mKeyboardActionListener;
    /**
     * Code of the key last pressed; the release sends this same code.
     */
    private int mCode;

    private final Runnable mRepeat = new Runnable() {
        @Override
        public void run() {
            if (mKeyboardActionListener != null) {
                // true here and false on the press keep the repeated sends apart from the first
                // one.
                mKeyboardActionListener.onCodeInput(mCode, -1, -1, true);
            }
            // Held for 620 ms, the key sends at 0 ms, then at 400, 450, 500, 550 and 600 ms: six
            // sends in all.
            mHandler.postDelayed(this, REPEAT_INTERVAL_MS);
        }
    };

    public DeleteKeyOnTouchListener() {
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The tag must be an Integer; without a tag the unboxing throws a
                // NullPointerException.
                mCode = (Integer) v.getTag();
                v.setPressed(true);
                HapticFeedbackManager.getInstance().performHapticAndAudioFeedback(mCode, v);
                if (mKeyboardActionListener != null) {
                    mKeyboardActionListener.onCodeInput(mCode, -1, -1, false);
                }
                // The first repeat waits 400 ms so a short tap deletes only once.
                mHandler.postDelayed(mRepeat, REPEAT_START_DELAY_MS);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                // Cancels any pending repeat before the release goes out.
                mHandler.removeCallbacks(mRepeat);
                if (mKeyboardActionListener != null) {
                    mKeyboardActionListener.onReleaseKey(mCode, false);
                }
                return true;
            default:
                // All other events are consumed too, so the view keeps getting the gesture until
                // it ends.
                return true;
        }
    }
}

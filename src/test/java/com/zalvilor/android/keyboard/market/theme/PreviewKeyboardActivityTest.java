/*
 * Checks PreviewKeyboardActivity's layout and lifecycle. The input area's height must equal the
 * keyboard height from the current settings plus the suggestion strip height. The text field
 * starts INVISIBLE and must be visible and focused once the main looper has run for 500 ms. A
 * single ACTION_DOWN touch must make the activity finish.
 */
package com.zalvilor.android.keyboard.market.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.zalvilor.android.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PreviewKeyboardActivityTest {

    @Test
    public void opensAtTheKeyboardHeightShowsItsFieldAndClosesOnATouch() {
        PreviewKeyboardActivity preview = Robolectric.buildActivity(PreviewKeyboardActivity.class).setup().get();
        // The expected height is worked out as the screen is meant to size itself: keyboard height
        // from the current settings plus the strip height.
        int height = ResourceUtils.getKeyboardHeight(preview.getResources(), Settings.getInstance().getCurrent())
                + preview.getResources().getDimensionPixelSize(R.dimen.config_suggestions_strip_height);
        assertEquals(height, preview.findViewById(R.id.input_area).getLayoutParams().height);
        View field = preview.findViewById(R.id.et_review_keyboard);
        assertEquals(View.INVISIBLE, field.getVisibility());
        // Moving the looper 500 ms forward runs the delayed work that shows and focuses the field.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(field.getVisibility() == View.VISIBLE && field.hasFocus());

        assertFalse(preview.isFinishing());
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, at (10, 10) with no meta state, and the event is
        // passed straight to onTouchEvent.
        preview.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(preview.isFinishing());
    }
}

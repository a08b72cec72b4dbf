/*
 * Tests two views under Robolectric: that a ripple background settles on the chosen tab's colour,
 * and that the snow view's drawing thread has ended once its surface is destroyed.
 */
package com.zalvilor.android.keyboard.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.view.christmasView.SnowSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MarketHomeViewsTest {

    @Test
    public void rippleBackgroundEndsInTheTabColour() {
        RippleBackView back = new RippleBackView(ImeApplication.getInstance());
        back.setTabItemArray(new int[]{Color.RED, Color.BLUE});
        back.changeColorWithRipple(0, 0, 1);
        back.setAnimationEndState();
        assertEquals(Color.BLUE, ((ColorDrawable) back.getBackground()).getColor());
    }

    @Test
    public void snowStopsDrawingBeforeItsSurfaceGoes() {
        SnowSurfaceView snow = new SnowSurfaceView(ImeApplication.getInstance());
        // The view is never attached to a window here, so surfaceCreated is called by hand with
        // the view's own holder.
        snow.surfaceCreated(snow.getHolder());
        snow.starSnow();
        Thread drawing = ReflectionHelpers.getField(snow, "mThread");
        assertTrue(drawing.isAlive());
        snow.surfaceDestroyed(snow.getHolder());
        // The thread must be dead right after surfaceDestroyed returns, so that method has to wait
        // for the thread to finish, not just signal it.
        assertFalse(drawing.isAlive());
    }
}

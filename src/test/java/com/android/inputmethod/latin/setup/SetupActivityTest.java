/*
 * Launches the setup activity and checks, through the texts Screen collects, that its first page
 * shows and that its pager over three setup pages wraps around endlessly.
 */
package com.android.inputmethod.latin.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.dalrivo.keyboard.R;
import com.dalrivo.keyboard.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {
    @Test
    public void launcherShowsTheSetupPagesEndlessly() {
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.setup_viewpager);
        // Also prints the visible texts under the title launcher.
        String shown = Screen.show("launcher", activity.getWindow().getDecorView());
        assertTrue(shown, shown.contains(activity.getString(R.string.setup_one_large)));
        // Swiping on from the third page wraps to the first one.
        int start = pager.getCurrentItem();
        // Since the start item is itself a multiple of 3, start + 3 shows page one again and start
        // + 2 shows page three.
        pager.setCurrentItem(start + 3, false);
        assertEquals(0, pager.getCurrentItem() % 3);
        assertTrue(Screen.texts(pager).contains(activity.getString(R.string.setup_one_large)));
        // start + 2 lands on the third page, whose bottom text must be visible.
        pager.setCurrentItem(start + 2, false);
        assertTrue(Screen.texts(pager).contains(activity.getString(R.string.setup_three_bottom)));
    }
}

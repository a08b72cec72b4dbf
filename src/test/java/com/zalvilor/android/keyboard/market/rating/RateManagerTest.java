/*
 * Checks the rating prompt from RateManager's shared instance. isShowRatingForStar is called once
 * per start: the first two calls show no dialog and the third shows one. The prompt's rate button
 * closes it and opens the store's details page for the activity's package. After that, three more
 * starts must not show a new prompt.
 */
package com.zalvilor.android.keyboard.market.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.zalvilor.android.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateManagerTest {

    @Test
    public void everyThirdStartAsksForARatingUntilRated() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The count of starts lives in this shared instance, so every call below adds to the same
        // count.
        RateManager rating = RateManager.getRateInstance();
        rating.isShowRatingForStar(activity);
        rating.isShowRatingForStar(activity);
        // Null means no dialog has been shown at all in this test so far.
        assertNull(ShadowDialog.getLatestDialog());
        rating.isShowRatingForStar(activity);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // "Rate" opens the store page and ends the prompts.
        prompt.findViewById(R.id.rate_now).performClick();
        assertFalse(prompt.isShowing());
        // The started intent's data is the store's market-scheme details URI, with the activity's
        // package name as the id.
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        for (int start = 0; start < 3; start++) {
            rating.isShowRatingForStar(activity);
        }
        // The latest dialog is still the first prompt, so no new one was made after the rating.
        assertEquals(prompt, ShadowDialog.getLatestDialog());
        // Called last on the shared instance, after every assertion.
        rating.releasDialog();
    }
}

/*
 * Robolectric tests of the market home activity. Opened from the setup button on a requested page,
 * it shows each tab's title and background color, and blends the colors while a swipe is in
 * progress. While the keyboard is not enabled, it shows an activation prompt that opens the input
 * method settings and a guide window, and it comes back to the front once the keyboard is enabled.
 * Its floating button opens the manage screen for the current page and gains a white cap after the
 * intro.
 */
package com.zalvilor.android.keyboard.colorkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.widget.TextView;

import com.android.inputmethod.latin.setup.SetupActivity;
import com.dalrivo.keyboard.Screen;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.market.ColorCenterTabAdapter;
import com.zalvilor.android.keyboard.market.manage.MarketManageActivity;
import com.zalvilor.android.keyboard.view.RippleBackView;
import com.zalvilor.android.keyboard.view.WindowDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ColorKeyCenterActivityTest {

    @Test
    public void launcherButtonOpensTheHomeOnTheAskedPage() throws Exception {
        StandIn.start();
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        // The intent started by the setup button is reused, with TYPE_KEY added, to launch the
        // home on the sticker page.
        setup.findViewById(com.dalrivo.keyboard.R.id.setup_button).performClick();
        Intent intent = shadowOf(setup).getNextStartedActivity();
        intent.putExtra(ColorKeyCenterActivity.TYPE_KEY, ColorKeyCenterActivity.TYPE_STICKER);
        ColorKeyCenterActivity home = Robolectric.buildActivity(ColorKeyCenterActivity.class, intent).setup().get();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.main_viewpager);
        // The pager's item indexes equal the TYPE_ constants, so the sticker type is also its
        // page.
        assertEquals(ColorKeyCenterActivity.TYPE_STICKER, pager.getCurrentItem());
        final ColorCenterTabAdapter tabs = (ColorCenterTabAdapter) pager.getAdapter();
        // The lists arrive from the stand-in; frames go on meanwhile so they are laid out.
        StandIn.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Seeing Drum in the sound page is the sign that the lists have loaded.
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return Screen.texts(tabs.getItem(ColorKeyCenterActivity.TYPE_SOUND).getView()).contains("Drum");
            }
        });
        // Titles and colors are resource arrays indexed by page, so page i must show titles[i] on
        // colors[i].
        String[] titles = home.getResources().getStringArray(R.array.market_name);
        int[] colors = home.getResources().getIntArray(R.array.tab_item_color);
        TextView title = (TextView) home.findViewById(R.id.toolbar_title);
        RippleBackView back = (RippleBackView) home.findViewById(R.id.back_ripple);
        for (int page = 0; page < titles.length; page++) {
            pager.setCurrentItem(page, false);
            // Idling lets the page change update the title and background before they are read.
            ShadowLooper.idleMainLooper();
            assertEquals(titles[page], title.getText().toString());
            assertEquals(colors[page], shown(back));
            Screen.show("market home: " + title.getText() + " on #" + Integer.toHexString(shown(back)),
                    tabs.getItem(page).getView());
        }
        // Halfway in a swipe from the themes (#3F51B5) to the emoji (#E91E63), the background is their blend.
        home.onPageScrolled(ColorKeyCenterActivity.TYPE_THEME, 0.5f, 540);
        // Worked per channel at offset 0.5: red (0x3F + 0xE9) / 2 = 0x94, blue (0xB5 + 0x63) / 2 =
        // 0x8C, and green 0x6F / 2 rounds to 0x38.
        assertEquals(0xFF94388C, shown(back));
    }

    private static int shown(View view) {
        // Reads the solid color of the view's background, which must be a ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void withTheKeyboardNotEnabledThePromptLeadsToItsSettings() throws Exception {
        StandIn.start();
        // Nothing has enabled the keyboard in this test, so the activation prompt shows and the
        // floating button stays gone.
        ColorKeyCenterActivity home = Robolectric.buildActivity(ColorKeyCenterActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_activate_prompt).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.action_button).getVisibility());
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(
                (WindowManager) ImeApplication.getInstance().getSystemService(Context.WINDOW_SERVICE));
        // Counting windows before the click lets the guide be found as the first window added
        // after it.
        int shownWindows = windows.getViews().size();
        home.findViewById(R.id.btn_activate_ime).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        // Over the settings, the guide tells how to turn the keyboard on, until "Got it".
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View guide = windows.getViews().get(shownWindows);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.content_view).getVisibility());
        Screen.show("guide", guide);
        guide.findViewById(R.id.beture_buttton).performClick();
        // Tapping the guide's button removes its window and brings the count back.
        assertEquals(shownWindows, windows.getViews().size());
        WindowDialog.releaseWindowDialogInstance();
        // Once the keyboard is enabled there, the home comes back to the front.
        InputMethodInfo ime = new InputMethodInfo(home.getPackageName(), "com.android.inputmethod.latin.LatinIME", "kb", null);
        // Listing this package's LatinIME as enabled is the change the activity waits for; after a
        // second of looper time, it starts itself again.
        shadowOf(home.mImm).setEnabledInputMethodInfoList(Collections.singletonList(ime));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ColorKeyCenterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void floatingButtonOpensTheManageScreenOfThePage() throws Exception {
        StandIn.start();
        ColorKeyCenterActivity home = Robolectric.buildActivity(ColorKeyCenterActivity.class).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.main_viewpager);
        // On the emoji page the manage screen is asked for with type emoji, and on the sound page
        // with type sound_font.
        pager.setCurrentItem(ColorKeyCenterActivity.TYPE_EMOJI, false);
        home.findViewById(R.id.action_button).performClick();
        Intent manage = shadowOf(home).getNextStartedActivity();
        assertEquals(MarketManageActivity.class.getName(), manage.getComponent().getClassName());
        assertEquals("emoji", manage.getStringExtra(ColorKeyCenterActivity.MARKET_MANAGE_TYPE));
        pager.setCurrentItem(ColorKeyCenterActivity.TYPE_SOUND, false);
        home.findViewById(R.id.action_button).performClick();
        assertEquals("sound_font", shadowOf(home).getNextStartedActivity().getStringExtra(ColorKeyCenterActivity.MARKET_MANAGE_TYPE));
    }

    /**
     * Native graphics mode makes drawing produce real pixels, so the cap color can be read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void floatingButtonWearsItsSnowCapOnceTheSnowIntroEnds() throws Exception {
        StandIn.start();
        ColorKeyCenterActivity home = Robolectric.buildActivity(ColorKeyCenterActivity.class).setup().get();
        View button = home.findViewById(R.id.action_button);
        // Until the intro ends the cap pixel is not white; after five seconds of looper time it
        // is.
        assertNotEquals(Color.WHITE, capPixel(button));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(Color.WHITE, capPixel(button));
    }

    /** The top middle of the button as drawn, where the snow cap lies. */
    private static int capPixel(View button) {
        // Measuring unspecified and laying out at the origin gives the button its natural size,
        // which both the bitmap and the draw need.
        button.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        button.layout(0, 0, button.getMeasuredWidth(), button.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(bitmap));
        // Samples the horizontal center one eighth of the way down; for a button 64 px tall, that
        // is row 8.
        return bitmap.getPixel(button.getWidth() / 2, button.getHeight() / 8);
    }
}

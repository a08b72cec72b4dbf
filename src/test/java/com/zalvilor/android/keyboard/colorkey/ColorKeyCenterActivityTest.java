package com.zalvilor.android.keyboard.colorkey;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.widget.TextView;

import com.android.inputmethod.latin.setup.SetupActivity;
import com.dalrivo.keyboard.Screen;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.market.ColorCenterTabAdapter;
import com.zalvilor.android.keyboard.market.manage.MarketManageActivity;
import com.zalvilor.android.keyboard.view.RippleBackView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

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
        setup.findViewById(com.dalrivo.keyboard.R.id.setup_button).performClick();
        Intent intent = shadowOf(setup).getNextStartedActivity();
        intent.putExtra(ColorKeyCenterActivity.TYPE_KEY, ColorKeyCenterActivity.TYPE_STICKER);
        ColorKeyCenterActivity home = Robolectric.buildActivity(ColorKeyCenterActivity.class, intent).setup().get();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.main_viewpager);
        assertEquals(ColorKeyCenterActivity.TYPE_STICKER, pager.getCurrentItem());
        final ColorCenterTabAdapter tabs = (ColorCenterTabAdapter) pager.getAdapter();
        // The lists arrive from the stand-in; frames go on meanwhile so they are laid out.
        StandIn.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return Screen.texts(tabs.getItem(ColorKeyCenterActivity.TYPE_SOUND).getView()).contains("Drum");
            }
        });
        String[] titles = home.getResources().getStringArray(R.array.market_name);
        int[] colors = home.getResources().getIntArray(R.array.tab_item_color);
        TextView title = (TextView) home.findViewById(R.id.toolbar_title);
        RippleBackView back = (RippleBackView) home.findViewById(R.id.back_ripple);
        for (int page = 0; page < titles.length; page++) {
            pager.setCurrentItem(page, false);
            ShadowLooper.idleMainLooper();
            assertEquals(titles[page], title.getText().toString());
            assertEquals(colors[page], back.getCurrentColor());
            Screen.show("market home: " + title.getText() + " on #" + Integer.toHexString(back.getCurrentColor()),
                    tabs.getItem(page).getView());
        }
    }

    @Test
    public void withTheKeyboardNotEnabledThePromptLeadsToItsSettings() throws Exception {
        StandIn.start();
        ColorKeyCenterActivity home = Robolectric.buildActivity(ColorKeyCenterActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_activate_prompt).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.action_button).getVisibility());
        home.findViewById(R.id.btn_activate_ime).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        // Once the keyboard is enabled there, the home comes back to the front.
        InputMethodInfo ime = new InputMethodInfo(home.getPackageName(), "com.android.inputmethod.latin.LatinIME", "kb", null);
        shadowOf(home.mImm).setEnabledInputMethodInfoList(Collections.singletonList(ime));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ColorKeyCenterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void floatingButtonOpensTheManageScreenOfThePage() throws Exception {
        StandIn.start();
        ColorKeyCenterActivity home = Robolectric.buildActivity(ColorKeyCenterActivity.class).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.main_viewpager);
        pager.setCurrentItem(ColorKeyCenterActivity.TYPE_EMOJI, false);
        home.findViewById(R.id.action_button).performClick();
        Intent manage = shadowOf(home).getNextStartedActivity();
        assertEquals(MarketManageActivity.class.getName(), manage.getComponent().getClassName());
        assertEquals("emoji", manage.getStringExtra(ColorKeyCenterActivity.MARKET_MANAGE_TYPE));
        pager.setCurrentItem(ColorKeyCenterActivity.TYPE_SOUND, false);
        home.findViewById(R.id.action_button).performClick();
        assertEquals("sound_font", shadowOf(home).getNextStartedActivity().getStringExtra(ColorKeyCenterActivity.MARKET_MANAGE_TYPE));
    }
}

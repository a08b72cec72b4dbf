/*
 * Walks the sound market flow from the home screen's sound tab into MoreSoundFontActivity. The
 * test stores Drum as already added, opens the home screen on the sound tab and waits for Beep. It
 * then follows "more sounds" and expects only Beep to be listed, since Drum is installed. Tapping
 * Beep must store it with use type 1, place its sound file on disk, show the snackbar and clear
 * the list. Last, a MoreSoundFontActivity opened with an empty list must start the manage screen
 * with market_type "sound_font".
 */
package com.zalvilor.android.keyboard.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.dalrivo.keyboard.Screen;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.colorkey.ColorKeyCenterActivity;
import com.zalvilor.android.keyboard.db.IdUtils;
import com.zalvilor.android.keyboard.sound.SoundDbOperator;
import com.zalvilor.android.keyboard.sound.SoundInfo;
import com.zalvilor.android.keyboard.view.MarketItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MoreSoundFontActivityTest {

    /**
     * There are no header views here, so rendering starts at position 0 with a new view for each
     * row.
     */
    private static String listed(ListView list) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.append(Screen.texts(list.getAdapter().getView(i, null, list)));
        }
        return texts.toString();
    }

    @Test
    public void listsTheCachedPacksNotYetAddedAndAddingOneStoresIt() throws Exception {
        StandIn.start();
        final ImeApplication app = ImeApplication.getInstance();
        // Only the sound table is cleared; this flow does not read the others.
        app.getContentResolver().delete(SoundDbOperator.SOUND_INFO_URL, null, null);
        InputMethodInfo ime = new InputMethodInfo(app.getPackageName(), "com.android.inputmethod.latin.LatinIME", "kb", null);
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(Collections.singletonList(ime));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime.getId());
        // Drum is added already: of the catalog's Beep and Drum only Beep is offered.
        SoundInfo drum = new SoundInfo();
        drum.setId(IdUtils.getDBId());
        // Net id 402 and use type 1 mark Drum as an added catalog pack; use type 1 is also what
        // the download stores for Beep.
        drum.setNetId(402);
        drum.setName("Drum");
        drum.setUseType(1);
        SoundDbOperator.insert(app, drum);
        // The sound tab's "more sounds" entry opens the screen with the tab's cached reply of the catalog.
        Intent intent = new Intent(app, ColorKeyCenterActivity.class).putExtra(ColorKeyCenterActivity.TYPE_KEY,
                ColorKeyCenterActivity.TYPE_SOUND);
        // TYPE_SOUND sets the opening tab, and the same constant is then used as the pager
        // position to get that tab's fragment.
        ColorKeyCenterActivity home = Robolectric.buildActivity(ColorKeyCenterActivity.class, intent).setup().get();
        final Fragment tab = ((ColorCenterTabAdapter) ((ViewPager) home.findViewById(R.id.main_viewpager)).getAdapter())
                .getItem(ColorKeyCenterActivity.TYPE_SOUND);
        StandIn.idleUntil(() -> {
            // Each poll moves the main looper on by 20 ms, so work posted there runs between
            // checks.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return Screen.texts(tab.getView()).contains("Beep");
        });
        tab.getView().findViewById(R.id.more_sound_tv).performClick();
        final MoreSoundFontActivity more = Robolectric.buildActivity(MoreSoundFontActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) more.findViewById(R.id.lv_theme);
        assertEquals("Beep\n", listed(list));

        // The tap fetches the pack, stores it as one of the keyboard's sounds and takes it off the list.
        MarketItemView beep = (MarketItemView) list.getAdapter().getView(0, null, list).findViewById(R.id.single_market_item);
        // The same row's button performs the download.
        beep.buttonClick();
        // Passes once Beep is stored and no rows remain.
        StandIn.idleUntil(() -> listed(list).isEmpty());
        SoundInfo stored = SoundDbOperator.querySoundByPackageName(app, "com.dalrivo.keyboard.sound.beep");
        assertEquals(1, stored.getUseType());
        assertTrue(new File(stored.getFilePath(), "voice_writer.ogg").isFile());
        String shown = Screen.texts(more.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Beep" + more.getString(R.string.market_snackbar_message)));

        // The font view's button opens the manage screen in its sound-font mode.
        MoreSoundFontActivity fonts = Robolectric.buildActivity(MoreSoundFontActivity.class, new Intent(app,
                MoreSoundFontActivity.class).putExtra(MoreSoundFontActivity.DATA_KEY, new ArrayList<BaseInfo>())).setup().get();
        fonts.findViewById(R.id.action_button).performClick();
        // The manage screen is chosen by the "market_type" extra, which must be "sound_font".
        assertEquals("sound_font", shadowOf(fonts).getNextStartedActivity().getStringExtra("market_type"));
    }
}

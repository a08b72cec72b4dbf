/*
 * Drives the market home screen's four tabs through listing, downloading and applying themes,
 * emoji packs, sticker packs and sounds, as the database tables each test checks show. Each test
 * calls StandIn.start() or StandIn.routeNowhere() and then openHome(), which empties the four
 * content tables, resets the default theme and sound and the sound manager singleton, and marks
 * this package's input method as enabled and default before it builds ColorKeyCenterActivity. The
 * helpers reach a tab's ListView through the ViewPager's ColorCenterTabAdapter and render rows
 * through the list's adapter past its header views. Every check that depends on a download polls a
 * condition through waitFor.
 */
package com.zalvilor.android.keyboard.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.download.DownloadManager;
import com.dalrivo.keyboard.Screen;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.colorkey.ColorKeyCenterActivity;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiDbOperator;
import com.zalvilor.android.keyboard.preference.SoundPreference;
import com.zalvilor.android.keyboard.preference.ThemePreference;
import com.zalvilor.android.keyboard.sound.CustomSoundManager;
import com.zalvilor.android.keyboard.sound.SoundDbOperator;
import com.zalvilor.android.keyboard.sticker.StickerDbOperator;
import com.zalvilor.android.keyboard.theme.ThemeDbOperator;
import com.zalvilor.android.keyboard.view.MarketItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MarketTabsTest {
    /**
     * Set by openHome; every helper reads tab views from it, so openHome must run before any of
     * them.
     */
    private ColorKeyCenterActivity mHome;

    /** The market home with this keyboard enabled and chosen, as after the activation prompt. */
    private void openHome() {
        Context app = ImeApplication.getInstance();
        // The database outlives each test's application: start from a fresh install's tables.
        for (Uri table : new Uri[] {ThemeDbOperator.THEME_INFO_URL, EmojiDbOperator.EMOJI_INFO_URL,
                SoundDbOperator.SOUND_INFO_URL, StickerDbOperator.STICKER_INFO_URL}) {
            // A null selection deletes every row, so each test starts with no installed themes,
            // emojis, sounds or stickers.
            app.getContentResolver().delete(table, null, null);
        }
        ThemePreference.initDefaultTheme();
        SoundPreference.initDefaultSound();
        // Clearing the static singleton makes the next getVoiceManagerInstances build a new
        // manager, so a sound pool left by an earlier test is not reused.
        ReflectionHelpers.setStaticField(CustomSoundManager.class, "sCustomSoundManager", null);
        // The id built from this package and the given class name is enabled in the shadow
        // InputMethodManager and then written as DEFAULT_INPUT_METHOD, so the keyboard counts as
        // both enabled and chosen.
        InputMethodInfo ime = new InputMethodInfo(app.getPackageName(), "com.android.inputmethod.latin.LatinIME", "kb", null);
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(Collections.singletonList(ime));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime.getId());
        // setup() takes the activity through create, start and resume, so the tab fragments have
        // views before list() looks them up.
        mHome = Robolectric.buildActivity(ColorKeyCenterActivity.class).setup().get();
    }

    /**
     * The page is the ViewPager position used by the tests: 0 themes, 1 emojis, 2 stickers, 3
     * sounds. The fragment's view must already exist, or getView() returns null here.
     */
    private ListView list(int page) {
        return (ListView) ((ColorCenterTabAdapter) ((android.support.v4.view.ViewPager) mHome.findViewById(R.id.main_viewpager))
                .getAdapter()).getItem(page).getView().findViewById(R.id.lv_theme);
    }

    /** The rows of a tab's list, as the list's adapter draws them. */
    private View row(int page, int row) {
        ListView list = list(page);
        // Adapter positions count header views first, so row 0 maps to position
        // getHeaderViewsCount(). A null convertView gives a new view on every call, so a test that
        // keeps a row must go on using that instance.
        return list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
    }

    private String listed(int page) {
        ListAdapter adapter = list(page).getAdapter();
        StringBuilder texts = new StringBuilder();
        // Starting after the headers and allowing a null adapter makes this return "" while a tab
        // is still empty. Each row adds Screen.texts of its view, which the assertions expect as
        // one name and a newline, e.g. "Forest\nEmber\n".
        for (int i = list(page).getHeaderViewsCount(); adapter != null && i < adapter.getCount(); i++) {
            texts.append(Screen.texts(adapter.getView(i, null, list(page))));
        }
        return texts.toString();
    }

    private void waitFor(Callable<Boolean> done) throws Exception {
        StandIn.idleUntil(done);
    }

    /**
     * A substring test, so the wait ends once the name shows in any row of that tab.
     */
    private void waitListed(final int page, final String name) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return listed(page).contains(name);
            }
        });
    }

    @Test
    public void eachTabListsTheCatalog() throws Exception {
        StandIn.start();
        openHome();
        // Waiting on one name per tab means the exact comparisons below run only after each list
        // has loaded.
        waitListed(0, "Ember");
        waitListed(1, "Heart");
        waitListed(2, "Dogs");
        waitListed(3, "Drum");
        // Exact strings check the order too, and that nothing else is listed.
        assertEquals("Forest\nEmber\n", listed(0));
        assertEquals("Smile\nHeart\n", listed(1));
        assertEquals("Cats\nDogs\n", listed(2));
        assertEquals("Beep\nDrum\n", listed(3));
    }

    @Test
    public void aThemeDownloadsIntoARowAndIsApplied() throws Exception {
        StandIn.start();
        openHome();
        waitListed(0, "Forest");
        // The same view is clicked twice: first to download, then, once the item is installed, to
        // apply it.
        final MarketItemView forest = (MarketItemView) row(0, 0).findViewById(R.id.single_market_item);
        forest.buttonClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both parts must hold: the theme row is stored and Forest has left the tab, which
                // shows that the list drops items once they are installed.
                return ThemeDbOperator.queryThemeByPackageName(mHome, "com.dalrivo.keyboard.theme.forest") != null
                        && !listed(0).contains("Forest");
            }
        });
        // The stored file path must name a real file on disk, not just a database entry.
        assertTrue(new File(ThemeDbOperator.queryThemeByPackageName(mHome, "com.dalrivo.keyboard.theme.forest").getFilePath()).isFile());
        // The snackbar tells what was added.
        ShadowLooper.idleMainLooper();
        // The expected text is the item name joined straight to the snackbar string, with no space
        // between them.
        String shown = Screen.texts(mHome.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Forest" + mHome.getString(R.string.market_snackbar_message)));
        forest.buttonClick();
        // The second click selects the installed theme, which querySelectedTheme then reports by
        // package name.
        assertEquals("com.dalrivo.keyboard.theme.forest", ThemeDbOperator.querySelectedTheme(mHome).getPackageName());
    }

    @Test
    public void anEmojiPackDownloadsIntoARowAndIsApplied() throws Exception {
        StandIn.start();
        openHome();
        waitListed(1, "Smile");
        MarketItemView smile = (MarketItemView) row(1, 0).findViewById(R.id.single_market_item);
        smile.buttonClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return EmojiDbOperator.queryEmojiByPackageName(mHome, "com.dalrivo.keyboard.emoji.smile") != null
                        && !listed(1).contains("Smile");
            }
        });
        smile.buttonClick();
        // Applying an emoji pack shows up as its database id, saved as the current emoji id in the
        // default shared preferences.
        assertEquals(EmojiDbOperator.queryEmojiByPackageName(mHome, "com.dalrivo.keyboard.emoji.smile").getId(),
                com.android.inputmethod.latin.settings.Settings.readEmojiCurrentId(PreferenceManager.getDefaultSharedPreferences(mHome)));
    }

    @Test
    public void aStickerPackDownloadsFromItsDetailPage() throws Exception {
        StandIn.start();
        openHome();
        waitListed(2, "Cats");
        // Clicking the item body rather than its button opens the detail page.
        // getNextStartedActivity pops the intent that the shadow recorded.
        row(2, 0).findViewById(R.id.single_market_item).performClick();
        Intent detail = shadowOf(mHome).getNextStartedActivity();
        assertEquals(MarketDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail activity is built from that same intent, so it gets the extras the tab put on
        // it.
        MarketDetailActivity page = Robolectric.buildActivity(MarketDetailActivity.class, detail).setup().get();
        page.findViewById(R.id.btn_market_download).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Passes when at least one sticker has been stored by the download started from
                // the detail page.
                return !StickerDbOperator.queryDownloadList(mHome, false).isEmpty();
            }
        });
        String unzipPath = StickerDbOperator.queryDownloadList(mHome, false).get(0).getUnzipPath();
        // The file inside the unzip path shows that the archive was extracted, not just saved.
        assertTrue(unzipPath, new File(unzipPath, "cats/head.png").isFile());
    }

    @Test
    public void aStickerDownloadShowsItsProgressInItsOwnRow() throws Exception {
        StandIn.start();
        openHome();
        waitListed(2, "Dogs");
        // The held view is the one whose progress bar is checked later, so it must not be fetched
        // again.
        View dogs = row(2, 1);
        // Scrolled so that Dogs, the second row of the one-column list, is the only one on screen.
        ((MarketAdapter) ((HeaderViewListAdapter) list(2).getAdapter()).getWrappedAdapter()).setVisibleItem(1, 1);
        // The checkbox click starts the download.
        dogs.findViewById(R.id.img_checkbox).performClick();
        // Not idling the main looper meanwhile, so no layout sets another range or row.
        for (int i = 0; i < 3000 && DownloadManager.getInstance(mHome)
                .getDownloaderByUrl("http://market.dalrivo.test/sticker/dogs.zip") != null; i++) {
            // Polls up to 3000 times at 10 ms, about 30 s, until the download manager no longer
            // holds a downloader for the pack's address.
            Thread.sleep(10);
        }
        // Idling only after the download ends delivers the queued progress updates to the row that
        // was marked visible.
        ShadowLooper.idleMainLooper();
        // A full bar on the held view proves the updates reached Dogs' own row.
        assertEquals(100, ((ProgressBar) dogs.findViewById(R.id.pb_download)).getProgress());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !listed(2).contains("Dogs");
            }
        });
    }

    @Test
    public void aSoundPackDownloadsIntoARowAndPlays() throws Exception {
        StandIn.start();
        openHome();
        waitListed(3, "Beep");
        // Kept so that the play control of this same row is clicked after the download starts.
        View beep = row(3, 0);
        // Made before the download's worker plays through it, which would otherwise race to make its own.
        final SoundPool pool = ReflectionHelpers.getField(CustomSoundManager.getVoiceManagerInstances(mHome), "mTextSoundPool");
        // The download starts first, and play is clicked right after it without waiting.
        beep.findViewById(R.id.single_market_item).performClick();
        beep.findViewById(R.id.left_play).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The pack's file path is only known once its row is stored.
                return SoundDbOperator.querySoundByPackageName(mHome, "com.dalrivo.keyboard.sound.beep") != null;
            }
        });
        final String pack = SoundDbOperator.querySoundByPackageName(mHome, "com.dalrivo.keyboard.sound.beep").getFilePath();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Checks the pool taken before the download, joining the pack folder and
                // voice_writer.ogg as the played path.
                return shadowOf(pool).wasPathPlayed(pack + "/voice_writer.ogg");
            }
        });
    }

    @Test
    public void noNetworkShowsItsPageAndRetryLoads() throws Exception {
        // Called before openHome so that the first catalog load fails and the no-network page
        // appears.
        StandIn.routeNowhere();
        openHome();
        // Looked up from the root view because this layout sits outside the list itself.
        final View noNet = list(0).getRootView().findViewById(R.id.no_net_layout);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return noNet.getVisibility() == View.VISIBLE;
            }
        });
        // Restarting StandIn before the retry click lets the reload succeed. The test then expects
        // the list filled and the no-network layout GONE.
        StandIn.start();
        noNet.findViewById(R.id.theme_refresh_text).performClick();
        waitListed(0, "Forest");
        assertEquals(View.GONE, noNet.getVisibility());
    }
}

/*
 * Checks the sticker palette. Its tabs are built from an installed pack plus categories fetched
 * from the server, and a pack sticker is sent to the chat app. A sticker page switches between its
 * loading, failed and listed states, and unzipping a missing archive reports failure.
 * installCatsPack prepares a pack as an install would. openStickerPalette waits for the fetched
 * category tabs before any counts are read.
 */
package com.zalvilor.android.keyboard.palettes.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.wang.avi.AVLoadingIndicatorView;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.sticker.NetStickerInfo;
import com.zalvilor.android.keyboard.sticker.StickerDbOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

import standin.StandIn;

/** The sticker palette: its tabs from a downloaded pack and the imoji categories, a pack sticker sent. */
@RunWith(RobolectricTestRunner.class)
public class StickerPaletteTabsTest extends KeyboardInChatApp {

    /** Installs the cats pack from the stand-in as the market does: fetched, unzipped, recorded. */
    private String installCatsPack() throws Exception {
        // Every stored pack is deleted first, so the palette shows only this pack and the tab
        // count stays fixed.
        mIme.getContentResolver().delete(StickerDbOperator.STICKER_INFO_URL, null, null);
        File zip = new File(mIme.getCacheDir(), "cats.zip");
        // try-with-resources closes the download stream. An earlier copy of the archive is
        // replaced.
        try (InputStream in = new URL("http://market.dalrivo.test/sticker/cats.zip").openStream()) {
            Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The unzip path arrives through the callback and is carried out of the anonymous class in
        // a one-element array. zipFailed does nothing, so a failure never sets the path the wait
        // below looks for.
        final String[] unzipped = new String[1];
        new StickerFactory(mIme).unZip("cats", zip.getPath(), new StickerFactory.ZipCallback() {
            @Override
            public void zipReady(String zipPath) {
                unzipped[0] = zipPath;
            }

            @Override
            public void zipFailed() {
            }
        });
        StandIn.idleUntil(() -> unzipped[0] != null);
        // The record holds only a name and the unzip path. The returned path lets callers compare
        // recent URLs against it.
        NetStickerInfo pack = new NetStickerInfo();
        pack.setName("Cats");
        pack.setUnzipPath(unzipped[0]);
        StickerDbOperator.insert(mIme, pack);
        return unzipped[0];
    }

    /** The sticker tab of the keyboard's expression palettes, once its imoji tabs have arrived. */
    private StickerPalettesView openStickerPalette() throws Exception {
        // Tab 3 of the bar is the sticker palette. The wait lasts until the last tab's custom view
        // is no longer a loading indicator, meaning the fetched categories have arrived.
        StickerPalettesView palette = (StickerPalettesView) openTab(3);
        final TabLayout tabs = (TabLayout) palette.findViewById(R.id.sticker_tablayout);
        StandIn.idleUntil(() -> !(tabs.getTabAt(tabs.getTabCount() - 1).getCustomView() instanceof AVLoadingIndicatorView));
        return palette;
    }

    /**
     * Finds the page tagged with its position, then that page's waterfall list.
     */
    private static RecyclerView page(ViewPager pager, int position) {
        return (RecyclerView) pager.findViewWithTag(position).findViewById(R.id.sticker_waterfall);
    }

    @Test
    public void paletteTabsComeFromTheDownloadedPackAndTheImojiCategories() throws Exception {
        installCatsPack();
        StickerPalettesView palette = openStickerPalette();
        TabLayout tabs = (TabLayout) palette.findViewById(R.id.sticker_tablayout);
        ViewPager pager = (ViewPager) palette.findViewById(R.id.sticker_keyboard_pager);
        // Recents, the cats pack, the stand-in's two imoji categories (cats, dogs).
        assertEquals(4, tabs.getTabCount());
        assertEquals(4, pager.getAdapter().getCount());
        // Tab 1 is the pack, with 2 stickers, and tab 3 is the last category, with 1. The waits
        // check child counts because pages fill asynchronously.
        tabs.getTabAt(1).select();
        StandIn.idleUntil(() -> page(pager, 1).getChildCount() == 2);
        tabs.getTabAt(3).select();
        StandIn.idleUntil(() -> page(pager, 3).getChildCount() == 1);
    }

    @Test
    public void packStickerGoesToTheChatAppAsAShare() throws Exception {
        String pack = installCatsPack();
        // The share target is registered before the palette opens, so it exists when the sticker
        // is tapped.
        chatAppTakesImages();
        StickerPalettesView palette = openStickerPalette();
        ViewPager pager = (ViewPager) palette.findViewById(R.id.sticker_keyboard_pager);
        ((TabLayout) palette.findViewById(R.id.sticker_tablayout)).getTabAt(1).select();
        StandIn.idleUntil(() -> page(pager, 1).getChildCount() == 2);
        page(pager, 1).getChildAt(0).performClick();

        Intent sent = nextSent();
        assertEquals(CHAT, sent.getPackage());
        assertEquals("content", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // The recent entry's URL must start with the pack's unzip path.
        assertTrue(recentUrl().startsWith(pack));
    }

    @Test
    public void stickerPageShowsEachNewListAfterAFailedOrPendingLoad() throws Exception {
        // Exactly one recent is stored, so the recents list later shows 1 item.
        new StickerFactory(mIme).addRecentKey("http://media.giphy.test/stickers/wave.gif", "/wave.gif", "");
        ViewPager pager = (ViewPager) openStickerPalette().findViewById(R.id.sticker_keyboard_pager);
        StickerKeyBoardView page = (StickerKeyBoardView) pager.findViewWithTag(0);
        RecyclerView grid = page(pager, 0);
        // A search that finds nothing fails the load.
        CategoryWrap birds = new CategoryWrap();
        birds.setTag("birds");
        page.setShowTerm(birds);
        StandIn.idleUntil(() -> page.findViewById(R.id.palettes_failed_parent).getVisibility() == View.VISIBLE);
        // Switching back to recents after a failed load shows the grid again, holding the one
        // recent.
        page.setShowTerm("recent");
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getAdapter().getItemCount());

        // preReuquest hides the grid while a load is pending. A pack with two stickers then shows
        // at once, with the loading view hidden.
        page.preReuquest();
        StandIn.idleUntil(() -> grid.getVisibility() == View.GONE);
        StickerCategoryInfo pack = new StickerCategoryInfo();
        pack.setBodyUrls(new ArrayList<>(Arrays.asList(new StickerInfo(), new StickerInfo())));
        page.setShowTerm(pack);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.sticker_loading).getVisibility());

        // Trending stickers arriving over the recents replace them, and leave the pack's list whole.
        page.setShowTerm("recent");
        // Three results arriving while recents are shown replace them, making 3 items. The pack's
        // own list must still hold 2, so the page did not add the results into it.
        page.handSuccess(Arrays.asList(new StickerInfo(), new StickerInfo(), new StickerInfo()));
        StandIn.idleUntil(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(2, pack.getBodyUrls().size());
    }

    @Test
    public void unpackingAMissingArchiveIsReportedAsFailed() throws Exception {
        // An archive that does not exist must end in zipFailed. The flag array lets the callback
        // report back and end the wait.
        final boolean[] failed = new boolean[1];
        new StickerFactory(mIme).unZip("cats", new File(mIme.getCacheDir(), "none.zip").getPath(), new StickerFactory.ZipCallback() {
            @Override
            public void zipReady(String zipPath) {
            }

            @Override
            public void zipFailed() {
                failed[0] = true;
            }
        });
        StandIn.idleUntil(() -> failed[0]);
    }
}

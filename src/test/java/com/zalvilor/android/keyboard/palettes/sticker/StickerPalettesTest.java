/*
 * Checks the GIF palette, tab 2 of the bar, whose grid lists trending stickers fetched from the
 * server. A tapped sticker goes to the chat app as an image share when the app takes images. When
 * no app does, the sticker's address is typed into the editor instead. Each sent sticker must also
 * become the first recent. Without a network, the failed view shows the no-network message.
 */
package com.zalvilor.android.keyboard.palettes.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.palettes.gif.GifPalettesView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** The GIF palette: trending stickers, sent as a share or as their address, the failed view. */
@RunWith(RobolectricTestRunner.class)
public class StickerPalettesTest extends KeyboardInChatApp {

    /** The GIF tab of the keyboard's expression palettes, showing the trending stickers. */
    private GifPalettesView openGifPalette() throws Exception {
        GifPalettesView gif = (GifPalettesView) openTab(2);
        final RecyclerView grid = (RecyclerView) gif.findViewById(R.id.sticker_waterfall);
        final View failed = gif.findViewById(R.id.palettes_failed_parent);
        // The wait ends on either outcome, so the same helper serves the no-network test.
        StandIn.idleUntil(() -> grid.getChildCount() > 0 || failed.getVisibility() == View.VISIBLE);
        return gif;
    }

    @Test
    public void trendingStickersListFromTheStandIn() throws Exception {
        RecyclerView grid = (RecyclerView) openGifPalette().findViewById(R.id.sticker_waterfall);
        // The adapter must hold 2 items, and both must be laid out as children.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(2, grid.getChildCount());
    }

    @Test
    public void gifStickerGoesToTheChatAppAsAShare() throws Exception {
        chatAppTakesImages();
        ((RecyclerView) openGifPalette().findViewById(R.id.sticker_waterfall)).getChildAt(0).performClick();
        Intent sent = nextSent();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(CHAT, sent.getPackage());
        assertEquals("image/*", sent.getType());
        Uri file = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", file.getScheme());
        assertTrue(file.getPath().endsWith("wave.gif"));
        assertEquals("http://media.giphy.test/stickers/wave.gif", recentUrl());
    }

    @Test
    public void gifStickerNoAppTakesIsTypedAsItsAddress() throws Exception {
        ((RecyclerView) openGifPalette().findViewById(R.id.sticker_waterfall)).getChildAt(1).performClick();
        StandIn.idleUntil(() -> mEditor.getText().length() > 0);
        assertEquals("http://media.giphy.test/stickers/heart.gif", mEditor.getText().toString());
        assertEquals("http://media.giphy.test/stickers/heart.gif", recentUrl());
    }

    @Test
    public void noNetworkGivesTheFailedView() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) mIme.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, opening the palette ends in the failed view instead of the grid.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        GifPalettesView gif = openGifPalette();
        assertEquals(View.GONE, gif.findViewById(R.id.sticker_waterfall).getVisibility());
        assertEquals(mIme.getString(R.string.gif_no_network), text(gif.findViewById(R.id.palettes_failed_parent)));
    }

    /**
     * Returns the text of the first TextView found depth-first in child order, or null if there is
     * none. Putting the instanceof check in the loop condition stops the loop at views that are
     * not groups.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = text(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }
}

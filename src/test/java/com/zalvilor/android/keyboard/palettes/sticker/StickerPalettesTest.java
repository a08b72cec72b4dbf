package com.zalvilor.android.keyboard.palettes.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.inputmethodservice.InputMethodService;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.widget.EditText;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.palettes.gif.GifPalettesView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class StickerPalettesTest {
    private static final String CHAT = "com.example.chat";
    private LatinIME mIme;
    private EditText mEditor;

    /** The keyboard on an editor of the chat app, its input view on screen. */
    @Before
    public void startKeyboardInTheChatApp() throws Exception {
        StandIn.start();
        // FileProvider keeps the roots it found first, in the data folder of an earlier test.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        mIme = Robolectric.buildService(LatinIME.class).create().get();
        mEditor = new EditText(mIme);
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = CHAT;
        InputMethodService.InputMethodImpl ime = (InputMethodService.InputMethodImpl) mIme.onCreateInputMethodInterface();
        ime.bindInput(new InputBinding(mEditor.onCreateInputConnection(editorInfo), null, 0, 0));
        ime.startInput(mEditor.onCreateInputConnection(editorInfo), editorInfo);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(mIme.onCreateInputView());
    }

    /** The GIF palette in the keyboard's input view, showing the trending stickers. */
    private GifPalettesView openGifPalette() throws Exception {
        GifPalettesView gif = (GifPalettesView) LayoutInflater.from(mIme).inflate(R.layout.gif_palettes_view, null);
        gif.setKeyboardActionListener(mIme);
        mIme.showPanel(gif);
        gif.startFirstPalettes();
        final RecyclerView grid = (RecyclerView) gif.findViewById(R.id.sticker_waterfall);
        final View failed = gif.findViewById(R.id.palettes_failed_parent);
        StandIn.idleUntil(() -> grid.getChildCount() > 0 || failed.getVisibility() == View.VISIBLE);
        return gif;
    }

    private static String recentUrl() {
        return new StickerFactory(RuntimeEnvironment.getApplication()).getRecentStickers().get(0).getUrl();
    }

    @Test
    public void trendingStickersListFromTheStandIn() throws Exception {
        RecyclerView grid = (RecyclerView) openGifPalette().findViewById(R.id.sticker_waterfall);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(2, grid.getChildCount());
    }

    /** A share target for the chat app: its activity taking sent images. */
    private void chatAppTakesImages() throws Exception {
        ComponentName share = new ComponentName(CHAT, CHAT + ".Share");
        shadowOf(mIme.getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(mIme.getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    private static Intent nextSent() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] sent = new Intent[1];
        StandIn.idleUntil(() -> (sent[0] = app.getNextStartedActivity()) != null);
        return sent[0];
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
        shadowOf(connectivity).setActiveNetworkInfo(null);
        GifPalettesView gif = openGifPalette();
        assertEquals(View.GONE, gif.findViewById(R.id.sticker_waterfall).getVisibility());
        assertEquals(mIme.getString(R.string.gif_no_network), text(gif.findViewById(R.id.palettes_failed_parent)));
    }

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

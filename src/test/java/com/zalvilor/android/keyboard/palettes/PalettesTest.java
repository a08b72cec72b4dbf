/*
 * Drives the expression palettes of a running LatinIME that is bound to an EditText. It checks
 * which palette each tab of the palettes' bar shows, that emoji, emoji art and emoticons are
 * committed to the editor, and that the chosen theme and emoji pack change how palettes draw. Each
 * test starts from startKeyboardOnAnEditor, which attaches the input view to an activity window. A
 * palette is either reached through the bar with openPalettes or inflated directly and attached
 * with show. In both paths the main looper must be idled before the palette's children are read.
 */
package com.zalvilor.android.keyboard.palettes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.GridView;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.emoji.EmojiPalettesView;
import com.android.inputmethod.keyboard.internal.KeyVisualAttributes;
import com.android.inputmethod.keyboard.internal.KeyboardIconsSet;
import com.android.inputmethod.latin.LatinIME;
import com.dalrivo.keyboard.Screen;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiControl;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiDbOperator;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiInfo;
import com.zalvilor.android.keyboard.palettes.emojiart.EmojiArtPalettesView;
import com.zalvilor.android.keyboard.palettes.emoticon.EmoticonKeyBoardFactory;
import com.zalvilor.android.keyboard.palettes.emoticon.EmoticonPalettesView;
import com.zalvilor.android.keyboard.palettes.gif.GifPalettesView;
import com.zalvilor.android.keyboard.palettes.sticker.StickerPalettesView;
import com.zalvilor.android.keyboard.preference.ThemePreference;
import com.zalvilor.android.keyboard.theme.ThemeDbOperator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import standin.StandIn;

/**
 * Every test gets fresh fields from startKeyboardOnAnEditor. The first test calls it a second time
 * to start over on a new service object.
 */
@RunWith(RobolectricTestRunner.class)
public class PalettesTest {
    /**
     * mEditor receives every commit, since the service's input is bound to its connection.
     * mInputView is searched for the strip, the bar and the content frame.
     */
    private LatinIME mIme;
    private EditText mEditor;
    private View mInputView;

    /**
     * bindInput runs before startInput, and each is given a new connection from the same editor,
     * so text the service commits lands in mEditor. A second call inside a test replaces all three
     * fields. Only state kept outside the old service object can then carry over, and the first
     * test relies on that for the chosen tab.
     */
    @Before
    public void startKeyboardOnAnEditor() {
        mIme = Robolectric.buildService(LatinIME.class).create().get();
        // The built-in look, whatever theme an earlier test chose.
        KeyboardSwitcher.getInstance().switchThemeById(0);
        mInputView = mIme.onCreateInputView();
        mEditor = new EditText(mIme);
        EditorInfo editorInfo = new EditorInfo();
        InputMethodService.InputMethodImpl ime = (InputMethodService.InputMethodImpl) mIme.onCreateInputMethodInterface();
        ime.bindInput(new InputBinding(mEditor.onCreateInputConnection(editorInfo), null, 0, 0));
        ime.startInput(mEditor.onCreateInputConnection(editorInfo), editorInfo);
        // The input view in a window of its own, so that it is laid out as on screen.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(mInputView);
    }

    /**
     * The caller picks T through the variable it assigns to. The unchecked cast is only checked at
     * that assignment, so a layout paired with the wrong view type fails there with a
     * ClassCastException. The layout is inflated with no parent.
     */
    private <T extends View> T inflate(int layout) {
        @SuppressWarnings("unchecked")
        T view = (T) LayoutInflater.from(mIme).inflate(layout, null);
        return view;
    }

    /** Shows the palette in the keyboard's input view, as the service does, and lays it out. */
    private void show(View palette) {
        // A palette that is already attached is not shown again. Calling show a second time, as
        // the emoticon test does after switching tabs, then only runs pending work.
        if (palette.getParent() == null) {
            mIme.showPanel(palette);
        }
        // Idling runs the posted layout and adapter work, so children exist before the test reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pages are found by a tag equal to their position, which is boxed to an Integer. If no page
     * carries that tag, the result is null.
     */
    private static GridView currentPage(ViewPager pager) {
        return (GridView) pager.findViewWithTag(pager.getCurrentItem());
    }

    /** Taps the emoji key, then tab (-1 for none) of the palettes' bar; returns the palette shown. */
    private View openPalettes(int tab) {
        // After the emoji key is tapped, the bar's children are the tabs in order. Child 0 leaves
        // the palettes, as lettersTabReturnsToTheStrip shows. A tab of -1 keeps whatever palette
        // the keyboard opens on its own.
        mInputView.findViewById(R.id.strip_emoji_key).performClick();
        if (tab >= 0) {
            ((ViewGroup) mInputView.findViewById(R.id.palettes_action_bar)).getChildAt(tab).performClick();
        }
        // Idling after the taps lets the chosen palette be added to the content frame before its
        // first child is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewGroup) mInputView.findViewById(R.id.palettes_content_frame)).getChildAt(0);
    }

    @Test
    public void eachTabShowsItsPaletteAndTheChoiceSurvivesARestart() {
        // With no tab tapped, a fresh keyboard opens on the emoji palette.
        assertTrue(openPalettes(-1) instanceof EmojiPalettesView);
        Screen.show("expression palettes tabs", mInputView.findViewById(R.id.palettes_action_bar));
        // The array is indexed by tab - 1. Tab 1 maps to EmojiPalettesView and tab 5 to
        // EmoticonPalettesView.
        Class<?>[] palettes = {EmojiPalettesView.class, GifPalettesView.class, StickerPalettesView.class,
                EmojiArtPalettesView.class, EmoticonPalettesView.class};
        for (int tab = 1; tab <= 5; tab++) {
            assertEquals(palettes[tab - 1], openPalettes(tab).getClass());
        }
        // The last tab tapped above was 5. After the restart, opening with no tab must therefore
        // show the emoticon palette.
        startKeyboardOnAnEditor();
        assertTrue(openPalettes(-1) instanceof EmoticonPalettesView);
    }

    @Test
    public void lettersTabReturnsToTheStrip() {
        // Opens the tab at the last category index. The strip stays hidden while any palette is
        // shown.
        openPalettes(PalettesCategory.getCategoryNames().length - 1);
        assertEquals(View.GONE, mInputView.findViewById(R.id.keyboard_strip).getVisibility());
        ((ViewGroup) mInputView.findViewById(R.id.palettes_action_bar)).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, mInputView.findViewById(R.id.keyboard_strip).getVisibility());
        // Leaving through child 0 removes the bar from the view tree, so findViewById returns null
        // rather than a hidden view.
        assertEquals(null, mInputView.findViewById(R.id.palettes_action_bar));
    }

    @Test
    public void emojiAndEmojiArtReachTheEditor() {
        EmojiPalettesView emoji = inflate(R.layout.emoji_palettes_view);
        // The service is the listener, so a tapped key is committed through the bound connection
        // to mEditor.
        emoji.setKeyboardActionListener(mIme);
        emoji.startEmojiPalettes(new KeyVisualAttributes(), new KeyboardIconsSet());
        show(emoji);
        // Child 1 of the pager's first page is tapped first, then item 2 of the art grid. The
        // editor holds both texts in the order of the taps.
        ViewPager pager = (ViewPager) emoji.findViewById(R.id.emoji_keyboard_pager);
        ((ViewGroup) pager.getChildAt(0)).getChildAt(1).performClick();

        EmojiArtPalettesView art = inflate(R.layout.emojiart_keyboard_palettes_view);
        art.setOnKeyboardActionListener(mIme);
        show(art);
        Screen.show("emoji art palette", art);
        ((GridView) art.findViewById(R.id.emojiart_grid)).getChildAt(2).findViewById(R.id.tv_emoji_art).performClick();

        // The expected string is the emoji key's text followed directly by the art item's text.
        assertEquals("\uD83D\uDE03I \u2764 U", mEditor.getText().toString());
    }

    @Test
    public void selectedEmojiPackDrawsItsEmoji() throws Exception {
        // StandIn is started before the pack file is fetched. The file is copied into the files
        // folder and replaces any earlier copy.
        StandIn.start();
        File apk = new File(mIme.getFilesDir(), "smile.apk");
        Files.copy(new URL("http://market.dalrivo.test/emoji/smile.apk").openStream(), apk.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        EmojiInfo smile = new EmojiInfo();
        smile.setId(201);
        smile.setPackageName("com.dalrivo.keyboard.emoji.smile");
        smile.setFilePath(apk.getPath());
        // The record must be stored before switchToSelfEmoji selects it. The palette built next
        // draws from the selected pack.
        EmojiDbOperator.insert(mIme, smile);
        EmojiControl.getInstance().switchToSelfEmoji(smile);

        EmojiPalettesView emoji = inflate(R.layout.emoji_palettes_view);
        // No action listener is set, because this test only reads how keys are drawn.
        emoji.startEmojiPalettes(new KeyVisualAttributes(), new KeyboardIconsSet());
        show(emoji);
        ViewGroup smileys = (ViewGroup) ((ViewPager) emoji.findViewById(R.id.emoji_keyboard_pager)).getChildAt(0);
        TextView packed = (TextView) smileys.getChildAt(0);
        // getCompoundDrawables returns the left, top, right and bottom drawables, so index 1 is
        // the top one. Child 0 shows an image and no text, while child 1 keeps its text.
        assertEquals("", packed.getText().toString());
        assertTrue(packed.getCompoundDrawables()[1] != null);
        assertEquals("\uD83D\uDE03", ((TextView) smileys.getChildAt(1)).getText().toString());
    }

    @Test
    public void palettesTakeTheSelectedTheme() {
        // initDefaultTheme fills the theme records so the query by package name finds one. The
        // theme is switched before any inflation, so the views created next take it.
        ThemePreference.initDefaultTheme();
        KeyboardSwitcher.getInstance().switchThemeById(
                ThemeDbOperator.queryThemeByPackageName(mIme, "com.dalrivo.keyboard.theme.blue").getId());
        EmoticonPalettesView emoticons = inflate(R.layout.emoticon_palettes_view);
        EmojiPalettesView emoji = inflate(R.layout.emoji_palettes_view);
        emoji.startEmojiPalettes(new KeyVisualAttributes(), new KeyboardIconsSet());
        // Both palettes must use the same background color, and the delete button's image must be
        // a bitmap.
        assertEquals(0xFF2A5FB0, ((ColorDrawable) emoticons.findViewById(R.id.rl_suggestionview).getBackground()).getColor());
        assertEquals(0xFF2A5FB0, ((ColorDrawable) emoji.findViewById(R.id.emoji_top_bar).getBackground()).getColor());
        assertTrue(((ImageButton) emoji.findViewById(R.id.btn_emoji_delete)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void emoticonReachesTheEditorAndItsRecents() {
        EmoticonPalettesView emoticons = inflate(R.layout.emoticon_palettes_view);
        emoticons.setKeyboardActionListener(mIme);
        show(emoticons);
        Screen.show("emoticon palette", emoticons);
        ViewPager pager = (ViewPager) emoticons.findViewById(R.id.palettesview_middle_viewpager);
        GridView happy = currentPage(pager);
        // performItemClick is given position 1 and id 1, which commits the emoticon at that
        // position of the happy page.
        happy.performItemClick(happy.getChildAt(1), 1, 1);
        assertEquals("(^o^)", mEditor.getText().toString());

        PalettesTabLayout tabs = (PalettesTabLayout) emoticons.findViewById(R.id.emoticon_tablayout);
        // Tab 0 is selected and show is called again; since the palette is attached, that only
        // idles. Both the new page's first item and the first stored recent must be the emoticon
        // just typed.
        tabs.getTabAt(0).select();
        show(emoticons);
        assertEquals("(^o^)", currentPage(pager).getAdapter().getItem(0));
        assertEquals("(^o^)", new EmoticonKeyBoardFactory(PreferenceManager.getDefaultSharedPreferences(mIme))
                .getRecentEmoticons().get(0));
    }

    @Test
    public void deleteKeyDeletesAndRepeatsWhileHeld() {
        mEditor.setText("0123456789");
        mEditor.setSelection(10);
        EmoticonPalettesView emoticons = inflate(R.layout.emoticon_palettes_view);
        emoticons.setKeyboardActionListener(mIme);
        View delete = emoticons.findViewById(R.id.btn_emoticon_delete);

        long down = SystemClock.uptimeMillis();
        // Both events share the down time, so they form one gesture. The coordinates are 0 and 0.
        delete.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("012345678", mEditor.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DeleteKeyOnTouchListener.REPEAT_START_DELAY_MS
                + 2 * DeleteKeyOnTouchListener.REPEAT_INTERVAL_MS));
        assertEquals("012345", mEditor.getText().toString());
        delete.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        // After ACTION_UP, a further second deletes nothing and the key is no longer pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("012345", mEditor.getText().toString());
        assertTrue(!delete.isPressed());
    }
}

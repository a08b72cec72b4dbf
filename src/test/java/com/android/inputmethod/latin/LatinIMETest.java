/*
 * Robolectric tests of the input method service against a freshly seeded theme and sound database.
 * They check that the bundled packs are inserted only once, and that the input view takes its
 * colors from the selected theme and follows theme switches. They also check that palette text and
 * deletes reach a bound editor, and that switching sound packs changes which file a key click
 * plays.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.InputMethodService;
import android.media.SoundPool;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.widget.EditText;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.preference.SoundPreference;
import com.zalvilor.android.keyboard.preference.ThemePreference;
import com.zalvilor.android.keyboard.sound.CustomSoundManager;
import com.zalvilor.android.keyboard.sound.SoundDbOperator;
import com.zalvilor.android.keyboard.sound.SoundInfo;
import com.zalvilor.android.keyboard.theme.SelfDefineTheme;
import com.zalvilor.android.keyboard.theme.ThemeDbOperator;
import com.zalvilor.android.keyboard.theme.ThemeInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LatinIMETest {
    /**
     * Package names used to look up the seeded rows; after seeding, BLUE is the selected theme.
     */
    private static final String BLUE = "com.dalrivo.keyboard.theme.blue";
    private static final String DARK = "com.dalrivo.keyboard.theme.dark";
    private static final String TICK = "com.dalrivo.keyboard.sound.tick";
    private LatinIME mIme;

    @Before
    public void startKeyboardOnAFreshInstall() {
        // The database and the sound manager outlive each test's application: start from empty
        // tables, seeded as at the first start.
        ReflectionHelpers.setStaticField(CustomSoundManager.class, "sCustomSoundManager", null);
        Context app = ImeApplication.getInstance();
        // A null selection deletes every row, so the init calls below find empty tables and seed
        // them.
        app.getContentResolver().delete(ThemeDbOperator.THEME_INFO_URL, null, null);
        app.getContentResolver().delete(SoundDbOperator.SOUND_INFO_URL, null, null);
        ThemePreference.initDefaultTheme();
        SoundPreference.initDefaultSound();
        // The service is created only after seeding, so it starts with the seeded selection.
        mIme = Robolectric.buildService(LatinIME.class).create().get();
    }

    @Test
    public void seedingInsertsTheBundledPacksOnce() {
        // Seeding selects the blue theme and the sound whose id is 1.
        assertEquals(BLUE, ThemeDbOperator.querySelectedTheme(mIme).getPackageName());
        assertEquals(1, SoundDbOperator.querySelectedSound(mIme).getId());
        // Running the seeding a second time must not add rows: the counts stay at two themes and
        // two sounds.
        ThemePreference.initDefaultTheme();
        SoundPreference.initDefaultSound();
        assertEquals(2, ThemeDbOperator.queryList(mIme).size());
        for (ThemeInfo info : ThemeDbOperator.queryList(mIme)) {
            // Each theme row points at a file that exists on disk.
            assertTrue(new File(info.getFilePath()).isFile());
        }
        List<SoundInfo> sounds = SoundDbOperator.queryList(mIme);
        assertEquals(2, sounds.size());
        // The tick pack's file path is a directory that holds voice_writer.ogg.
        assertTrue(new File(SoundDbOperator.querySoundByPackageName(mIme, TICK).getFilePath(), "voice_writer.ogg").isFile());
    }

    @Test
    public void inputViewTakesTheThemeAndSwitchesWithIt() {
        View view = mIme.onCreateInputView();
        // The strip background and the key text color both come from the blue theme selected by
        // seeding.
        assertEquals(0xFF2A5FB0, ((ColorDrawable) view.findViewById(R.id.keyboard_strip).getBackground()).getColor());
        assertEquals(Color.WHITE, SelfDefineTheme.getInstance().getColorTheme().getKeyTextColor());

        // Switching by the dark theme's id changes the key text color at once; the strip color is
        // checked on a freshly created input view.
        KeyboardSwitcher.getInstance().switchThemeById(ThemeDbOperator.queryThemeByPackageName(mIme, DARK).getId());
        assertEquals(0xFFE0E0E0, SelfDefineTheme.getInstance().getColorTheme().getKeyTextColor());
        view = mIme.onCreateInputView();
        assertEquals(0xFF2C2C30, ((ColorDrawable) view.findViewById(R.id.keyboard_strip).getBackground()).getColor());

        // Switching to id 0 leaves the self-defined theme disabled.
        KeyboardSwitcher.getInstance().switchThemeById(0);
        assertFalse(SelfDefineTheme.getInstance().mIsSelfEnable);
    }

    @Test
    public void paletteTextReachesTheEditor() {
        EditText editText = new EditText(mIme);
        EditorInfo editorInfo = new EditorInfo();
        ((InputMethodService.InputMethodImpl) mIme.onCreateInputMethodInterface())
                .bindInput(new InputBinding(editText.onCreateInputConnection(editorInfo), null, 0, 0));
        View view = mIme.onCreateInputView();
        // Showing a panel hides the strip; CODE_ALPHA_FROM_EMOJI below brings it back.
        mIme.showPanel(new View(mIme));
        assertEquals(View.GONE, view.findViewById(R.id.keyboard_strip).getVisibility());

        // The text ends with a character written as a surrogate pair. The first delete removes
        // both chars of that pair and the second removes the closing parenthesis, so the 7 chars
        // become the 4 chars of (^_^.
        mIme.onTextInput("(^_^)\uD83D\uDE00");
        mIme.onCodeInput(LatinIME.CODE_DELETE, -1, -1, false);
        mIme.onCodeInput(LatinIME.CODE_DELETE, -1, -1, false);
        assertEquals("(^_^", editText.getText().toString());
        mIme.onCodeInput(LatinIME.CODE_ALPHA_FROM_EMOJI, -1, -1, false);
        assertEquals(View.VISIBLE, view.findViewById(R.id.keyboard_strip).getVisibility());
    }

    @Test
    public void soundSwitchChangesThePackThatClicks() {
        View emojiKey = mIme.onCreateInputView().findViewById(R.id.strip_emoji_key);
        CustomSoundManager sounds = CustomSoundManager.getVoiceManagerInstances(ImeApplication.getInstance());
        // Read by reflection so the pool's shadow can report which paths were played.
        SoundPool pool = ReflectionHelpers.getField(sounds, "mSoundPool");
        SoundInfo tick = SoundDbOperator.querySoundByPackageName(mIme, TICK);
        String click = tick.getFilePath() + "/voice_writer.ogg";
        emojiKey.performClick();
        // The seeded selection is not the tick pack, so a click does not play its file yet.
        assertFalse(shadowOf(pool).wasPathPlayed(click));

        // After switching to the tick pack by its id, the same click plays its file.
        sounds.switchSoundById(tick.getId());
        emojiKey.performClick();
        assertTrue(shadowOf(pool).wasPathPlayed(click));
    }
}

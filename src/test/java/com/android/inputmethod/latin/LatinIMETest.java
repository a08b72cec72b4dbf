package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

@RunWith(RobolectricTestRunner.class)
public class LatinIMETest {
    private static final String BLUE = "com.dalrivo.keyboard.theme.blue";
    private static final String DARK = "com.dalrivo.keyboard.theme.dark";
    private LatinIME mIme;

    @Before
    public void startKeyboard() {
        // The sound manager is a process singleton: give it this test's application.
        ReflectionHelpers.setStaticField(CustomSoundManager.class, "sCustomSoundManager", null);
        mIme = Robolectric.buildService(LatinIME.class).create().get();
    }

    @Test
    public void startSeedsTheBundledPacksOnce() {
        ThemeInfo blue = ThemeDbOperator.querySelectedTheme(mIme);
        assertEquals(BLUE, blue.getPackageName());
        assertTrue(new File(blue.getFilePath()).isFile());
        assertNotNull(ThemeDbOperator.queryThemeByPackageName(mIme, DARK));
        SoundPreference.initDefaultSound();
        int ticks = 0;
        for (SoundInfo info : SoundDbOperator.queryList(mIme)) {
            if ("com.dalrivo.keyboard.sound.tick".equals(info.getPackageName())) {
                ticks++;
                assertTrue(new File(info.getFilePath(), "voice_writer.ogg").isFile());
            }
        }
        assertEquals(1, ticks);
        assertEquals(1, SoundDbOperator.querySelectedSound(mIme).getId());
    }

    @Test
    public void inputViewTakesTheThemeAndSwitchesWithIt() {
        View view = mIme.onCreateInputView();
        assertEquals(0xFF2A5FB0, ((ColorDrawable) view.findViewById(R.id.keyboard_strip).getBackground()).getColor());
        assertEquals(Color.WHITE, SelfDefineTheme.getInstance().getColorTheme().getKeyTextColor());

        KeyboardSwitcher.getInstance().switchThemeById(ThemeDbOperator.queryThemeByPackageName(mIme, DARK).getId());
        assertEquals(0xFFE0E0E0, SelfDefineTheme.getInstance().getColorTheme().getKeyTextColor());
        view = mIme.onCreateInputView();
        assertEquals(0xFF2C2C30, ((ColorDrawable) view.findViewById(R.id.keyboard_strip).getBackground()).getColor());

        KeyboardSwitcher.getInstance().switchThemeById(0);
        assertFalse(SelfDefineTheme.getInstance().mIsSelfEnable);
    }

    @Test
    public void paletteTextReachesTheEditor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText editText = new EditText(activity);
        activity.setContentView(editText);
        EditorInfo editorInfo = new EditorInfo();
        ((InputMethodService.InputMethodImpl) mIme.onCreateInputMethodInterface())
                .bindInput(new InputBinding(editText.onCreateInputConnection(editorInfo), null, 0, 0));
        View view = mIme.onCreateInputView();
        mIme.showPanel(new View(mIme));
        assertEquals(View.GONE, view.findViewById(R.id.keyboard_strip).getVisibility());

        mIme.onTextInput("(^_^)");
        mIme.onCodeInput(LatinIME.CODE_DELETE, -1, -1, false);
        assertEquals("(^_^", editText.getText().toString());
        mIme.onCodeInput(LatinIME.CODE_ALPHA_FROM_EMOJI, -1, -1, false);
        assertEquals(View.VISIBLE, view.findViewById(R.id.keyboard_strip).getVisibility());
    }

    @Test
    public void soundSwitchChangesThePackThatClicks() {
        View emojiKey = mIme.onCreateInputView().findViewById(R.id.strip_emoji_key);
        CustomSoundManager sounds = CustomSoundManager.getVoiceManagerInstances(ImeApplication.getInstance());
        SoundPool pool = ReflectionHelpers.getField(sounds, "mSoundPool");
        SoundInfo tick = SoundDbOperator.querySoundByPackageName(mIme, "com.dalrivo.keyboard.sound.tick");
        String click = tick.getFilePath() + "/voice_writer.ogg";
        emojiKey.performClick();
        assertFalse(shadowOf(pool).wasPathPlayed(click));

        sounds.switchSoundById(tick.getId());
        emojiKey.performClick();
        assertTrue(shadowOf(pool).wasPathPlayed(click));
    }
}

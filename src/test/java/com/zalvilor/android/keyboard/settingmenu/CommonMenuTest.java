/*
 * Checks the keyboard's common menu, which opens from the strip's menu key. Its items must fit
 * inside it, and its switch closes it. The theme, autocorrect and shortcut items change a setting
 * or type text. The language and settings items start their screens. Resize changes the keyboard
 * height, also in an open preview, and the layout item opens its second-level page. Setup resets
 * the theme records and opens the menu, and tap and idle advance the main looper one second so
 * slides finish between taps.
 */
package com.zalvilor.android.keyboard.settingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.settings.SettingsActivity;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.dalrivo.keyboard.Screen;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.market.theme.PreviewKeyboardActivity;
import com.zalvilor.android.keyboard.preference.ThemePreference;
import com.zalvilor.android.keyboard.settings.LanguageAndDictionary.DictionaryDownloaderManager;
import com.zalvilor.android.keyboard.settings.LanguageAndDictionary.LanguageSettingActicity;
import com.zalvilor.android.keyboard.theme.ThemeDbOperator;
import com.zalvilor.android.keyboard.theme.ThemeInfo;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CommonMenuTest {
    /**
     * The application gives the tests its content resolver, its preferences and the activities and
     * services it started.
     */
    private final ImeApplication mApp = ImeApplication.getInstance();
    private LatinIME mIme;
    private EditText mEditor;
    private View mInputView;
    private CommonMenu mMenu;

    @Before
    public void openTheMenuFromTheMenuKey() {
        // All theme rows are deleted before the defaults are written, so the theme list holds only
        // the defaults. themePageAppliesTheTappedTheme indexes into that list.
        mApp.getContentResolver().delete(ThemeDbOperator.THEME_INFO_URL, null, null);
        ThemePreference.initDefaultTheme();
        mIme = Robolectric.buildService(LatinIME.class).create().get();
        mEditor = new EditText(mIme);
        ((InputMethodService.InputMethodImpl) mIme.onCreateInputMethodInterface())
                .bindInput(new InputBinding(mEditor.onCreateInputConnection(new EditorInfo()), null, 0, 0));
        mInputView = mIme.onCreateInputView();
        mMenu = (CommonMenu) mInputView.findViewById(R.id.common_menu);
        // The menu must stay hidden until the menu key is tapped. The idle lets the show run.
        assertFalse(mMenu.isShowing());
        mInputView.findViewById(R.id.strip_menu_key).performClick();
        idle();
        assertTrue(mMenu.isShowing());
    }

    /** Runs the slides and lets the next tap count as a new one. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void tap(int id) {
        mMenu.findViewById(id).performClick();
        idle();
    }

    /**
     * Uses window coordinates, so the menu and its items are compared in one frame.
     */
    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Returns how many items lie in the view; fails on one outside the menu. */
    private int itemsWithinTheMenu(View view) {
        // A MenuItemView is counted as one, and its children are not searched. Rect.contains is
        // false when the menu's rect is empty, so a menu that was never laid out fails this check.
        if (view instanceof MenuItemView) {
            assertTrue(bounds(view) + " outside " + bounds(mMenu), bounds(mMenu).contains(bounds(view)));
            return 1;
        }
        int items = 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            items += itemsWithinTheMenu(((ViewGroup) view).getChildAt(i));
        }
        return items;
    }

    @Test
    public void everyFirstLevelItemLiesWithinTheMenu() {
        // Attaching the input view to an activity gives views their real sizes. The pager must
        // hold 10 items, all inside the menu.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(mInputView);
        idle();
        assertEquals(10, itemsWithinTheMenu(mMenu.findViewById(R.id.common_menu_pager)));
    }

    @Test
    public void menuClosesFromItsSwitch() {
        tap(R.id.switch_common_menu);
        assertFalse(mMenu.isShowing());
        assertEquals(View.VISIBLE, mInputView.findViewById(R.id.keyboard_strip).getVisibility());

        // Reopened, the slide runs the show's two animators alone, not again with the close's.
        mInputView.findViewById(R.id.strip_menu_key).performClick();
        idle();
        AnimatorSet slide = ReflectionHelpers.getField(mMenu, "mAnimatorSet");
        assertEquals(2, slide.getChildAnimations().size());
    }

    @Test
    public void themePageAppliesTheTappedTheme() {
        tap(R.id.theme_common_menu);
        assertEquals(View.VISIBLE, mMenu.findViewById(R.id.back_item_common_menu).getVisibility());
        ListView list = (ListView) mMenu.findViewById(R.id.common_menu_page_list);
        List<ThemeInfo> themes = ThemeDbOperator.queryList(mIme);
        // Worked case: if themes[0] has selectType 1, dark is 1, the checked row is 0, and row 1
        // is tapped. Otherwise dark is 0, row 1 is checked, and row 0 is tapped. Either way,
        // tapping the unchecked row must make its theme the selected one.
        int dark = themes.get(0).getSelectType() == 1 ? 1 : 0;
        assertEquals(1 - dark, list.getCheckedItemPosition());

        list.performItemClick(null, dark, dark);
        assertEquals(themes.get(dark).getId(), ThemeDbOperator.querySelectedTheme(mIme).getId());
    }

    @Test
    public void autoCorrectFlipsItsSetting() {
        ImageView icon = (ImageView) mMenu.findViewById(R.id.autocorrect_switch);
        // getCreatedFromResId tells which drawable resource the icon shows. It must change from
        // the on switch to the off switch.
        assertEquals(R.drawable.ic_menu_switch_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
        tap(R.id.autocorrect_common_menu);
        assertFalse(Settings.readAutoCorrectEnabled(PreferenceManager.getDefaultSharedPreferences(mApp), null));
        assertEquals(R.drawable.ic_menu_switch_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void settingsAndLanguageOpenTheirScreens() throws Exception {
        StandIn.start();
        // The dictionary data is fetched and the test waits until the cache fills. Only then does
        // the language screen have rows, with "English (US)" first.
        DictionaryDownloaderManager.getInstance().getDictionaryData(mApp);
        StandIn.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !((String) SharedPreferencesUtils.get("dictionary_net_cache", "")).isEmpty();
            }
        });
        tap(R.id.layout_language_menu);
        Intent language = shadowOf(mApp).getNextStartedActivity();
        assertEquals(LanguageSettingActicity.class.getName(), language.getComponent().getClassName());
        // The language screen is built from the intent the menu started.
        LanguageSettingActicity screen = Robolectric.buildActivity(LanguageSettingActicity.class, language).setup().get();
        assertEquals("English (US)", ((ListView) screen.findViewById(R.id.language_list)).getItemAtPosition(0));

        tap(R.id.setting_common_menu);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resizeChangesTheHeightAndTheOpenPreviewFollows() {
        // The preview stays open during the resize. The strip height and the starting keyboard
        // height are read before the change.
        ActivityController<PreviewKeyboardActivity> preview = Robolectric.buildActivity(PreviewKeyboardActivity.class).setup();
        View area = preview.get().findViewById(R.id.input_area);
        int strip = mIme.getResources().getDimensionPixelSize(R.dimen.config_suggestions_strip_height);
        int height = ResourceUtils.getKeyboardHeight(mIme.getResources(), Settings.getInstance().getCurrent());
        tap(R.id.resize_common_menu);
        assertFalse(mMenu.isShowing());
        ((SeekBar) mInputView.findViewById(R.id.keyboard_resize_bar)).setProgress(100);
        mInputView.findViewById(R.id.keyboard_resize_done).performClick();
        idle();
        preview.pause().stop().destroy();

        assertEquals(Math.round(height * 1.5f),
                ResourceUtils.getKeyboardHeight(mIme.getResources(), Settings.getInstance().getCurrent()));
        assertEquals(Math.round(height * 1.5f) + strip, area.getHeight());
        assertEquals(View.VISIBLE, mInputView.findViewById(R.id.keyboard_strip).getVisibility());
    }

    @Test
    public void shortcutsPageTypesAStoredPhrase() {
        // Two phrases are stored in order under the theme authority's ShortcutInfo table. Tapping
        // row 1 must type the second phrase.
        Uri shortcuts = Uri.parse("content://" + mApp.getString(R.string.theme_authority) + "/ShortcutInfo");
        for (String phrase : new String[]{"On my way!", "See you soon"}) {
            ContentValues values = new ContentValues();
            values.put("phrase", phrase);
            mApp.getContentResolver().insert(shortcuts, values);
        }
        tap(R.id.shortcut_common_menu);
        ListView list = (ListView) mMenu.findViewById(R.id.common_menu_page_list);
        list.performItemClick(null, 1, 1);
        assertEquals("See you soon", mEditor.getText().toString());
    }

    @Test
    public void keyboardLayoutItemOpensItsPage() {
        tap(R.id.keyboard_layout_common_menu);
        assertEquals(View.VISIBLE, mMenu.findViewById(R.id.back_item_common_menu).getVisibility());
        // The texts gathered from the second-level page must be exactly the one "Keyboard layout"
        // line.
        assertEquals("Keyboard layout\n", Screen.texts(mMenu.findViewById(R.id.common_menu_secondlevel)));
    }
}

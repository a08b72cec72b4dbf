/*
 * Covers MarketManageActivity's expandable list of installed items, grouped by category. setUp
 * empties the four content tables, resets the sound manager singleton and marks the keyboard
 * enabled and default. installed() fills the shared fields of an info object, which the test then
 * inserts itself. open() starts the screen with a market_type extra and keeps its list. The
 * helpers render group headers and child rows through the list's adapter and click groups by their
 * flat position. The tests check group order and expansion, applying a theme and a sound, and
 * deleting a marked sticker in edit mode.
 */
package com.zalvilor.android.keyboard.market.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.inputmethod.latin.common.FileUtils;
import com.dalrivo.keyboard.Screen;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.db.IdUtils;
import com.zalvilor.android.keyboard.market.theme.PreviewKeyboardActivity;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiDbOperator;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiInfo;
import com.zalvilor.android.keyboard.sound.CustomSoundManager;
import com.zalvilor.android.keyboard.sound.SoundDbOperator;
import com.zalvilor.android.keyboard.sound.SoundInfo;
import com.zalvilor.android.keyboard.sticker.NetStickerInfo;
import com.zalvilor.android.keyboard.sticker.StickerDbOperator;
import com.zalvilor.android.keyboard.theme.ThemeDbOperator;
import com.zalvilor.android.keyboard.theme.ThemeInfo;
import com.zalvilor.android.keyboard.view.MarketItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MarketManageActivityTest {
    private ImeApplication mApp;
    private MarketManageActivity mManage;
    private ExpandableListView mList;

    /** This keyboard enabled and chosen; empty tables as on a fresh install. */
    @Before
    public void setUp() {
        mApp = ImeApplication.getInstance();
        for (Uri table : new Uri[] {ThemeDbOperator.THEME_INFO_URL, EmojiDbOperator.EMOJI_INFO_URL,
                SoundDbOperator.SOUND_INFO_URL, StickerDbOperator.STICKER_INFO_URL}) {
            mApp.getContentResolver().delete(table, null, null);
        }
        ReflectionHelpers.setStaticField(CustomSoundManager.class, "sCustomSoundManager", null);
        InputMethodInfo ime = new InputMethodInfo(mApp.getPackageName(), "com.android.inputmethod.latin.LatinIME", "kb", null);
        shadowOf((InputMethodManager) mApp.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(Collections.singletonList(ime));
        Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime.getId());
    }

    /**
     * Sets only id, name, net id and file path, then returns the same object, so callers can set
     * more fields or pass it straight to insert.
     */
    private <T extends BaseInfo> T installed(T info, String name, int netId, String path) {
        info.setId(IdUtils.getDBId());
        info.setName(name);
        info.setNetId(netId);
        info.setFilePath(path);
        return info;
    }

    private void open(String marketType) {
        Intent intent = new Intent(mApp, MarketManageActivity.class).putExtra("market_type", marketType);
        mManage = Robolectric.buildActivity(MarketManageActivity.class, intent).setup().get();
        mList = (ExpandableListView) mManage.findViewById(R.id.lv_main);
    }

    private String groups() {
        StringBuilder titles = new StringBuilder();
        for (int g = 0; g < mList.getExpandableListAdapter().getGroupCount(); g++) {
            // Each header is rendered with its current expanded state, which decides whether it
            // reads "Collapse" or "Show more" in the expected strings.
            titles.append(Screen.texts(mList.getExpandableListAdapter().getGroupView(g, mList.isGroupExpanded(g), null, mList)));
        }
        return titles.toString();
    }

    private View child(int group, int child) {
        // isLastChild is passed as false, and a null convertView gives a new view on each call.
        return mList.getExpandableListAdapter().getChildView(group, child, false, null, mList);
    }

    private void clickGroup(int group) {
        // The packed group position is turned into a flat position, so the click goes through the
        // list's own item-click handling as a tap would.
        mList.performItemClick(null, mList.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
    }

    @Test
    public void listsByCategoryAndAppliesAThemeAndASound() throws IOException {
        String apk = mApp.mSkinDexPath + "/dark.apk";
        // The theme file is copied from assets so that the stored path points at a real file.
        FileUtils.copyFileFromAssets(mApp, "skin/theme_dark.apk", apk);
        ThemeInfo dark = installed(new ThemeInfo(), "Dark", 101, apk);
        dark.setPackageName("com.dalrivo.keyboard.theme.dark");
        ThemeDbOperator.insert(mApp, dark);
        EmojiDbOperator.insert(mApp, installed(new EmojiInfo(), "Smile", 201, mApp.mEmojiDexPath + "/smile.apk"));
        NetStickerInfo cats = installed(new NetStickerInfo(), "Cats", 301, mApp.mStickerDexPath + "/cats.zip");
        StickerDbOperator.insert(mApp, cats);
        FileUtils.copyFileFromAssets(mApp, "sound/sound_tick.apk", mApp.mSoundDexPath + "/tick.apk");
        // Only .ogg entries are extracted; the sound's file path is the folder they land in, not
        // the archive.
        FileUtils.unZipSomeFile(mApp.mSoundDexPath + "/tick.apk", mApp.mSoundDexPath + "/tick", new String[] {".ogg"});
        SoundInfo tick = installed(new SoundInfo(), "Tick", 401, mApp.mSoundDexPath + "/tick");
        SoundDbOperator.insert(mApp, tick);

        open("theme");
        // Groups come in the order themes, emojis, stickers, sounds, and only the requested
        // "theme" group starts expanded.
        assertEquals("Themes\nCollapse\nEmojis\nShow more\nStickers\nShow more\nSounds\nShow more\n", groups());
        assertTrue(mList.isGroupExpanded(0));
        ((MarketItemView) child(0, 0).findViewById(R.id.left_item)).buttonClick();
        // The row's button selects Dark and also starts PreviewKeyboardActivity.
        assertEquals(dark.getId(), ThemeDbOperator.querySelectedTheme(mApp).getId());
        assertEquals(PreviewKeyboardActivity.class.getName(),
                shadowOf(mManage).getNextStartedActivity().getComponent().getClassName());

        clickGroup(3);
        // Expanding the sounds group collapses the themes group, so only one group is open at a
        // time.
        assertTrue(mList.isGroupExpanded(3));
        assertFalse(mList.isGroupExpanded(0));
        View row = child(3, 0);
        ((MarketItemView) row.findViewById(R.id.left_item)).buttonClick();
        assertEquals(tick.getId(), SoundDbOperator.querySelectedSound(mApp).getId());
        row.findViewById(R.id.left_play).performClick();
        // The pool is read after the play click and must have played voice_writer.ogg from the
        // Tick folder.
        SoundPool pool = ReflectionHelpers.getField(CustomSoundManager.getVoiceManagerInstances(mApp), "mTextSoundPool");
        assertTrue(shadowOf(pool).wasPathPlayed(tick.getFilePath() + "/voice_writer.ogg"));
    }

    @Test
    public void editModeDeletesAMarkedStickerAndItsFiles() throws IOException {
        // Only an emoji pack and a sticker pack are stored, so only those two groups appear.
        EmojiDbOperator.insert(mApp, installed(new EmojiInfo(), "Smile", 201, mApp.mEmojiDexPath + "/smile.apk"));
        File zip = new File(mApp.mStickerDexPath, "cats.zip");
        File unzipped = new File(mApp.mStickerDexPath, "cats/head.png");
        unzipped.getParentFile().mkdirs();
        // Both files must be newly created, so that their removal later shows the delete happened;
        // createNewFile returns false if a file already exists.
        assertTrue(zip.createNewFile() && unzipped.createNewFile());
        NetStickerInfo cats = installed(new NetStickerInfo(), "Cats", 301, zip.getPath());
        // The unzip path is the cats folder, the one checked for removal at the end.
        cats.setUnzipPath(unzipped.getParent());
        StickerDbOperator.insert(mApp, cats);

        open("emoji");
        assertEquals("Emojis\nCollapse\nStickers\nShow more\n", groups());
        // With no theme installed the emoji group is the first: its dialog still wears the emoji colour.
        child(0, 0).findViewById(R.id.left_item).performClick();
        // The dialog opened by the row click is taken from ShadowDialog.
        TextView name = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title_name);
        // The colour is looked up by EMOJI_INDEX, a category index, not by the group's position in
        // the list.
        assertEquals(mManage.getResources().getIntArray(R.array.tab_item_color)[MarketManageActivity.EMOJI_INDEX],
                name.getCurrentTextColor());

        clickGroup(1);
        // The right button starts edit mode here; pressed again at the end, it deletes the marked
        // sticker.
        mManage.findViewById(R.id.btn_layout_right).performClick();
        child(1, 0).findViewById(R.id.single_market_item).performClick();
        // Leaving edit mode drops the mark; marked again in a new edit, the sticker is deleted.
        mManage.findViewById(R.id.btn_layout_left).performClick();
        mManage.findViewById(R.id.btn_layout_right).performClick();
        child(1, 0).findViewById(R.id.single_market_item).performClick();
        mManage.findViewById(R.id.btn_layout_right).performClick();
        // With true, queryDownloadList must return nothing, and both the zip and its unzip folder
        // must be gone.
        assertTrue(StickerDbOperator.queryDownloadList(mApp, true).isEmpty());
        assertFalse(zip.exists() || unzipped.getParentFile().exists());
        // With the sticker gone, the Stickers group disappears and only Emojis is left.
        assertEquals("Emojis\nShow more\n", groups());
    }
}

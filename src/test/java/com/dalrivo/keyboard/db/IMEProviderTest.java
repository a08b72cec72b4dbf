/*
 * Robolectric tests of IMEProvider and the per-table operator helpers. Each of six table paths
 * must take an insert, an update, a query and a delete through a ContentResolver, and a path with
 * an id suffix or an unknown name must be refused with IllegalArgumentException. The operators
 * must find, select and delete rows by id and by package name.
 */
package com.dalrivo.keyboard.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.db.IdUtils;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiDbOperator;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiInfo;
import com.zalvilor.android.keyboard.sound.SoundDbOperator;
import com.zalvilor.android.keyboard.sound.SoundInfo;
import com.zalvilor.android.keyboard.sticker.NetStickerInfo;
import com.zalvilor.android.keyboard.sticker.StickerDbOperator;
import com.zalvilor.android.keyboard.theme.ThemeDbOperator;
import com.zalvilor.android.keyboard.theme.ThemeInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IMEProviderTest {
    private static final String[] PATHS = {"ThemeInfo", "EmojiInfo", "ShortcutInfo", "SoundInfo", "FontInfo", "StickerInfo"};
    private final ContentResolver mResolver = ImeApplication.getInstance().getContentResolver();

    @Before
    public void emptyTables() {
        // The application seeds the bundled themes and sounds when it starts.
        for (String path : PATHS) {
            // A null selection deletes every row of the table, so each test starts from empty
            // tables.
            mResolver.delete(Uri.parse("content://" + IMEProvider.AUTHORITY + "/" + path), null, null);
        }
    }

    @Test
    public void eachTableTakesInsertQueryUpdateDelete() {
        for (String path : PATHS) {
            Uri uri = Uri.parse("content://" + IMEProvider.AUTHORITY + "/" + path);
            ContentValues values = new ContentValues();
            // Inserting with an explicit _id of 5 must return a URI that ends in that id.
            values.put("_id", 5);
            long id = ContentUris.parseId(mResolver.insert(uri, values));
            assertEquals(path, 5, id);
            String[] args = {String.valueOf(id)};
            // The update moves the row's _id from 5 to 105, matched by the old id, and must report
            // one changed row.
            values.put("_id", id + 100);
            assertEquals(path, 1, mResolver.update(uri, values, "_id = ?", args));
            Cursor cursor = mResolver.query(uri, null, null, null, null);
            // The table was emptied before, so the first row is the one just updated.
            assertTrue(path, cursor.moveToFirst());
            assertEquals(path, id + 100, cursor.getLong(cursor.getColumnIndex("_id")));
            cursor.close();
            // Deleting by the new id 105 removes that row, leaving the table empty again.
            assertEquals(path, 1, mResolver.delete(uri, "_id = ?", new String[]{String.valueOf(id + 100)}));
        }
    }

    @Test
    public void unknownUriIsRefused() {
        // A known table with an id suffix is refused just like an unknown table, so the provider
        // accepts bare table paths only.
        for (String path : new String[]{"ThemeInfo/5", "Nothing"}) {
            try {
                mResolver.query(Uri.parse("content://" + IMEProvider.AUTHORITY + "/" + path), null, null, null, null);
                // Reached only if the query did not throw.
                fail(path);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void operatorsFindRowsByTheirKeys() {
        ImeApplication app = ImeApplication.getInstance();
        // The two ids drawn here are used for the theme, sound and emoji rows below.
        int first = IdUtils.getDBId();
        int second = IdUtils.getDBId();
        assertTrue(second > first && first > 1000);

        ThemeInfo theme = new ThemeInfo();
        theme.setId(first);
        theme.setNetId(7);
        theme.setPackageName("com.theme.blue");
        // With select type 1 the row comes back as the selected theme.
        theme.setSelectType(1);
        ThemeDbOperator.insert(app, theme);
        assertEquals(first, ThemeDbOperator.queryThemeByPackageName(app, "com.theme.blue").getId());
        assertEquals(first, ThemeDbOperator.querySelectedTheme(app).getId());
        // The single inserted theme is the only row in the downloaded list.
        assertEquals(1, ThemeDbOperator.queryDownloadedList(app).size());
        ThemeDbOperator.deleteByThemeId(app, first);
        assertNull(ThemeDbOperator.querySelectedThemeById(app, first));

        for (int id : new int[]{first, second}) {
            SoundInfo sound = new SoundInfo();
            sound.setId(id);
            sound.setPackageName("sound" + id);
            SoundDbOperator.insert(app, sound);
        }
        // Selecting the second sound after the first makes querySelectedSound return the second.
        SoundDbOperator.setSelected(app, first);
        SoundDbOperator.setSelected(app, second);
        assertEquals(second, SoundDbOperator.querySelectedSound(app).getId());
        assertEquals(first, SoundDbOperator.querySoundByPackageName(app, "sound" + first).getId());
        SoundDbOperator.deleteByVoiceId(app, second);
        assertNull(SoundDbOperator.querySoundById(app, second));

        EmojiInfo emoji = new EmojiInfo();
        emoji.setId(second);
        emoji.setPackageName("com.emoji.red");
        EmojiDbOperator.insert(app, emoji);
        assertEquals(second, EmojiDbOperator.queryEmojiByPackageName(app, "com.emoji.red").getId());
        EmojiDbOperator.deleteByEmojiId(app, second);
        assertTrue(EmojiDbOperator.queryList(app).isEmpty());

        NetStickerInfo sticker = new NetStickerInfo();
        sticker.setId(3);
        sticker.setUnzipPath("/stickers/3");
        // Inserting the same sticker twice still gives one row in the downloaded list.
        StickerDbOperator.insert(app, sticker);
        StickerDbOperator.insert(app, sticker);
        assertEquals(1, StickerDbOperator.queryDownloadList(app, true).size());
        StickerDbOperator.deleteById(app, 3);
        assertTrue(StickerDbOperator.queryDownloadList(app, true).isEmpty());
    }
}

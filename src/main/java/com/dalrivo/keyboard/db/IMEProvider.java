/*
 * Exposes six SQLite tables of keyboard customisation data through a content provider under one
 * authority. Each call first maps the request URI to a table name through the static UriMatcher,
 * then runs the query, insert, update or delete on the database from DataBaseHelper. Writes call
 * notifyChange on the request URI, and query registers that same URI on the returned cursor, so
 * observers of a table's URI learn of writes to it. Database errors are logged and become null,
 * zero or a -1 row id, while an unknown URI throws before any database work.
 */
package com.dalrivo.keyboard.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.zalvilor.android.keyboard.db.DataBaseHelper;
import com.zalvilor.android.keyboard.utils.DebugLog;

public class IMEProvider extends ContentProvider {
    public static final String TAG = "IMEProvider";
    public static final String AUTHORITY = "com.dalrivo.keyboard.selfdefine";

    private static final int THEME_INFO_INDEX = 1;
    private static final int FONT_INFO_INDEX = 2;
    private static final int EMOJI_INFO_INDEX = 3;
    private static final int SHORTCUT_INFO_INDEX = 4;
    private static final int SOUND_INFO_INDEX = 5;
    private static final int STICKER_INFO_INDEX = 6;

    /**
     * Only the six exact paths match; no '#' or '*' patterns are added, so a URI with an appended
     * row id, such as .../ThemeInfo/5, gives NO_MATCH and is rejected by getTableFromUriMatch.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, "ThemeInfo", THEME_INFO_INDEX);
        sUriMatcher.addURI(AUTHORITY, "EmojiInfo", EMOJI_INFO_INDEX);
        sUriMatcher.addURI(AUTHORITY, "ShortcutInfo", SHORTCUT_INFO_INDEX);
        sUriMatcher.addURI(AUTHORITY, "SoundInfo", SOUND_INFO_INDEX);
        sUriMatcher.addURI(AUTHORITY, "FontInfo", FONT_INFO_INDEX);
        sUriMatcher.addURI(AUTHORITY, "StickerInfo", STICKER_INFO_INDEX);
    }

    /**
     * Set in onCreate; no database is opened there, since each operation asks the helper for a
     * readable or writable database when it runs.
     */
    DataBaseHelper mDataBase;

    @Override
    public boolean onCreate() {
        mDataBase = DataBaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // The builder covers a single table with no grouping or having clause; projection,
        // selection and sort order pass through as given.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Called outside the try, so an unknown URI throws IllegalArgumentException to the caller
        // instead of yielding null.
        String table = getTableFromUriMatch(uri);
        qb.setTables(table);
        SQLiteDatabase db = mDataBase.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = qb.query(db,   projection,  selection, selectionArgs,
                    null, null, sortOrder);
            // Ties the cursor to the request URI so that notifyChange from insert, update or
            // delete on that URI tells its observers to requery.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (Exception e) {
            // Any failure here, including bad SQL in selection or sortOrder, returns null instead
            // of a cursor.
            DebugLog.logi(TAG, "query exception", e);
            cursor = null;
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = getTableFromUriMatch(uri);
        SQLiteDatabase db = mDataBase.getWritableDatabase();
        int count=0;
        try {
            count = db.delete(table, selection, selectionArgs);
            // Notifies only when the delete did not throw; a delete that matched zero rows still
            // notifies.
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            DebugLog.logi(TAG, "delete exception", e);
            count = 0;
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Reports no MIME type for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        String table = getTableFromUriMatch(uri);
        final ContentValues values;
        if (initialValues != null) {
            // Copying leaves the caller's ContentValues unchanged; a null argument becomes an
            // empty set.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        long rowId = -1L;
        try {
            // SQLiteDatabase.insert reports failure as -1, and a thrown exception also leaves
            // rowId at -1.
            rowId = mDataBase.getWritableDatabase().insert(table, null, values);
        } catch (Exception e) {
            DebugLog.logi(TAG, "insert exception ", e);
        }
        // Appends the row id to the request URI, e.g. .../SoundInfo with id 7 gives
        // .../SoundInfo/7; on failure the appended id is -1, and observers are notified in both
        // cases.
        Uri userUri = ContentUris.withAppendedId(uri, rowId);
        getContext().getContentResolver().notifyChange(uri, null);
        return userUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        String table = getTableFromUriMatch(uri);
        SQLiteDatabase db = mDataBase.getWritableDatabase();
        int count = 0;
        try {
            // count is the number of rows changed; it stays 0 when nothing matched or when the
            // update throws.
            count = db.update(table, values, selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            DebugLog.logi(TAG, "update exception ", e);
            count = 0;
        }
        return count;
    }

    /**
     * Turns a matched code into its table name, which is the path with a lowercase first letter,
     * e.g. ThemeInfo becomes themeInfo.
     */
    private String getTableFromUriMatch(Uri uri) throws IllegalArgumentException {
        String table;
        switch (sUriMatcher.match(uri)) {
            case THEME_INFO_INDEX:
                table = "themeInfo";
                break;
            case FONT_INFO_INDEX:
                table = "fontInfo";
                break;
            case EMOJI_INFO_INDEX:
                table = "emojiInfo";
                break;
            case SHORTCUT_INFO_INDEX:
                table = "shortcutInfo";
                break;
            case SOUND_INFO_INDEX:
                table = "soundInfo";
                break;
            case STICKER_INFO_INDEX:
                table = "stickerInfo";
                break;
            default:
                // For an unlisted path the logged match is UriMatcher.NO_MATCH, which is -1.
                DebugLog.logi(TAG, "uri match : " + sUriMatcher.match(uri));
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

}

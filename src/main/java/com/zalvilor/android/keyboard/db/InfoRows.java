/*
 * Shared mapping between BaseInfo objects and rows of the theme, emoji and sound tables, reached
 * through the ContentResolver at the Uri the caller passes. The caller also passes idColumn, the
 * name of the table's own id column. toValues and insert write the stored fields, select moves the
 * single select_type 1 flag, and query builds objects of the requested class from the matching
 * rows.
 */
package com.zalvilor.android.keyboard.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.sound.SoundInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of themeInfo, emojiInfo and soundInfo: the same columns but for the name of the id
 * (theme_id, emoji_id, sound_id); soundInfo adds use_type.
 */
public class InfoRows {
    /**
     * The row's values less select_type, which only the selection moves.
     */
    public static ContentValues toValues(BaseInfo info, String idColumn) {
        ContentValues values = new ContentValues();
        // The local id goes in the named column; _id stays the provider's autoincrement key.
        values.put(idColumn, info.getId());
        values.put("net_id", info.getNetId());
        values.put("name", info.getName());
        values.put("package_name", info.getPackageName());
        values.put("file_path", info.getFilePath());
        values.put("file_name", info.getFileName());
        // preview_url holds the local preview file path.
        values.put("preview_url", info.getPreviewFilePath());
        if (info instanceof SoundInfo) {
            values.put("use_type", ((SoundInfo) info).getUseType());
        }
        return values;
    }

    public static long insert(Context context, Uri uri, BaseInfo info, String idColumn) {
        ContentValues values = toValues(info, idColumn);
        values.put("select_type", info.getSelectType());
        // The provider's returned Uri ends in the new row's _id, which parseId reads. A null Uri
        // from the provider makes this throw.
        return ContentUris.parseId(context.getContentResolver().insert(uri, values));
    }

    /**
     * Makes the row with this id the only one with select_type 1 (an id with no row: none).
     */
    public static void select(Context context, Uri uri, String idColumn, int id) {
        ContentValues values = new ContentValues();
        values.put("select_type", 0);
        // Clearing every selected row first means the second update leaves exactly one row at 1.
        // The two updates are separate, so a reader between them sees no selection.
        context.getContentResolver().update(uri, values, "select_type = ?", new String[]{"1"});
        values.put("select_type", 1);
        // Example: rows 1001 (selected) and 1002; select(..., 1002) sets 1001 to 0, then 1002 to
        // 1. With an id that has no row, nothing ends up selected.
        context.getContentResolver().update(uri, values, idColumn + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Every stored row is an installed pack, so each comes back with download type 2.
     */
    public static <T extends BaseInfo> List<T> query(Context context, Uri uri, String idColumn, Class<T> type,
            String select, String... args) {
        List<T> list = new ArrayList<T>();
        // A null projection returns every column; a null select returns every row.
        Cursor cursor = context.getContentResolver().query(uri, null, select, args, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                // T needs a public no-argument constructor; otherwise the reflective failure is
                // rethrown as IllegalArgumentException naming the class.
                T info = type.newInstance();
                info.setId(cursor.getInt(cursor.getColumnIndex(idColumn)));
                info.setNetId(cursor.getInt(cursor.getColumnIndex("net_id")));
                info.setName(cursor.getString(cursor.getColumnIndex("name")));
                info.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
                info.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
                info.setFileName(cursor.getString(cursor.getColumnIndex("file_name")));
                info.setPreviewFilePath(cursor.getString(cursor.getColumnIndex("preview_url")));
                info.setSelectType(cursor.getInt(cursor.getColumnIndex("select_type")));
                // use_type is read only for SoundInfo, since only soundInfo has that column.
                if (info instanceof SoundInfo) {
                    ((SoundInfo) info).setUseType(cursor.getInt(cursor.getColumnIndex("use_type")));
                }
                info.setDownloadType(2);
                list.add(info);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName(), e);
        } finally {
            // Closes the cursor whether the loop ends normally or throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public static <T> T first(List<T> list) {
        // Null for an empty list, e.g. when a query matches no row.
        return list.isEmpty() ? null : list.get(0);
    }
}

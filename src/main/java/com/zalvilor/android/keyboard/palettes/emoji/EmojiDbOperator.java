package com.zalvilor.android.keyboard.palettes.emoji;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.ImeApplication;

import java.util.ArrayList;
import java.util.List;

public class EmojiDbOperator {
    /**
     * Built when the class loads, so the ImeApplication instance must already exist.
     */
    public static final Uri EMOJI_INFO_URL = Uri.parse("content://"
            + ImeApplication.getInstance().getString(R.string.theme_authority)
            + "/EmojiInfo");

    public static long insert(Context context, EmojiInfo info) {
        ContentValues values = new ContentValues();
        values.put("emoji_id", info.getId());
        values.put("net_id", info.getNetId());
        values.put("name", info.getName());
        values.put("package_name", info.getPackageName());
        values.put("file_path", info.getFilePath());
        values.put("file_name", info.getFileName());
        values.put("preview_url", info.getPreviewFilePath());
        values.put("select_type", info.getSelectType());
        Uri uri = context.getContentResolver().insert(EMOJI_INFO_URL, values);
        return ContentUris.parseId(uri);
    }

    public static List<EmojiInfo> queryList(Context context) {
        return query(context, null, null);
    }

    /**
     * Emoji packs that came from the market (net_id above 0).
     */
    public static List<EmojiInfo> queryDownloadedList(Context context) {
        return query(context, "net_id > ?", new String[]{"0"});
    }

    public static EmojiInfo queryEmojiByPackageName(Context context, String packageName) {
        return first(query(context, "package_name = ?", new String[]{packageName}));
    }

    public static int deleteByEmojiId(Context context, int emojiId) {
        return context.getContentResolver().delete(EMOJI_INFO_URL, "emoji_id = ?",
                new String[]{String.valueOf(emojiId)});
    }

    private static EmojiInfo first(List<EmojiInfo> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Every stored row is an installed emoji pack, so each comes back with download type 2.
     */
    private static List<EmojiInfo> query(Context context, String select, String[] args) {
        List<EmojiInfo> list = new ArrayList<EmojiInfo>();
        Cursor cursor = context.getContentResolver().query(EMOJI_INFO_URL, null, select, args, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                EmojiInfo info = new EmojiInfo();
                info.setId(cursor.getInt(cursor.getColumnIndex("emoji_id")));
                info.setNetId(cursor.getInt(cursor.getColumnIndex("net_id")));
                info.setName(cursor.getString(cursor.getColumnIndex("name")));
                info.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
                info.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
                info.setFileName(cursor.getString(cursor.getColumnIndex("file_name")));
                info.setPreviewFilePath(cursor.getString(cursor.getColumnIndex("preview_url")));
                info.setSelectType(cursor.getInt(cursor.getColumnIndex("select_type")));
                info.setDownloadType(2);
                list.add(info);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}

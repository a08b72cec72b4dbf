package com.zalvilor.android.keyboard.sound;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.ImeApplication;

import java.util.ArrayList;
import java.util.List;

public class SoundDbOperator {
    /**
     * Built when the class loads, so the ImeApplication instance must already exist.
     */
    public static final Uri SOUND_INFO_URL = Uri.parse("content://"
            + ImeApplication.getInstance().getString(R.string.theme_authority)
            + "/SoundInfo");

    public static long insert(Context context, SoundInfo info) {
        ContentValues values = toValues(info);
        values.put("sound_id", info.getId());
        values.put("select_type", info.getSelectType());
        Uri uri = context.getContentResolver().insert(SOUND_INFO_URL, values);
        return ContentUris.parseId(uri);
    }

    /**
     * Rewrites the row with the sound's id. select_type is left alone: setSelected moves it.
     */
    public static int update(Context context, SoundInfo info) {
        return context.getContentResolver().update(SOUND_INFO_URL, toValues(info),
                "sound_id = ?", new String[]{String.valueOf(info.getId())});
    }

    /**
     * Makes this id the only row with select_type 1.
     */
    public static void setSelected(Context context, int soundId) {
        ContentValues values = new ContentValues();
        values.put("select_type", 0);
        context.getContentResolver().update(SOUND_INFO_URL, values, "select_type = ?",
                new String[]{"1"});
        values.put("select_type", 1);
        context.getContentResolver().update(SOUND_INFO_URL, values, "sound_id = ?",
                new String[]{String.valueOf(soundId)});
    }

    public static List<SoundInfo> queryList(Context context) {
        return query(context, null, null);
    }

    /**
     * Sounds that came from the market (net_id above 0); built-in ones have none.
     */
    public static List<SoundInfo> queryDownloadedList(Context context) {
        return query(context, "net_id > ?", new String[]{"0"});
    }

    public static SoundInfo querySelectedSound(Context context) {
        return first(query(context, "select_type = ?", new String[]{"1"}));
    }

    public static SoundInfo querySoundById(Context context, int soundId) {
        return first(query(context, "sound_id = ?", new String[]{String.valueOf(soundId)}));
    }

    public static SoundInfo querySoundByPackageName(Context context, String packageName) {
        return first(query(context, "package_name = ?", new String[]{packageName}));
    }

    public static int deleteByVoiceId(Context context, int soundId) {
        return context.getContentResolver().delete(SOUND_INFO_URL, "sound_id = ?",
                new String[]{String.valueOf(soundId)});
    }

    private static ContentValues toValues(SoundInfo info) {
        ContentValues values = new ContentValues();
        values.put("net_id", info.getNetId());
        values.put("name", info.getName());
        values.put("package_name", info.getPackageName());
        values.put("file_path", info.getFilePath());
        values.put("file_name", info.getFileName());
        values.put("preview_url", info.getPreviewFilePath());
        values.put("use_type", info.getUseType());
        return values;
    }

    private static SoundInfo first(List<SoundInfo> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Every stored row is an installed sound, so each comes back with download type 2.
     */
    private static List<SoundInfo> query(Context context, String select, String[] args) {
        List<SoundInfo> list = new ArrayList<SoundInfo>();
        Cursor cursor = context.getContentResolver().query(SOUND_INFO_URL, null, select, args, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                SoundInfo info = new SoundInfo();
                info.setId(cursor.getInt(cursor.getColumnIndex("sound_id")));
                info.setNetId(cursor.getInt(cursor.getColumnIndex("net_id")));
                info.setName(cursor.getString(cursor.getColumnIndex("name")));
                info.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
                info.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
                info.setFileName(cursor.getString(cursor.getColumnIndex("file_name")));
                info.setPreviewFilePath(cursor.getString(cursor.getColumnIndex("preview_url")));
                info.setSelectType(cursor.getInt(cursor.getColumnIndex("select_type")));
                info.setUseType(cursor.getInt(cursor.getColumnIndex("use_type")));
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

package com.zalvilor.android.keyboard.theme;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.ImeApplication;

import java.util.ArrayList;
import java.util.List;

public class ThemeDbOperator {
    /**
     * Built when the class loads, so the ImeApplication instance must already exist.
     */
    public static final Uri THEME_INFO_URL = Uri.parse("content://"
            + ImeApplication.getInstance().getString(R.string.theme_authority)
            + "/ThemeInfo");

    public static long insert(Context context, ThemeInfo info) {
        ContentValues values = new ContentValues();
        values.put("theme_id", info.getId());
        values.put("net_id", info.getNetId());
        values.put("name", info.getName());
        values.put("package_name", info.getPackageName());
        values.put("file_path", info.getFilePath());
        values.put("file_name", info.getFileName());
        values.put("preview_url", info.getPreviewFilePath());
        values.put("select_type", info.getSelectType());
        Uri uri = context.getContentResolver().insert(THEME_INFO_URL, values);
        return ContentUris.parseId(uri);
    }

    public static List<ThemeInfo> queryList(Context context) {
        return query(context, null, null);
    }

    /**
     * Themes that came from the market (net_id above 0); built-in ones have none.
     */
    public static List<ThemeInfo> queryDownloadedList(Context context) {
        return query(context, "net_id > ?", new String[]{"0"});
    }

    public static ThemeInfo querySelectedTheme(Context context) {
        return first(query(context, "select_type = ?", new String[]{"1"}));
    }

    public static ThemeInfo querySelectedThemeById(Context context, int themeId) {
        return first(query(context, "theme_id = ?", new String[]{String.valueOf(themeId)}));
    }

    public static ThemeInfo queryThemeByPackageName(Context context, String packageName) {
        return first(query(context, "package_name = ?", new String[]{packageName}));
    }

    public static int deleteByThemeId(Context context, int themeId) {
        return context.getContentResolver().delete(THEME_INFO_URL, "theme_id = ?",
                new String[]{String.valueOf(themeId)});
    }

    private static ThemeInfo first(List<ThemeInfo> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Every stored row is an installed theme, so each comes back with download type 2.
     */
    private static List<ThemeInfo> query(Context context, String select, String[] args) {
        List<ThemeInfo> list = new ArrayList<ThemeInfo>();
        Cursor cursor = context.getContentResolver().query(THEME_INFO_URL, null, select, args, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                ThemeInfo info = new ThemeInfo();
                info.setId(cursor.getInt(cursor.getColumnIndex("theme_id")));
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

/*
 * Singleton SQLiteOpenHelper for the keyboard's database file. On the first open, onCreate runs
 * every statement in CREATE_TABLES, in array order, inside the helper's transaction. Later opens
 * of the same file do not run them again.
 */
package com.zalvilor.android.keyboard.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the database behind IMEProvider: one table per provider path.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "ime.db";
    /**
     * Raising this version runs onUpgrade, which changes nothing. A column added to CREATE_TABLES
     * would then reach only new installs.
     */
    private static final int DB_VERSION = 1;

    /**
     * Column names must match those InfoRows reads and writes. theme, emoji and sound share one
     * layout, and only soundInfo has use_type; stickerInfo has its own layout, without file_name.
     */
    private static final String[] CREATE_TABLES = {
            "CREATE TABLE themeInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, theme_id INTEGER, net_id INTEGER,"
                    + " name TEXT, package_name TEXT, file_path TEXT, file_name TEXT, preview_url TEXT, select_type INTEGER)",
            "CREATE TABLE emojiInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, emoji_id INTEGER, net_id INTEGER,"
                    + " name TEXT, package_name TEXT, file_path TEXT, file_name TEXT, preview_url TEXT, select_type INTEGER)",
            "CREATE TABLE soundInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, sound_id INTEGER, net_id INTEGER,"
                    + " name TEXT, package_name TEXT, file_path TEXT, file_name TEXT, preview_url TEXT, select_type INTEGER,"
                    + " use_type INTEGER)",
            "CREATE TABLE stickerInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, sticker_id INTEGER, net_id INTEGER,"
                    + " name TEXT, package_name TEXT, file_path TEXT, select_type INTEGER, preview_url TEXT,"
                    + " download_time INTEGER, unzip_path TEXT, detail_url TEXT, banner_url TEXT)",
            // No code reads or writes fontInfo yet; the provider maps it, so it exists.
            "CREATE TABLE fontInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT)",
            // The phrases of the keyboard menu's shortcuts page.
            "CREATE TABLE shortcutInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, phrase TEXT)"
    };

    private static DataBaseHelper sInstance;

    /**
     * Synchronized so that two threads calling at once cannot make two helpers on the same file.
     */
    public static synchronized DataBaseHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept, so the static helper holds no activity.
            sInstance = new DataBaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : CREATE_TABLES) {
            db.execSQL(sql);
        }
    }

    /**
     * Empty: an existing database keeps its tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

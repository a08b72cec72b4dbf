/*
 * Static access to the ThemeInfo rows of the provider, keyed by theme_id. Every read goes through
 * the private query helper into InfoRows.query, and single-row lookups take the first result
 * through InfoRows.first. Deleting matches on theme_id.
 */
package com.zalvilor.android.keyboard.theme;

import android.content.Context;
import android.net.Uri;

import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.db.InfoRows;

import java.util.List;

public class ThemeDbOperator {
    /**
     * Built when the class loads, so the ImeApplication instance must already exist.
     */
    public static final Uri THEME_INFO_URL = Uri.parse("content://"
            + ImeApplication.getInstance().getString(R.string.theme_authority)
            + "/ThemeInfo");
    /**
     * The key column used in every match and insert.
     */
    private static final String ID = "theme_id";

    public static long insert(Context context, ThemeInfo info) {
        return InfoRows.insert(context, THEME_INFO_URL, info, ID);
    }

    public static List<ThemeInfo> queryList(Context context) {
        // A null selection with no arguments returns every theme row.
        return query(context, null);
    }

    /**
     * Themes that came from the market (net_id above 0); built-in ones have none.
     */
    public static List<ThemeInfo> queryDownloadedList(Context context) {
        return query(context, "net_id > ?", "0");
    }

    public static ThemeInfo querySelectedTheme(Context context) {
        // The applied theme is the row whose select_type is 1.
        return InfoRows.first(query(context, "select_type = ?", "1"));
    }

    public static ThemeInfo querySelectedThemeById(Context context, int themeId) {
        // Matches on theme_id only; select_type is not checked.
        return InfoRows.first(query(context, ID + " = ?", String.valueOf(themeId)));
    }

    public static ThemeInfo queryThemeByPackageName(Context context, String packageName) {
        return InfoRows.first(query(context, "package_name = ?", packageName));
    }

    public static int deleteByThemeId(Context context, int themeId) {
        // Returns the number of rows deleted, which is 0 when the id is unknown.
        return context.getContentResolver().delete(THEME_INFO_URL, ID + " = ?",
                new String[]{String.valueOf(themeId)});
    }

    private static List<ThemeInfo> query(Context context, String select, String... args) {
        // The selection and its arguments are passed to InfoRows unchanged, with ThemeInfo.class
        // as the row type.
        return InfoRows.query(context, THEME_INFO_URL, ID, ThemeInfo.class, select, args);
    }
}

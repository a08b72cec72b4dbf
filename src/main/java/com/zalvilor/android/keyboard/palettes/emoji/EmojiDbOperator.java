/*
 * Reads, inserts and deletes emoji pack rows through the content provider at EMOJI_INFO_URL. Every
 * query goes through the private query method, which passes an optional selection and its
 * arguments to InfoRows along with the emoji_id column and the EmojiInfo type. Deletes go straight
 * to the ContentResolver.
 */
package com.zalvilor.android.keyboard.palettes.emoji;

import android.content.Context;
import android.net.Uri;

import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.db.InfoRows;

import java.util.List;

public class EmojiDbOperator {
    /**
     * Built when the class loads, so the ImeApplication instance must already exist.
     */
    public static final Uri EMOJI_INFO_URL = Uri.parse("content://"
            + ImeApplication.getInstance().getString(R.string.theme_authority)
            + "/EmojiInfo");
    /**
     * The id column: insert and query hand it to InfoRows, and deleteByEmojiId matches rows on it.
     */
    private static final String ID = "emoji_id";

    public static long insert(Context context, EmojiInfo info) {
        return InfoRows.insert(context, EMOJI_INFO_URL, info, ID);
    }

    public static List<EmojiInfo> queryList(Context context) {
        // A null selection returns every row.
        return query(context, null);
    }

    /**
     * Emoji packs that came from the market (net_id above 0).
     */
    public static List<EmojiInfo> queryDownloadedList(Context context) {
        return query(context, "net_id > ?", "0");
    }

    public static EmojiInfo queryEmojiByPackageName(Context context, String packageName) {
        return InfoRows.first(query(context, "package_name = ?", packageName));
    }

    public static int deleteByEmojiId(Context context, int emojiId) {
        // Returns how many rows were removed, as ContentResolver.delete reports it; an id with no
        // row gives 0.
        return context.getContentResolver().delete(EMOJI_INFO_URL, ID + " = ?",
                new String[]{String.valueOf(emojiId)});
    }

    private static List<EmojiInfo> query(Context context, String select, String... args) {
        return InfoRows.query(context, EMOJI_INFO_URL, ID, EmojiInfo.class, select, args);
    }
}

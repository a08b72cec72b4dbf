/*
 * Static access to the SoundInfo rows of the provider, keyed by sound_id. Every read goes through
 * the private query helper into InfoRows.query, and single-row lookups take the first result
 * through InfoRows.first. Update and delete match on sound_id, and selection is handed to
 * InfoRows.select.
 */
package com.zalvilor.android.keyboard.sound;

import android.content.Context;
import android.net.Uri;

import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.db.InfoRows;

import java.util.List;

public class SoundDbOperator {
    /**
     * Built when the class loads, so the ImeApplication instance must already exist.
     */
    public static final Uri SOUND_INFO_URL = Uri.parse("content://"
            + ImeApplication.getInstance().getString(R.string.theme_authority)
            + "/SoundInfo");
    /**
     * The key column used in every match, insert and select.
     */
    private static final String ID = "sound_id";

    public static long insert(Context context, SoundInfo info) {
        return InfoRows.insert(context, SOUND_INFO_URL, info, ID);
    }

    /**
     * Rewrites the row with the sound's id. select_type is left alone: setSelected moves it.
     */
    public static int update(Context context, SoundInfo info) {
        // Returns the number of rows changed, which is 0 when no row has that id.
        return context.getContentResolver().update(SOUND_INFO_URL, InfoRows.toValues(info, ID),
                ID + " = ?", new String[]{String.valueOf(info.getId())});
    }

    /**
     * Makes this id the only row with select_type 1.
     */
    public static void setSelected(Context context, int soundId) {
        InfoRows.select(context, SOUND_INFO_URL, ID, soundId);
    }

    public static List<SoundInfo> queryList(Context context) {
        // A null selection with no arguments returns every row.
        return query(context, null);
    }

    /**
     * Sounds that came from the market (net_id above 0); built-in ones have none.
     */
    public static List<SoundInfo> queryDownloadedList(Context context) {
        return query(context, "net_id > ?", "0");
    }

    public static SoundInfo querySelectedSound(Context context) {
        // Assumes select_type 1 marks the applied sound, the same mark that setSelected writes.
        return InfoRows.first(query(context, "select_type = ?", "1"));
    }

    public static SoundInfo querySoundById(Context context, int soundId) {
        return InfoRows.first(query(context, ID + " = ?", String.valueOf(soundId)));
    }

    public static SoundInfo querySoundByPackageName(Context context, String packageName) {
        return InfoRows.first(query(context, "package_name = ?", packageName));
    }

    public static int deleteByVoiceId(Context context, int soundId) {
        // Returns the number of rows deleted, which is 0 when the id is unknown.
        return context.getContentResolver().delete(SOUND_INFO_URL, ID + " = ?",
                new String[]{String.valueOf(soundId)});
    }

    private static List<SoundInfo> query(Context context, String select, String... args) {
        // The selection and its arguments are passed to InfoRows unchanged, with SoundInfo.class
        // as the row type.
        return InfoRows.query(context, SOUND_INFO_URL, ID, SoundInfo.class, select, args);
    }
}

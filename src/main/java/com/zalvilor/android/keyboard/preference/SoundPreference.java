/*
 * Seeds the sound database on first run from a resource array of built-in sounds. Each entry names
 * another string array, read by index as id, name, file path, package name, preview path, select
 * type and file name. Entries with an id of 1000 or more are archives: they are copied out of
 * assets, partly unzipped and given a freshly drawn database id. Lower ids are stored as written.
 * Entries already in the database are skipped, a select type of 1 switches the active sound, and
 * the largest drawn id is saved to preferences after the loop.
 */
package com.zalvilor.android.keyboard.preference;

import android.content.Context;
import android.content.res.Resources;

import com.android.inputmethod.latin.common.FileUtils;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.db.IdUtils;
import com.zalvilor.android.keyboard.sound.CustomSoundManager;
import com.zalvilor.android.keyboard.sound.SoundDbOperator;
import com.zalvilor.android.keyboard.sound.SoundInfo;
import com.zalvilor.android.keyboard.utils.DebugLog;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.IOException;

public class SoundPreference {
    private static String TAG =  SoundPreference.class.getSimpleName();

    public static void initDefaultSound() {
        // init default sounds
        Context context = ImeApplication.getInstance();
        Resources res = context.getResources();
        String[] sounds = res.getStringArray(R.array.default_sound);
        // Starts at 1, so the stored maximum is at least 1 even when the array has no archive
        // entries.
        int maxId = 1;
        for (int i = 0; i < sounds.length; i++) {
            SoundInfo soundInfo = new SoundInfo();
            // Resolves the per-entry array by its resource name in this package; s[0] through s[6]
            // must all exist.
            int identifier = res.getIdentifier(sounds[i], "array", context.getPackageName());
            String[] s = context.getResources().getStringArray(identifier);
            String packageName = s[3];
            int id = Integer.parseInt(s[0]);
            String fileName = s[6];
            String fileDownPath = ImeApplication.getInstance().mSoundDexPath + File.separator + fileName +".apk";
            if (id >= 1000) {
                // The fresh id is drawn and counted in maxId before the duplicate check below, so
                // an entry that is then skipped still raises the stored maximum.
                id = IdUtils.getDBId();
                if (maxId <= id) {
                    maxId = id;
                }
                // Archive entries are matched by package name, because their id is drawn anew on
                // every run and cannot identify them.
                SoundInfo existingSound = SoundDbOperator.querySoundByPackageName(context, packageName);
                if (existingSound != null) {
                    continue;
                }

                // copy assets file to sd card file
                FileUtils.copyFileFromAssets(context, "sound" + File.separator + fileName +".apk", fileDownPath);
                // unzip the .ogg files and preview.png
                try {
                    // Extracts only the .ogg files and preview.png into a directory named after
                    // the file. A returned size of 4 or less drops the entry without inserting it.
                    int size = FileUtils.unZipSomeFile(fileDownPath, ImeApplication.getInstance().mSoundDexPath + File.separator + fileName,
                            new String[] { ".ogg" , "preview.png"});
                    if (size <= 4) {
                        continue;
                    }
                    soundInfo.setPreviewFilePath(ImeApplication.getInstance().mSoundDexPath + File.separator
                            + fileName + File.separator + "preview.png");
                    // The file path is the extraction directory, not the copied archive.
                    soundInfo.setFilePath(ImeApplication.getInstance().mSoundDexPath + File.separator
                            + fileName);
                } catch (IOException e) {
                    // On failure the entry is skipped like a short one: it has no files to play.
                    DebugLog.loge(TAG,"up zip elected file "+ fileName,e);
                    continue;
                }
                soundInfo.setId(id);
                soundInfo.setName(s[1]);
                soundInfo.setPackageName(packageName);
                soundInfo.setSelectType(Integer.parseInt(s[5]));
                soundInfo.setFileName(fileName);
            } else {
                // Low ids keep the id from the array, so duplicates are found by id.
                SoundInfo existingSound = SoundDbOperator.querySoundById(context, id);
                if (existingSound != null) {
                    continue;
                }
                soundInfo.setId(id);
                soundInfo.setName(s[1]);
                soundInfo.setFilePath(s[2]);
                soundInfo.setPackageName(s[3]);
                soundInfo.setPreviewFilePath(s[4]);
                soundInfo.setSelectType(Integer.parseInt(s[5]));
            }
           SoundDbOperator.insert(context, soundInfo);

            // Runs after the insert, so the switch can find the row; for archive entries, id is
            // the drawn id, not s[0].
            if (soundInfo.getSelectType() == 1) {
               CustomSoundManager.getVoiceManagerInstances(ImeApplication.getInstance()).switchSoundById(id);
            }
        }
        // Written once, after every entry has been seen.
        SharedPreferencesUtils.put("internal_sound_id_max", maxId);
    }
}

/*
 * Seeds the theme database from built-in entries laid out like the sound entries, then refreshes
 * the theme list and may switch themes. Archive entries (id 1000 or more) are matched by package
 * name, copied from assets, have only preview.png extracted and get a fresh id; other entries are
 * stored with the paths given. Every theme is inserted with select type 0; the array's select flag
 * only picks which id to switch to after the loop. The switch happens when no default is recorded,
 * when no theme is selected, or when the recorded default is still the selected theme.
 */
package com.zalvilor.android.keyboard.preference;

import android.content.Context;
import android.content.res.Resources;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.KeyboardTheme;
import com.android.inputmethod.latin.common.FileUtils;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.db.IdUtils;
import com.zalvilor.android.keyboard.theme.ThemeDbOperator;
import com.zalvilor.android.keyboard.theme.ThemeInfo;
import com.zalvilor.android.keyboard.utils.DebugLog;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.IOException;

public class ThemePreference {
    private static String TAG = ThemePreference.class.getSimpleName();
    public static void initDefaultTheme() {
        // Stays 0 unless an archive entry is inserted, and then the preference write below is
        // skipped.
        int maxId = 0;
        // init default theme
        Context context = ImeApplication.getInstance();
        Resources res = context.getResources();
        String[] themes = res.getStringArray(R.array.default_theme);
        int selectedId = 0;
        for (int i = 0; i < themes.length; i++) {
            ThemeInfo themeInfo = new ThemeInfo();
            int identifier = res.getIdentifier(themes[i], "array", context.getPackageName());
            String[] s = context.getResources().getStringArray(identifier);
            String packageName = s[3];
            int id = Integer.parseInt(s[0]);
            String fileName = s[6];
            String fileDownPath = ImeApplication.getInstance().mSkinDexPath + File.separator + fileName +".apk";

            if (id >= 1000) {
                ThemeInfo existingTheme = ThemeDbOperator.queryThemeByPackageName(context, packageName);
                if (existingTheme != null) {
                    continue;
                }
                // Unlike the sound seeding, an id is drawn only after the duplicate check, so
                // skipped entries never raise maxId.
                id = IdUtils.getDBId();
                if (maxId <= id) {
                    maxId = id;
                }

                // copy assets file to sd card file
                FileUtils.copyFileFromAssets(context, "skin" + File.separator + fileName +".apk", fileDownPath);
                //up zip file .png
                try {
                    int size = FileUtils.unZipSomeFile(fileDownPath, ImeApplication.getInstance().mSkinDexPath + File.separator + fileName,
                            new String[] { "preview.png"});
                    // The preview path is set only when something was extracted; an IOException is
                    // logged and the theme is still inserted, without a preview path.
                    if (size > 0) {
                        themeInfo.setPreviewFilePath(ImeApplication.getInstance().mSkinDexPath + File.separator
                                + fileName + File.separator + "preview.png");
                    }
                } catch (IOException e) {
                    DebugLog.loge(TAG,"up zip elected file "+ fileName,e);
                }
                themeInfo.setId(id);
                themeInfo.setName(s[1]);
                // Points at the copied archive itself, not at an extraction directory.
                themeInfo.setFilePath(fileDownPath);
                themeInfo.setPackageName(packageName);
                themeInfo.setSelectType(0);
                themeInfo.setFileName(fileName);
            } else {
                ThemeInfo existingTheme = ThemeDbOperator.querySelectedThemeById(context, id);
                if (existingTheme != null) {
                    continue;
                }
                themeInfo.setId(id);
                themeInfo.setName(s[1]);
                themeInfo.setFilePath(s[2]);
                themeInfo.setPackageName(s[3]);
                themeInfo.setPreviewFilePath(s[4]);
                themeInfo.setSelectType(0);
            }
            ThemeDbOperator.insert(context, themeInfo);

            // Flag from s[5], read after the insert; when several entries are flagged, the last
            // inserted one wins, and flagged entries skipped as duplicates never count.
            if (Integer.parseInt(s[5]) == 1) {
                selectedId = id;
            }
        }

        if (maxId > 0) {
            SharedPreferencesUtils.put("internal_theme_id_max", maxId);
        }
        // Refreshes the available themes after the inserts and before the switch below, so the new
        // ids are known.
        KeyboardTheme.updateAvailableThemeArray(context);

        if (selectedId > 0){
            int defaultThemeId = (int) SharedPreferencesUtils.get("default_theme_id", 0);
            ThemeInfo selectedTheme = ThemeDbOperator.querySelectedTheme(context);
            // Example: a recorded default of 5 with theme 7 selected means the user chose another
            // theme, so no switch; a recorded default of 5 with theme 5 selected switches to the
            // new default.
            if (defaultThemeId == 0 || selectedTheme == null || defaultThemeId == selectedTheme.getId()) {
                KeyboardSwitcher.getInstance().switchThemeById(selectedId);
                SharedPreferencesUtils.put("default_theme_id", selectedId);
            }
        }
    }
}

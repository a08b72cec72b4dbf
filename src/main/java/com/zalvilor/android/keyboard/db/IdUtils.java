package com.zalvilor.android.keyboard.db;

import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;

public class IdUtils {
    /**
     * Ids of new theme, emoji and sound rows. The last one handed out is stored, so ids keep
     * growing across restarts; the first is 1001, above the built-in ids (up to 1000).
     */
    public static synchronized int getDBId() {
        int id = (Integer) SharedPreferencesUtils.get("db_id_max", 1000) + 1;
        SharedPreferencesUtils.put("db_id_max", id);
        return id;
    }
}

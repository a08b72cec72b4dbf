package com.zalvilor.android.keyboard.palettes.emoticon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.android.inputmethod.latin.utils.JsonUtils;
import com.zalvilor.android.keyboard.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * The emoticons of each category, and the recents, newest first, kept in the preferences as a
 * JSON array.
 */
public class EmoticonKeyBoardFactory {
    private static final String PREF_EMOTICON_RECENT_KEYS = "emoticon_recent_keys";
    private static final int MAX_RECENT_COUNT = 20;

    private final SharedPreferences mPrefs;
    private final LinkedList<String> mRecentKeys = new LinkedList<String>();

    public EmoticonKeyBoardFactory(SharedPreferences prefs) {
        mPrefs = prefs;
        parseRecentEmoticonInfos();
    }

    /** Re-reads the recents from the preferences. */
    public void parseRecentEmoticonInfos() {
        mRecentKeys.clear();
        for (Object key : JsonUtils.jsonStrToList(mPrefs.getString(PREF_EMOTICON_RECENT_KEYS, ""))) {
            mRecentKeys.add((String) key);
        }
    }

    public List<String> getRecentEmoticons() {
        return new ArrayList<String>(mRecentKeys);
    }

    /** Puts code at the head of the recents (once), dropping the oldest past the limit; save stores them. */
    public void addRecentKey(String code, boolean save) {
        mRecentKeys.remove(code);
        mRecentKeys.addFirst(code);
        while (mRecentKeys.size() > MAX_RECENT_COUNT) {
            mRecentKeys.removeLast();
        }
        if (save) {
            mPrefs.edit().putString(PREF_EMOTICON_RECENT_KEYS,
                    JsonUtils.listToJsonStr(new ArrayList<Object>(mRecentKeys))).apply();
        }
    }

    /** The emoticons of a category: the recents for id 0. */
    public List<String> getEmoticons(Resources res, int categoryId) {
        if (categoryId == 0) {
            return getRecentEmoticons();
        }
        TypedArray arrays = res.obtainTypedArray(R.array.emoticon_category_arrays);
        int arrayId = arrays.getResourceId(categoryId - 1, 0);
        arrays.recycle();
        return Arrays.asList(res.getStringArray(arrayId));
    }
}

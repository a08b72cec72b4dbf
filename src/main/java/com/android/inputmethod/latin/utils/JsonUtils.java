/*
 * Converts between JSON array text and a list of its items. Items keep the types org.json gives
 * them, so nested arrays and objects stay JSONArray and JSONObject.
 */
package com.android.inputmethod.latin.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
    /**
     * The items of a JSON array; an empty list for empty or unreadable text.
     */
    public static List<Object> jsonStrToList(String jsonStr) {
        List<Object> list = new ArrayList<>();
        if (TextUtils.isEmpty(jsonStr)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.get(i));
            }
        } catch (JSONException e) {
            // Empties the list so that a parse failure returns no items rather than part of them.
            list.clear();
        }
        return list;
    }

    public static String listToJsonStr(List<Object> list) {
        return new JSONArray(list).toString();
    }
}

/*
 * Builds the list of dictionary titles once in onCreate from the cached reply, and shows the empty
 * view when there are none. A list fetched later only appears when the screen is created again.
 */
package com.zalvilor.android.keyboard.settings.LanguageAndDictionary;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The language and dictionary screen: lists the dictionaries from the last list
 * DictionaryDownloaderManager fetched (kept under dictionary_net_cache).
 */
public class LanguageSettingActicity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_setting);
        List<String> titles = new ArrayList<String>();
        // The default "" means nothing has been fetched yet; the cast relies on the stored value
        // being a String.
        String cache = (String) SharedPreferencesUtils.get("dictionary_net_cache", "");
        if (!cache.isEmpty()) {
            try {
                // If parsing fails partway, the titles read before the bad entry stay in the list.
                JSONArray data = new JSONObject(cache).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    // optString gives "" for an entry without a title, so that entry shows as a
                    // blank row.
                    titles.add(data.getJSONObject(i).optString("title"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ListView list = (ListView) findViewById(R.id.language_list);
        // The ListView shows this view whenever the adapter is empty, for example when there is no
        // cache or the JSON is bad from the start.
        list.setEmptyView(findViewById(R.id.language_empty));
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
    }
}

/*
 * A lazily created singleton that hands NetworkServices an UpdateHandler. The handler posts the
 * phone language and package name to DICTIONARY_URL. It stores the raw reply under
 * dictionary_net_cache only when the reply's result is not RESULT_ERROR and it carries a data
 * array. Any other outcome returns false and leaves the earlier cache in place for
 * LanguageSettingActicity.
 */
package com.zalvilor.android.keyboard.settings.LanguageAndDictionary;

import android.content.Context;

import com.zalvilor.android.keyboard.network.Network;
import com.zalvilor.android.keyboard.network.NetworkServices;
import com.zalvilor.android.keyboard.network.UpdateHandler;
import com.zalvilor.android.keyboard.utils.Constans;
import com.zalvilor.android.keyboard.utils.PhoneUtil;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the list of downloadable dictionaries in the background and keeps the reply under the
 * preference key dictionary_net_cache for the language screen.
 */
public class DictionaryDownloaderManager {

    private static DictionaryDownloaderManager sInstance;

    /**
     * synchronized so that two threads calling at once can't build two instances.
     */
    public static synchronized DictionaryDownloaderManager getInstance() {
        if (sInstance == null) {
            sInstance = new DictionaryDownloaderManager();
        }
        return sInstance;
    }

    public void getDictionaryData(Context context) {
        // The handler gets the application context, so an Activity passed in is not held by the
        // pending request.
        NetworkServices.getInstance().updateServices(new UpdateHandler(context.getApplicationContext()) {
            @Override
            public boolean doUpdateNow() {
                setParams("lg", PhoneUtil.getPhoneLanguage());
                setParams("pn", mContext.getPackageName());
                try {
                    // A network failure throws IOException and ends in the false return below.
                    String reply = Network.doHttpPost(mContext, Constans.DICTIONARY_URL, getParams());
                    // Kept only when it is a complete list.
                    JSONObject json = new JSONObject(reply);
                    // A reply with no "result" key throws JSONException and counts as a failure.
                    if (json.getInt("result") != RESULT_ERROR) {
                        // Called only so that a missing or non-array data throws. For example,
                        // {"result":0} with no data is never cached.
                        json.getJSONArray("data");
                        // The reply string is stored exactly as received, and the reader parses it
                        // again.
                        SharedPreferencesUtils.put("dictionary_net_cache", reply);
                        return true;
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }
}

/*
 * Base for a sticker request run by UpdateHandler. checkUpdate lets it run only when the network
 * is up, setDefaultParams adds limit=50, and the subclass stores the reply in mResponse.
 * doUpdateSuccess parses that reply into StickerInfos for handSuccess. A parse error, or a failure
 * that still left a reply, goes to handError with code 1.
 */
package com.zalvilor.android.keyboard.palettes.sticker;

import android.content.Context;

import com.zalvilor.android.keyboard.network.UpdateHandler;
import com.zalvilor.android.keyboard.utils.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One sticker request (trending or search): the subclass fetches the reply into mResponse, which
 * is read as {"data":[{"images":{"fixed_height":{"url":..,"mp4":..}}}]} into StickerInfos.
 */
public abstract class StickerHandler extends UpdateHandler {

    /**
     * The largest number of stickers asked for, sent as the "limit" parameter.
     */
    private static final String LIMIT = "50";

    /**
     * Package-private so a subclass in this package can store the raw reply; null means no reply
     * arrived.
     */
    String mResponse;

    public StickerHandler(Context context) {
        super(context);
    }

    @Override
    public boolean checkUpdate() {
        return NetworkUtils.isNetworkAvailable();
    }

    @Override
    protected void setDefaultParams() {
        setParams("limit", LIMIT);
    }

    @Override
    public void doUpdateSuccess() {
        List<StickerInfo> infos = new ArrayList<>();
        try {
            // A missing data, images or fixed_height key throws JSONException, which drops the
            // whole page, not just that entry.
            JSONArray data = new JSONObject(mResponse).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject image = data.getJSONObject(i).getJSONObject("images").getJSONObject("fixed_height");
                StickerInfo info = new StickerInfo();
                info.setUrl(image.getString("url"));
                // url and gifUrl both take the fixed_height url.
                info.setGifUrl(image.getString("url"));
                // When an entry has no mp4 key, optString falls back to the url, so an MP4 send
                // still has an address.
                info.setMp4Url(image.optString("mp4", image.getString("url")));
                infos.add(info);
            }
        } catch (JSONException e) {
            // Code 1 is the load-failure code, and the raw reply goes into the message.
            handError(1, "error format for: " + mResponse);
            return;
        }
        handSuccess(infos);
    }

    @Override
    public void doUpdateFail() {
        // A failed connection has been reported by doUpdateNow already and left no reply.
        if (mResponse != null) {
            handError(1, "empty reply");
        }
    }

    public abstract void handError(int errorCode, String message);

    public abstract void handSuccess(List<StickerInfo> msg);
}

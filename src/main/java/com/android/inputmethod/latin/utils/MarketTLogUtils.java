/*
 * Lazily created singleton that turns each market and palette event into one TLogUtils.addEvent
 * call. The event name is built from a fixed prefix or suffix plus an argument; for example,
 * analyticsTlogByPageIndex(2, "click", "theme") sends "market_page_2", "click", "theme".
 */
package com.android.inputmethod.latin.utils;

import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.utils.TLogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Market and palette events, sent through TLogUtils (nothing is sent when its SDK is absent).
 */
public class MarketTLogUtils {
    private static MarketTLogUtils sInstance;

    public static MarketTLogUtils getInstance() {
        // Unsynchronized lazy creation: the first caller makes the instance.
        if (sInstance == null) {
            sInstance = new MarketTLogUtils();
        }
        return sInstance;
    }

    private TLogUtils getTLog() {
        // Looked up on every event rather than kept in a field.
        return TLogUtils.getInstance(ImeApplication.getInstance());
    }

    public void analyticsTlogBannerClick(int position, String type) {
        // With type "theme" and position 3, this sends "theme_banner", "click", "3".
        getTLog().addEvent(type + "_banner", "click", String.valueOf(position));
    }

    public void analyticsTlogByPageIndex(int page, String action, String kind) {
        getTLog().addEvent("market_page_" + page, action, kind);
    }

    public void analyticsTlogEmojiEventMore(String event, String item, String kind) {
        getTLog().addEvent(event, item, kind);
    }

    public void analyticsTlogLayoutEventItem(String event, String item, String key, String value) {
        // The caller's single key and value become the event's only extra entry.
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        getTLog().addEvent(event, item, map);
    }

    public void analyticsTlogMarketDownloadAndApply(String action, String item, String from) {
        getTLog().addEvent("market_" + action, item, from);
    }

    public void analytisTlogFabDownloaded(String type, int count) {
        Map<String, Object> map = new HashMap<>();
        // The count stays an Integer in the extras map.
        map.put("count", count);
        getTLog().addEvent("fab_downloaded", type, map);
    }

    public void analytisTlogFabEdit(String item) {
        getTLog().addEvent("fab_edit", item);
    }
}

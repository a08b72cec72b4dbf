/*
 * Calls NetworkServices.updateServices with an anonymous MarketUpdateHandler for the theme address
 * and writes each callback into mEvents as text. fetch sets four query parameters before the base
 * class adds its own in super.setParams, maps each JSON item to a ThemeInfo by title and
 * resourceUrl, and waits until the last event is "updateUI" or an error. The one test expects an
 * unknown type to give exactly one error event, carrying the code and message, and no cache, data
 * or updateUI events.
 */
package com.zalvilor.android.keyboard.market;

import static org.junit.Assert.assertEquals;

import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.network.NetworkServices;
import com.zalvilor.android.keyboard.theme.ThemeInfo;
import com.zalvilor.android.keyboard.utils.Constans;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MarketUpdateHandlerTest {

    /**
     * Events are kept in arrival order, and the test compares the whole list, so a stray cache or
     * data event would fail it.
     */
    private final List<String> mEvents = new ArrayList<>();

    /** Asks for one page of the given kind, as the market tabs do, and records what comes back. */
    private void fetch(final String type) throws Exception {
        NetworkServices.getInstance().updateServices(new MarketUpdateHandler<ThemeInfo>(ImeApplication.getInstance(), Constans.THEME_URL) {
            @Override
            protected void setParams(Map<String, String> map) {
                map.put("tp", type);
                map.put("p", "1");
                map.put("s", "2");
                map.put("tk", ImeApplication.getInstance().getUserToken());
                super.setParams(map);
            }

            @Override
            public ThemeInfo jsonToBean(JSONObject object) {
                ThemeInfo info = new ThemeInfo();
                // optString returns "" for a missing key, so an item without a title or URL still
                // yields a ThemeInfo.
                info.setName(object.optString("title"));
                info.setDownloadUrl(object.optString("resourceUrl"));
                return info;
            }

            @Override
            public void handData(List<ThemeInfo> list) {
                for (ThemeInfo info : list) {
                    // Adds one event per item, in the form "name url".
                    mEvents.add(info.getName() + " " + info.getDownloadUrl());
                }
            }

            @Override
            public void updateUI() {
                mEvents.add("updateUI");
            }

            @Override
            public void handError(int errorCode, String errorMessage) {
                mEvents.add("error " + errorCode + " " + errorMessage);
            }

            @Override
            protected void updateCache(String s) {
                // Recorded so that the assertion can tell whether a reply was written to the
                // cache.
                mEvents.add("cache");
            }
        });
        StandIn.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An empty list gives "", which matches neither condition, so the wait keeps
                // going.
                String last = mEvents.isEmpty() ? "" : mEvents.get(mEvents.size() - 1);
                return last.equals("updateUI") || last.startsWith("error");
            }
        });
    }

    @Test
    public void serverRefusalIsReportedWithItsMessage() throws Exception {
        StandIn.start();
        fetch("font");
        // Only the error event may appear: code 5 with the message "unknown type: font".
        assertEquals("[error 5 unknown type: font]", mEvents.toString());
    }
}

/*
 * Robolectric tests for downloads. One starts the demo activity and waits on its DownServer log
 * lines; the other drives a Downloader through DownloadManager and stops it at the first progress
 * callback. Both check that a finished or stopped download is no longer registered under its URL.
 */
package com.android.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.example.downserver.MainActivity;
import com.zalvilor.android.keyboard.base.ImeApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    private static final String DEMO_URL = "http://dldir1.qq.com/weixin/android/weixin6325android861.apk";

    @Test
    public void demoActivityDownloadsItsFileWithProgress() throws Exception {
        StandIn.start();
        Robolectric.buildActivity(MainActivity.class).create();
        // Polls until the demo logs its Finish line, re-reading the logs on every call.
        StandIn.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return logs().contains("Finish");
            }
        });
        List<String> logs = logs();
        assertTrue(logs.size() > 2);
        // The next-to-last log line is the final progress report, whose progress equals the full
        // size of 16384 bytes, the same length the saved file must have.
        assertEquals("progress16384 fileSize16384", logs.get(logs.size() - 2));
        assertEquals(16384, new File(Environment.getExternalStorageDirectory(), "weixin.apk").length());
        // Once finished, no downloader is left registered under the demo URL.
        assertNull(DownloadManager.getInstance(null).getDownloaderByUrl(DEMO_URL));
    }

    @Test
    public void stoppedDownloadReportsStopAndLeavesNoFile() throws Exception {
        StandIn.start();
        File dir = ImeApplication.getInstance().getCacheDir();
        final List<String> events = new ArrayList<>();
        // Counted down by whichever terminal callback comes first: stop, finish or error.
        final CountDownLatch ended = new CountDownLatch(1);
        final Downloader downloader = new Downloader(ImeApplication.getInstance(), DEMO_URL, dir.getPath(), "stopped.apk", null);
        downloader.setDownloadListener(new Downloader.OnDownListener() {
            public void onDownStart() { events.add("start"); }
            public void onDownPause() { events.add("pause"); }
            public void onDownResume() { events.add("resume"); }
            public void onDownStop() { events.add("stop"); ended.countDown(); }
            public void onDownFinish() { events.add("finish"); ended.countDown(); }
            public void onDownError() { events.add("error"); ended.countDown(); }

            public void onDownProgress(long done, long total) {
                events.add("progress");
                // Stops from inside the first progress callback; the expected event list then
                // allows no further progress, finish or error.
                downloader.stop();
            }
        });
        DownloadManager.getInstance(ImeApplication.getInstance()).download(downloader);
        // Fails instead of hanging if no terminal callback fires within ten seconds.
        assertTrue(ended.await(10, TimeUnit.SECONDS));
        assertEquals("[start, progress, stop]", events.toString());
        // A stopped download must leave no partial file in the cache directory.
        assertFalse(new File(dir, "stopped.apk").exists());
        assertNull(DownloadManager.getInstance(null).getDownloaderByUrl(DEMO_URL));
    }

    /**
     * Collects the message text of every log entry tagged DownServer.
     */
    private static List<String> logs() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DownServer")) {
            messages.add(item.msg);
        }
        return messages;
    }
}

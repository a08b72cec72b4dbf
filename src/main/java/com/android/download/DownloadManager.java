package com.android.download;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs downloads on worker threads and keeps the running ones by URL until they finish, stop or
 * fail.
 */
public class DownloadManager {

    private static DownloadManager sInstance;

    private final Map<String, Downloader> mDownloaders = new ConcurrentHashMap<String, Downloader>();
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);

    public static synchronized DownloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    public void download(final Downloader downloader) {
        mDownloaders.put(downloader.getUrl(), downloader);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                downloader.run();
            }
        });
    }

    /**
     * The running downloader of url, or null.
     */
    public Downloader getDownloaderByUrl(String url) {
        return mDownloaders.get(url);
    }

    void remove(Downloader downloader) {
        mDownloaders.remove(downloader.getUrl(), downloader);
    }
}

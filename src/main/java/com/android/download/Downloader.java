/*
 * Streams one HTTP GET body into a file on a DownloadManager worker thread. run() reports start,
 * and transfer() copies the body in 4 KB reads while reporting progress. run() then deletes an
 * unfinished file, drops the entry from the manager and reports finish, stop or error. stop() and
 * close() may be called from other threads; they act through the volatile mStopped and mInput
 * fields that the read loop checks.
 */
package com.android.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP transfer of url into dirPath + fileName, run by DownloadManager. The listener may be
 * replaced while it runs; its callbacks come from the download thread. A stopped or failed
 * transfer leaves no file behind.
 */
public class Downloader {

    public interface OnDownListener {
        void onDownStart();

        void onDownPause();

        void onDownResume();

        void onDownStop();

        void onDownFinish();

        void onDownError();

        void onDownProgress(long finishSize, long totalSize);
    }

    private final Context mContext;
    private final String mUrl;
    private final File mFile;
    /**
     * These three are volatile because they are written from callers' threads and read by the
     * download thread.
     */
    private volatile OnDownListener mListener;
    private volatile boolean mStopped;
    private volatile InputStream mInput;

    public Downloader(Context context, String url, String dirPath, String fileName, OnDownListener listener) {
        mContext = context;
        mUrl = url;
        mFile = new File(dirPath, fileName);
        mListener = listener;
    }

    public void setDownloadListener(OnDownListener listener) {
        mListener = listener;
    }

    String getUrl() {
        return mUrl;
    }

    /**
     * Ends the transfer; the download thread then reports onDownStop.
     */
    public void stop() {
        mStopped = true;
    }

    /**
     * Closes the open connection, so a transfer blocked in a read ends at once.
     */
    public void close() throws IOException {
        InputStream in = mInput;
        if (in != null) {
            in.close();
        }
    }

    void run() {
        OnDownListener listener = mListener;
        if (listener != null) {
            listener.onDownStart();
        }
        boolean finished = false;
        try {
            finished = transfer();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A run that throws, gets a non-200 reply or is stopped before the end leaves no partial
        // file, and the file is deleted before any callback fires.
        if (!finished) {
            mFile.delete();
        }
        DownloadManager.getInstance(mContext).remove(this);
        // Read again so that a listener set during the transfer gets the final callback.
        listener = mListener;
        if (listener == null) {
            return;
        }
        if (finished) {
            listener.onDownFinish();
        } else if (mStopped) {
            listener.onDownStop();
        } else {
            listener.onDownError();
        }
    }

    private boolean transfer() throws IOException {
        if (mStopped) {
            return false;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // This is -1 when the server sends no length, and progress is then never reported
            // because of the total > 0 test.
            long total = connection.getContentLength();
            mFile.getParentFile().mkdirs();
            mInput = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(mFile);
            try {
                byte[] buffer = new byte[4096];
                long done = 0;
                int n;
                // mStopped is checked before every read, so stop() ends the loop once the current
                // read returns. If it is set after the last read, transfer still returns false and
                // the file is deleted.
                while (!mStopped && (n = mInput.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    OnDownListener listener = mListener;
                    if (listener != null && total > 0) {
                        listener.onDownProgress(done, total);
                    }
                }
                return !mStopped;
            } finally {
                out.close();
                mInput.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}

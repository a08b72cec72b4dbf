/*
 * Runs on a worker thread and prepares a tapped sticker for sending. It takes the sticker's local
 * file if it exists, else downloads one into the cache folder. If the send type is PNG it converts
 * the file, then writes the path and send type back into the StickerInfo and calls onDecodeReady.
 * An IOException at any step calls onException instead and leaves the info unchanged.
 */
package com.zalvilor.android.keyboard.palettes.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.inputmethod.latin.common.FileUtils;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.utils.ShareUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Gets a tapped sticker ready to send: a local file (the sticker's own, else fetched from its
 * address, the mp4 one for the mp4 send type), turned into a PNG when the send type asks for one.
 * Sets its localUrl and reports it; a failure reports onException.
 */
public class ImageDecodeTask implements Runnable {

    /**
     * Subfolder of the app cache directory where downloads and PNG copies are kept.
     */
    private static final String CACHE_FOLDER = "stickers";

    private final StickerInfo mInfo;

    private final int mSendType;

    private final ImageDecodeCallback<StickerInfo> mCallback;

    public ImageDecodeTask(StickerInfo info, int sendType, ImageDecodeCallback<StickerInfo> callback) {
        mInfo = info;
        mSendType = sendType;
        mCallback = callback;
    }

    @Override
    public void run() {
        try {
            // A path that doesn't name an existing regular file, such as a folder or nothing at
            // all, leads to a download.
            File file = new File(mInfo.getLocalUrl());
            if (!file.isFile()) {
                // MP4 sends fetch mp4Url, and every other send type fetches url.
                file = download(mSendType == ShareUtils.GIF_TYPE_MP4 ? mInfo.getMp4Url() : mInfo.getUrl());
            }
            // A file whose name already ends in .png is sent as is; otherwise it is decoded and
            // re-encoded, so "ff_b.gif" becomes "ff_b.gif.png".
            if (mSendType == ShareUtils.GIF_TYPE_PNG && !file.getName().endsWith(".png")) {
                file = toPng(file);
            }
            // These are set only after every step has succeeded, so a failure leaves localUrl and
            // sendType as they were.
            mInfo.setLocalUrl(file.getAbsolutePath());
            mInfo.setSendType(mSendType);
        } catch (IOException e) {
            e.printStackTrace();
            mCallback.onException();
            // Returning here means onDecodeReady is never called after onException.
            return;
        }
        // Runs outside the try, on the worker thread, so the callback must post to the main thread
        // itself before touching views.
        mCallback.onDecodeReady(mInfo);
    }

    private static File download(String url) throws IOException {
        // The name is the hex hash of the address plus its last path segment. For example, an
        // address ending in /b.gif whose hashCode is 255 gives "ff_b.gif", so the same address
        // always maps to the same file.
        File file = cacheFile(Integer.toHexString(url.hashCode()) + "_" + new File(new URL(url).getPath()).getName());
        InputStream in = new URL(url).openStream();
        try {
            FileUtils.copy(in, file);
        } finally {
            // The stream is closed even when the copy throws.
            in.close();
        }
        return file;
    }

    private static File toPng(File source) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
        // decodeFile returns null for data it can't decode; this turns that into an IOException,
        // so run reports onException.
        if (bitmap == null) {
            throw new IOException("not an image: " + source);
        }
        File png = cacheFile(source.getName() + ".png");
        OutputStream out = new FileOutputStream(png);
        try {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return png;
    }

    private static File cacheFile(String name) {
        File dir = new File(ImeApplication.getInstance().getCacheDir(), CACHE_FOLDER);
        // mkdirs does nothing when the folder already exists, and its result is not checked.
        dir.mkdirs();
        return new File(dir, name);
    }
}

package com.zalvilor.android.keyboard.palettes.sticker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the sticker decode tasks one after another off the main thread.
 */
public class ImageManager {

    private static final ImageManager sInstance = new ImageManager();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static ImageManager getsInstance() {
        return sInstance;
    }

    public void push(ImageDecodeTask task) {
        mExecutor.execute(task);
    }
}

package com.zalvilor.android.keyboard.palettes.sticker;

/**
 * The outcome of an ImageDecodeTask, reported on the worker thread.
 */
public interface ImageDecodeCallback<T> {
    void onDecodeReady(T info);

    void onException();
}

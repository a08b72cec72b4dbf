package com.zalvilor.android.keyboard.market;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the state of the market home's snow intro across the calls that end it, and tells what
 * waits on the intro when it ends.
 */
public class ChristmasObserver {
    private static ChristmasObserver sInstance;

    private boolean mIsShouldRelease;
    private final List<OnChristmasFinishListener> mListeners = new ArrayList<>();

    /** Something that waits for the snow intro to end, such as the floating button's snow cap. */
    public interface OnChristmasFinishListener {
        void onChristmasFinish();
    }

    public static ChristmasObserver getChristmasInstance() {
        if (sInstance == null) {
            sInstance = new ChristmasObserver();
        }
        return sInstance;
    }

    /** A new home screen starts with its snow still to be released. */
    public void releaseObserver() {
        mIsShouldRelease = false;
    }

    public void register(OnChristmasFinishListener listener) {
        mListeners.add(listener);
    }

    public void unregister(OnChristmasFinishListener listener) {
        mListeners.remove(listener);
    }

    /** The snow starts fading out: each waiting party is told. */
    public void doOnFinish() {
        for (OnChristmasFinishListener listener : mListeners) {
            listener.onChristmasFinish();
        }
    }

    /** Drops what waited for the intro. */
    public void release() {
        mListeners.clear();
    }

    public boolean isShouldRelease() {
        return mIsShouldRelease;
    }

    public void setIsShouldRelease(boolean isShouldRelease) {
        mIsShouldRelease = isShouldRelease;
    }
}

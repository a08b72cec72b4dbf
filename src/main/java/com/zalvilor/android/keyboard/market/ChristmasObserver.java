package com.zalvilor.android.keyboard.market;

/**
 * Keeps the state of the market home's snow intro across the calls that end it.
 */
public class ChristmasObserver {
    private static ChristmasObserver sInstance;

    private boolean mIsShouldRelease;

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

    /** The snow starts fading out. Nothing in this program waits for that, so there is no one to tell. */
    public void doOnFinish() {
    }

    /** Drops what waited for the intro: nothing does here. */
    public void release() {
    }

    public boolean isShouldRelease() {
        return mIsShouldRelease;
    }

    public void setIsShouldRelease(boolean isShouldRelease) {
        mIsShouldRelease = isShouldRelease;
    }
}

/*
 * Pages a ViewPager through its adapter's pages on a timer that re-posts itself every three
 * seconds. Whenever there is no adapter, or the adapter is empty, it also lays the view from
 * getFailView() over the pager. setAdapter moves the data-set observer to the new adapter,
 * refreshes the overlay and restarts the timer. After that, the observer keeps the overlay in step
 * with later data changes. resumeSwitch clears any pending callback before posting, so repeated
 * resumes do not stack timers, while pauseSwitch and destory remove the pending one.
 */
package com.zalvilor.android.keyboard.view.loop;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Banner carousel: pages through its adapter's images on a timer. With nothing to show it shows
 * getFailView() instead.
 */
public class SwitchView extends FrameLayout implements Runnable {
    /**
     * Milliseconds between page advances, used both for the first post in resumeSwitch and for
     * each re-post in run.
     */
    private static final long SWITCH_INTERVAL = 3000;

    private final ViewPager mPager;
    private SwitchAdapter mAdapter;
    /**
     * Starts true and turns false in resumeSwitch; it is only read back through switchIsStop and
     * does not gate run.
     */
    private boolean mIsStop = true;
    /**
     * Re-evaluates the overlay whenever the adapter reports a change, so an adapter that fills in
     * later takes the overlay away.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateFailView();
        }
    };

    public SwitchView(Context context) {
        super(context);
        mPager = new ViewPager(context);
        addView(mPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** The view shown when there is no image to show. */
    protected View getFailView() {
        return null;
    }

    public void setAdapter(SwitchAdapter adapter) {
        // Setting the same adapter again skips re-registering, so the observer is never added
        // twice, but the overlay and timer below are still refreshed.
        if (mAdapter != adapter) {
            if (mAdapter != null) {
                mAdapter.unregisterDataSetObserver(mObserver);
            }
            mAdapter = adapter;
            // The adapter must be non-null whenever it differs from the current one, since the
            // observer is registered on it here.
            mAdapter.registerDataSetObserver(mObserver);
            mPager.setAdapter(adapter);
        }
        updateFailView();
        // Restarts the timer from zero, so the first page shows for a full interval.
        resumeSwitch();
    }

    private void updateFailView() {
        View failView = getFailView();
        // A subclass that returns null opts out of the overlay entirely.
        if (failView == null) {
            return;
        }
        boolean empty = mAdapter == null || mAdapter.getCount() == 0;
        // The parent checks make this idempotent: the view is added only while detached and
        // removed only while it is this view's child, and once added after the pager it draws over
        // it.
        if (empty && failView.getParent() == null) {
            addView(failView);
        } else if (!empty && failView.getParent() == this) {
            removeView(failView);
        }
    }

    @Override
    public void run() {
        // With zero or one page there is nothing to advance, but the callback still re-posts, so
        // paging starts on its own once pages arrive.
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        if (count > 1) {
            // Wraps around modulo count: with 3 pages, item 2 moves to (2 + 1) % 3 = 0, animated.
            mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count, true);
        }
        postDelayed(this, SWITCH_INTERVAL);
    }

    public boolean switchIsStop() {
        return mIsStop;
    }

    public void resumeSwitch() {
        removeCallbacks(this);
        mIsStop = false;
        postDelayed(this, SWITCH_INTERVAL);
    }

    public void pauseSwitch() {
        mIsStop = true;
        removeCallbacks(this);
    }

    /** Stops the timer and drops the pages; may be called more than once. */
    public void destory() {
        pauseSwitch();
        // The null check turns the observer cleanup into a no-op on a second call.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
            mAdapter = null;
        }
        mPager.setAdapter(null);
    }
}

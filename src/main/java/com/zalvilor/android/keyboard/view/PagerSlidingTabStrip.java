package com.zalvilor.android.keyboard.view;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The library tab strip, with a listener told which tab was tapped and, when asked for, the
 * screen point of the touch in mTouchPoint.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    public interface OnTabItemClickListener {
        void getClickItem(View tab, int position);
    }

    public final Point mTouchPoint = new Point();
    private OnTabItemClickListener mTabItemClickListener;
    private boolean mIsNeedTouchPoint;
    private ViewPager mPager;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewPager(ViewPager pager) {
        mPager = pager;
        super.setViewPager(pager);
    }

    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        mTabItemClickListener = listener;
    }

    public void setIsNeedTouchPoint(boolean isNeedTouchPoint) {
        mIsNeedTouchPoint = isNeedTouchPoint;
    }

    /** The library's tabs only select their page; each is given a listener that also reports the tap. */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            final int position = i;
            tabs.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View tab) {
                    mPager.setCurrentItem(position);
                    if (mTabItemClickListener != null) {
                        mTabItemClickListener.getClickItem(tab, position);
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mIsNeedTouchPoint) {
            mTouchPoint.set((int) ev.getRawX(), (int) ev.getRawY());
        }
        return super.dispatchTouchEvent(ev);
    }
}

/*
 * One snowflake that moves one step and redraws itself each time draw is called. Size, speed and
 * drift are fixed at creation, and the flake re-enters from the top once it leaves the area.
 */
package com.zalvilor.android.keyboard.view.christmasView;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * One snowflake of SnowSurfaceView: falls at its own speed and drift and starts again at the top
 * once it has left the area.
 */
class SnowFlake {
    /**
     * Shared by all flakes, so creating many does not create many generators.
     */
    private static final Random RANDOM = new Random();

    private final int mWidth;
    private final int mHeight;
    private final Paint mPaint;
    private final float mRadius;
    private final float mSpeed;
    private final float mDrift;
    private float mX;
    private float mY;

    private SnowFlake(int width, int height, Paint paint) {
        mWidth = width;
        mHeight = height;
        mPaint = paint;
        // Radius lies between 2 and 8 px, speed between 2 and 6 px per frame, and drift between -1
        // and 1 px per frame sideways.
        mRadius = 2 + RANDOM.nextFloat() * 6;
        mSpeed = 2 + RANDOM.nextFloat() * 4;
        mDrift = RANDOM.nextFloat() * 2 - 1;
        mX = RANDOM.nextFloat() * width;
        // The start point is random across the whole area, so the first frame is already filled
        // rather than every flake starting at the top.
        mY = RANDOM.nextFloat() * height;
    }

    static SnowFlake create(int width, int height, Paint paint) {
        return new SnowFlake(width, height, paint);
    }

    void draw(Canvas canvas) {
        mY += mSpeed;
        mX += mDrift;
        // A flake is reset only when fully outside: with radius 4 and height 1000 that happens
        // once y exceeds 1004.
        if (mY - mRadius > mHeight || mX + mRadius < 0 || mX - mRadius > mWidth) {
            // Restarting at minus the radius puts the flake just above the top edge, so it slides
            // in rather than popping into view.
            mY = -mRadius;
            mX = RANDOM.nextFloat() * mWidth;
        }
        canvas.drawCircle(mX, mY, mRadius, mPaint);
    }
}

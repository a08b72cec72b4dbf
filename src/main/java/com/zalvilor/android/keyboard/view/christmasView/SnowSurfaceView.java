/*
 * Draws a transparent overlay of falling flakes on its own thread and fades them out once touched.
 * The view is its own SurfaceHolder callback: surfaceCreated builds the draw thread, starSnow sets
 * mIsDraw and starts it, and run keeps clearing the surface and drawing each SnowFlake until
 * mIsDraw turns false. onSizeChanged rebuilds the flakes through resize while the draw thread
 * reads the array field every frame, so both threads share mIsDraw and snowflakes. A first touch
 * starts a two-second animation that lowers the shared Paint's alpha to zero; release cancels it,
 * stops the thread and drops the flakes.
 */
package com.zalvilor.android.keyboard.view.christmasView;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.LinearInterpolator;

public class SnowSurfaceView extends SurfaceView implements
        SurfaceHolder.Callback, Runnable {
    private SurfaceHolder mHolder;
    private Canvas mCanvas;
    private Paint paint;
    private Thread mThread;
    private ValueAnimator mAnimator;
    private SnowFlake[] snowflakes;
    /**
     * volatile because the UI thread writes it in starSnow, setIsDraw and surfaceDestroyed while
     * the draw thread polls it in run.
     */
    private volatile boolean mIsDraw;
    private boolean mIsTouch;
    /**
     * Set by the draw thread once run begins so starSnow will not start the same thread again;
     * surfaceCreated clears it for each new thread.
     */
    private boolean mIsThreadStar;

    private static final int NUM_SNOWFLAKES = 30;
    private static final int SONW_ANIMA_DURATION = 2000;
    /**
     * Starting alpha of the fade, fully opaque on Paint's 0 to 255 scale.
     */
    private static final int SONW_ANIMA_SCALE = 255;
    private Animator.AnimatorListener mAnimListener;

    public SnowSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SnowSurfaceView(Context mContext) {
        super(mContext);
        initView();
    }

    public SnowSurfaceView(Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            resize(w, h);
        }
    }

    private void initView() {
        mHolder = this.getHolder();
        mHolder.addCallback(this);
        // Placing the surface above the window with a transparent format lets the views behind
        // show through wherever no flake is drawn.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The thread is only created here. starSnow() starts it, so calling starSnow() before the
        // surface exists does nothing. A surface made again gets a thread that has not started.
        mThread = new Thread(this);
        mIsThreadStar = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Ends the run() loop after the frame in progress, and waits for it: the surface goes
        // once this returns.
        mIsDraw = false;
        try {
            if (mThread != null) {
                mThread.join();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        mIsThreadStar = true;
        while (mIsDraw) {
            try {
                mCanvas = mHolder.lockCanvas();
                if (mCanvas != null) {
                    // CLEAR mode wipes the previous frame to transparent pixels whatever color is
                    // passed.
                    mCanvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
                    // Read once: release() may null the field while a frame is drawn.
                    SnowFlake[] flakes = snowflakes;
                    if (flakes != null) {
                        for (SnowFlake snowFlake : flakes) {
                            snowFlake.draw(mCanvas);
                        }
                    } else {
                        // With the flakes released the thread ends; the finally block still posts
                        // the locked canvas.
                        return;
                    }
                }
            } finally {
                // lockCanvas returns null when the surface is not available, and only a canvas
                // that was locked may be unlocked.
                if (mCanvas != null) {
                    mHolder.unlockCanvasAndPost(mCanvas);
                }
            }
        }
    }


    protected void resize(int width, int height) {
        // One Paint is handed to every flake at creation, and startAnim fades the snow only by
        // changing its alpha; it exists only after the first size change.
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // Replaces the whole array on each size change; the draw thread picks up the new set on
        // its next frame.
        snowflakes = new SnowFlake[NUM_SNOWFLAKES];
        for (int i = 0; i < snowflakes.length; i++) {
            snowflakes[i] = SnowFlake.create(width, height, paint);
        }
    }


    public void startAnim() {
        // mIsTouch is never reset, so the fade runs at most once per view.
        if (!mIsTouch) {
            mIsTouch = true;
            mAnimator = new ValueAnimator();
            mAnimator.setDuration(SONW_ANIMA_DURATION);
            mAnimator.setInterpolator(new LinearInterpolator());
            // Linear from 255 to 0 over 2000 ms: at 1000 ms the fraction is 0.5 and the value is
            // 255 + 0.5 × (0 − 255) = 127.5, which the int evaluator truncates to 127.
            mAnimator.setIntValues(SONW_ANIMA_SCALE, 0);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    if (value <= SONW_ANIMA_SCALE) {
                        paint.setAlpha(value);
                    }
                }
            });
            // Only a listener set through setAnimListener before this call is attached; setting
            // one later does not reach this run.
            if (mAnimListener != null) {
                mAnimator.addListener(mAnimListener);
            }
            mAnimator.start();
        }
    }

    public void setAnimListener(Animator.AnimatorListener listener) {
        this.mAnimListener = listener;
    }


    public boolean isDraw() {
        return mIsDraw;
    }

    public void setIsDraw(boolean isDraw) {
        mIsDraw = isDraw;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsTouch) {
            startAnim();
            // startAnim already sets the flag; the event is still passed to the superclass.
            mIsTouch = true;
        }
        return super.onTouchEvent(event);
    }

    public void starSnow() {
        if (mThread != null && !mIsThreadStar) {
            // Set before start so the loop condition in run holds on its first check.
            mIsDraw = true;
            mThread.start();
        }
    }

    public void release() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        // Ends the draw thread and waits for it, as surfaceDestroyed does: once the callback is
        // removed below, that one no longer runs when the surface goes.
        surfaceDestroyed(mHolder);
        // The callback is removed and the array cleared only while flakes exist, so a second
        // release just repeats the cancel and thread stop.
        if (snowflakes != null) {
            if (mHolder != null) {
                mHolder.removeCallback(this);
            }
            snowflakes = null;
        }
    }
}

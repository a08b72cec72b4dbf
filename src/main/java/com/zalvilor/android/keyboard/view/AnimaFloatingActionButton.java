package com.zalvilor.android.keyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.zalvilor.android.keyboard.market.ChristmasObserver;

/**
 * The market's floating button: slides out of sight and back in as the lists scroll, shrinks
 * towards the account page, and can wear a snow cap for the festive look: at once, or when the
 * snow intro ends.
 */
public class AnimaFloatingActionButton extends FloatingActionButton
        implements ChristmasObserver.OnChristmasFinishListener {
    private static final int ANIM_DURATION = 200;

    private boolean mIsChristmas;
    private boolean mIsPrepareDraw;
    private final Paint mSnowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mSnowRect = new RectF();

    public AnimaFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSnowPaint.setColor(Color.WHITE);
    }

    public void setIsChristmas(boolean isChristmas) {
        mIsChristmas = isChristmas;
        if (isChristmas && !mIsPrepareDraw) {
            ChristmasObserver.getChristmasInstance().register(this);
        }
        invalidate();
    }

    @Override
    public void onChristmasFinish() {
        setIsPrepareDraw(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ChristmasObserver.getChristmasInstance().unregister(this);
    }

    /** Draw the festive look now rather than waiting for the snow intro. */
    public void setIsPrepareDraw(boolean isPrepareDraw) {
        mIsPrepareDraw = isPrepareDraw;
        invalidate();
    }

    public void animateIn() {
        setVisibility(VISIBLE);
        animate().translationY(0).setDuration(ANIM_DURATION).start();
    }

    public void animateOut() {
        int bottomMargin = getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                ? ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin : 0;
        animate().translationY(getHeight() + bottomMargin).setDuration(ANIM_DURATION).start();
    }

    public void changeScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIsChristmas && mIsPrepareDraw) {
            mSnowRect.set(getWidth() / 4f, 0, getWidth() * 3 / 4f, getHeight() / 4f);
            canvas.drawOval(mSnowRect, mSnowPaint);
        }
    }
}

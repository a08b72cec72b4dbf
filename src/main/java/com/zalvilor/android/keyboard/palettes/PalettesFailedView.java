/*
 * Shows an image, a message and a refresh button, stacked and centered in a vertical layout. Each
 * setter only stores its value and returns the view, so calls can be chained. Nothing shows until
 * resetViewParams copies all the stored values into the child views at once, e.g.
 * setFailedContent(text).setFailedImage(id).setRefreshListener(l) and then resetViewParams.
 */
package com.zalvilor.android.keyboard.palettes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilor.android.keyboard.R;

/**
 * An empty or error panel: an image, a message and a refresh button. The setters collect the
 * values; resetViewParams shows them.
 */
public class PalettesFailedView extends LinearLayout {
    private final ImageView mImageView;
    private final TextView mTextView;
    private final Button mRefreshButton;

    /**
     * Pending values for resetViewParams; by default there is no text and no image, the TextView's
     * first color and a visible button.
     */
    private String mContent;
    private int mImageResId;
    private int mTextColor;
    private int mRefreshVisibility = VISIBLE;
    private OnClickListener mRefreshListener;

    public PalettesFailedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mImageView = new ImageView(context);
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        // Starts from the TextView's default color, so resetViewParams without setFailedTextColor
        // keeps that color.
        mTextColor = mTextView.getCurrentTextColor();
        mRefreshButton = new Button(context);
        mRefreshButton.setText(R.string.palettes_failed_refresh);
        addView(mImageView);
        addView(mTextView);
        // Children are added in display order, from top to bottom.
        addView(mRefreshButton);
    }

    public PalettesFailedView setFailedContent(String text) {
        mContent = text;
        return this;
    }

    public PalettesFailedView setFailedImage(int drawableResId) {
        mImageResId = drawableResId;
        return this;
    }

    public PalettesFailedView setFailedTextColor(int color) {
        mTextColor = color;
        return this;
    }

    public PalettesFailedView setRefreshVisible(int visibility) {
        // Takes a View visibility constant such as VISIBLE or GONE.
        mRefreshVisibility = visibility;
        return this;
    }

    public PalettesFailedView setRefreshListener(View.OnClickListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public void resetViewParams() {
        // A resource id of 0, the default, shows no image.
        mImageView.setImageResource(mImageResId);
        mTextView.setText(mContent);
        mTextView.setTextColor(mTextColor);
        mRefreshButton.setVisibility(mRefreshVisibility);
        // A null listener leaves the button with no click handler, replacing any earlier one.
        mRefreshButton.setOnClickListener(mRefreshListener);
    }
}

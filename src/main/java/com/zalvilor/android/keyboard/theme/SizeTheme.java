/*
 * Supplies layout and text sizing values for the keyboard. Most are fixed numbers set in the
 * constructor, while six spacing values come from fraction resources looked up by name in a theme
 * package. Ratio, alpha and timing values are returned as stored. Getters for length values pass
 * the stored number through ScreenUtils.dip2px with the context on each call. The six spacing
 * values are kept as resource ids; their getters resolve the fraction against the caller's base
 * values each time and return 0 when no id was found.
 */
package com.zalvilor.android.keyboard.theme;

import android.content.Context;
import android.content.res.Resources;

import com.zalvilor.android.keyboard.utils.ResourcesUtil;
import com.zalvilor.android.keyboard.utils.ScreenUtils;

public class SizeTheme {

    /**
     * Kept so the spacing getters can call getFraction. It must be the same Resources the ids were
     * looked up in, since an id only has meaning within that table.
     */
    private Resources mRes;
    /**
     * Used by every dip2px getter, so each length is converted at read time rather than once in
     * the constructor.
     */
    private Context mContext;
    private final float mLetterRatio;
    private final int mLetterSize;
    private final float mLabelRatio;
    private final int mLabelSize;
    private final float mHintLetterRatio;
    private final float mMoreSuggestionLetterRatio;
    private final int mMoreSuggestionLetterSize;
    private final float mMoreSuggestionLabelRatio;
    private final int mMoreSuggestionLabelSize;
    private final float mMoreSuggestionHintLetterRatio;
    private final float mLargeLetterRatio;
    private final float mShiftedLetterHintRatio;
    private final float mPreviewTextRatio;
    private final float mHintLabelRatio;
    private final float mHintLabelVerticalAdjustment;
    private final float mLabelOffCenterRatio;
    private final float mHintLabelOffCenterRatio;
    private final int mPreviewOffset;
    private final int mPreviewHeight;
    private final int mGesturePreviewTextSize;
    private final int mGesturePreviewTextOffset;
    private final float mGesturePreviewHorizontalPadding;
    private final float mGesturePreviewVerticalPadding;
    private final float mGesturePreviewRoundRadius;
    private final float mTrailStartWidth;
    private final float mTrailEndWidth;
    private final float mTrailBodyRatio;
    private final float mTrailShadowRatio;
    private final int mFadeoutStartDelay;
    private final int mFadeoutDuration;
    private final int mUpdateInterval;
    private final float mLanguageOnSpaceBarTextRatio;
    private final float mLanguageOnSpaceBarTextShadowRadius;
    private final int mLanguageOnSpaceBarFinalAlpha;

    private final float mSpaceBarIconWidthRatio;
    // Gap between hint letter and label in keys.
    private final float mKeyHintLetterPadding;

    /**
     * Resource names passed to ResourcesUtil.getFractionIdFromRes in the constructor. A theme
     * package sets its spacing by defining fraction resources under these names.
     */
    private static final String KEYBOARD_LEFT_PADDING = "keyboard_left_padding";
    private static final String KEYBOARD_RIGHT_PADDING = "keyboard_right_padding";
    private static final String HORIZONTAL_GAP = "horizontal_gap";
    private static final String VERTICAL_GAP = "vertical_gap";
    private static final String KEYBOARD_TOP_PADDING = "keyboard_top_padding";
    private static final String KEYBOARD_BOTTOM_PADDING = "keyboard_bottom_padding";

    private final float mKeyPopupHintLetterPadding;
    private final String mKeyPopupHintLetter = "\u2026";
    private final float mKeyShiftedLetterHintPadding;
    private final float mKeyTextShadowRadius;
    /**
     * These six hold resource ids, not pixel sizes. A value of 0 or below means no id, and the
     * matching getter then returns 0.
     */
    private final int mHorizontalGap;
    private final int mVerticalGap;
    private final int mKeyboardTopPadding;
    private final int mKeyboardBottomPadding;
    private final int mKeyboardLeftPadding;
    private final int mKeyboardRightPadding;


    public SizeTheme(Context context, Resources resources, String packageName) {

        mContext = context;
        mRes = resources;

        // None of these fixed values depend on the resources or packageName arguments, so every
        // theme gets the same numbers here.
        mLetterRatio = 0.55f;
        // mLetterSize and mLabelSize are -1, and their getters return them unchanged with no
        // dip2px step.
        mLetterSize = -1;
        mLabelRatio = 0.34f;
        mLabelSize = -1;
        mHintLetterRatio = 0.25f;
        mMoreSuggestionLetterRatio = -1;
        // The two 18 values are stored unconverted. getMoreSuggestionLetterSize and
        // getMoreSuggestionLabelSize run them through dip2px on every call.
        mMoreSuggestionLetterSize = 18;
        mMoreSuggestionLabelRatio = -1;
        mMoreSuggestionLabelSize = 18;
        mMoreSuggestionHintLetterRatio = 0.18f;
        mLargeLetterRatio  = 0.65f;
        mShiftedLetterHintRatio = 0.35f;
        mPreviewTextRatio  = 0.82f;
        mHintLabelRatio = 0.44f;
        mHintLabelVerticalAdjustment  = 0.2f;
        mLabelOffCenterRatio  = -1.75f;
        mHintLabelOffCenterRatio = 2.0f;
        mPreviewOffset  = 26;
        mPreviewHeight  = 90;
        mGesturePreviewTextSize  = 24;
        mGesturePreviewTextOffset  = 73;
        mGesturePreviewHorizontalPadding  = 24.0f;
        mGesturePreviewVerticalPadding  = 16.0f;
        mGesturePreviewRoundRadius  = 2.0f;
        // 'start' means the start of the fade out animation, that is,
        // when the trail is invisible and it's about to be displayed.
        mTrailStartWidth  = 10.0f;
        // 'end' means the end of the fade out animation.
        mTrailEndWidth  = 2.5f;
        mTrailBodyRatio  = 1.00f;
        mTrailShadowRatio = -0.01f;
        // The timing values here are plain integers that their getters return without conversion.
        mFadeoutStartDelay = 100;
        mFadeoutDuration = 800;
        mUpdateInterval  = 20;
        mLanguageOnSpaceBarTextRatio = 0.33735f;
        mLanguageOnSpaceBarTextShadowRadius = 1.0f;
        mLanguageOnSpaceBarFinalAlpha = 128;

        mSpaceBarIconWidthRatio  = 1.0f;
        mKeyHintLetterPadding  = 4.0f;
        mKeyPopupHintLetterPadding  = 2.0f;
        mKeyShiftedLetterHintPadding  = 2.0f;
        mKeyTextShadowRadius  = -1.0f;

        // -1 is the default handed to getFractionIdFromRes. The spacing getters below treat any
        // stored value of 0 or less as no resource.
        mHorizontalGap = ResourcesUtil.getFractionIdFromRes(resources,HORIZONTAL_GAP,packageName,-1);
        mVerticalGap = ResourcesUtil.getFractionIdFromRes(resources,VERTICAL_GAP,packageName,-1);
        mKeyboardTopPadding = ResourcesUtil.getFractionIdFromRes(resources,KEYBOARD_TOP_PADDING,packageName,-1);
        mKeyboardBottomPadding = ResourcesUtil.getFractionIdFromRes(resources,KEYBOARD_BOTTOM_PADDING,packageName,-1);
        mKeyboardLeftPadding = ResourcesUtil.getFractionIdFromRes(resources,KEYBOARD_LEFT_PADDING,packageName,-1);
        mKeyboardRightPadding = ResourcesUtil.getFractionIdFromRes(resources,KEYBOARD_RIGHT_PADDING,packageName,-1);
    }

    public float getLetterRatio() {
        return mLetterRatio;
    }

    public int getLetterSize() {
        return mLetterSize;
    }

    public float getLabelRatio() {
        return mLabelRatio;
    }

    public int getLabelSize() {
        return mLabelSize;
    }

    public float getHintLetterRatio() {
        return mHintLetterRatio;
    }

    public float getMoreSuggestionLetterRatio() {
        return mMoreSuggestionLetterRatio;
    }

    public int getMoreSuggestionLetterSize() {
        // Converted from the stored 18 on every call via ScreenUtils.dip2px, never cached.
        return ScreenUtils.dip2px(mContext, mMoreSuggestionLetterSize);
    }

    public float getMoreSuggestionLabelRatio() {
        return mMoreSuggestionLabelRatio;
    }

    public int getMoreSuggestionLabelSize() {
        return ScreenUtils.dip2px(mContext, mMoreSuggestionLabelSize);
    }

    public float getMoreSuggestionHintLetterRatio() {
        return mMoreSuggestionHintLetterRatio;
    }

    public float getLargeLetterRatio() {
        return mLargeLetterRatio;
    }

    public float getShiftedLetterHintRatio() {
        return mShiftedLetterHintRatio;
    }

    public float getPreviewTextRatio() {
        return mPreviewTextRatio;
    }

    public float getHintLabelRatio() {
        return mHintLabelRatio;
    }

    public float getHintLabelVerticalAdjustment() {
        return mHintLabelVerticalAdjustment;
    }

    public float getLabelOffCenterRatio() {
        return mLabelOffCenterRatio;
    }

    public float getHintLabelOffCenterRatio() {
        return mHintLabelOffCenterRatio;
    }

    public int getPreviewOffset() {
        return ScreenUtils.dip2px(mContext, mPreviewOffset);
    }

    public int getPreviewHeight() {
        return ScreenUtils.dip2px(mContext, mPreviewHeight);
    }

    public int getGesturePreviewTextSize() {
        return ScreenUtils.dip2px(mContext, mGesturePreviewTextSize);
    }

    public int getGesturePreviewTextOffset() {
        return ScreenUtils.dip2px(mContext, mGesturePreviewTextOffset);
    }

    public float getGesturePreviewHorizontalPadding() {
        return ScreenUtils.dip2px(mContext, mGesturePreviewHorizontalPadding);
    }

    public float getGesturePreviewVerticalPadding() {
        return ScreenUtils.dip2px(mContext, mGesturePreviewVerticalPadding);
    }

    public float getGesturePreviewRoundRadius() {
        return ScreenUtils.dip2px(mContext, mGesturePreviewRoundRadius);
    }

    public float getTrailStartWidth() {
        return ScreenUtils.dip2px(mContext, mTrailStartWidth);
    }

    public float getTrailEndWidth() {
        return ScreenUtils.dip2px(mContext, mTrailEndWidth);
    }

    public float getTrailBodyRatio() {
        return mTrailBodyRatio;
    }

    public float getTrailShadowRatio() {
        return mTrailShadowRatio;
    }

    public int getFadeoutStartDelay() {
        return mFadeoutStartDelay;
    }

    public int getFadeoutDuration() {
        return mFadeoutDuration;
    }

    public int getUpdateInterval() {
        return mUpdateInterval;
    }

    public float getLanguageOnSpaceBarTextRatio() {
        return mLanguageOnSpaceBarTextRatio;
    }

    public float getLanguageOnSpaceBarTextShadowRadius() {
        return mLanguageOnSpaceBarTextShadowRadius;
    }

    public int getLanguageOnSpaceBarFinalAlpha() {
        return mLanguageOnSpaceBarFinalAlpha;
    }

    public float getSpaceBarIconWidthRatio() {
        return mSpaceBarIconWidthRatio;
    }

    public float getKeyHintLetterPadding() {
        return ScreenUtils.dip2px(mContext, mKeyHintLetterPadding);
    }

    /**
     * A fixed one-character string, not read from the theme's resources.
     */
    public String getKeyPopupHintLetter() {
        return mKeyPopupHintLetter;
    }

    public float getKeyPopupHintLetterPadding() {
        return ScreenUtils.dip2px(mContext, mKeyPopupHintLetterPadding);
    }

    public float getKeyShiftedLetterHintPadding() {
        return ScreenUtils.dip2px(mContext, mKeyShiftedLetterHintPadding);
    }

    public float getKeyTextShadowRadius() {
        return mKeyTextShadowRadius;
    }

    /**
     * Returns 0 when no horizontal_gap fraction was found. Otherwise, Resources.getFraction
     * multiplies the fraction by baseValue for a plain percent resource, or by owidth for a %p
     * resource, and the result is truncated toward zero. For example, 2%p with owidth 1080 gives
     * 21.6, which is returned as 21.
     */
    public int getHorizontalGap(int baseValue, int owidth) {
        if (mHorizontalGap <= 0) {
            return 0;
        } else {
            return (int) mRes.getFraction(mHorizontalGap, baseValue, owidth);
        }
    }

    /**
     * Exposes the raw id so a caller can tell whether the theme supplied a horizontal gap
     * (positive) or not (0 or below).
     */
    public int getHorizontalGapId() {
        return mHorizontalGap;
    }

    /**
     * Same pattern as getHorizontalGap, with oheight as the parent base. For example, 5% with
     * baseValue 300 gives 15.
     */
    public int getVerticalGap(int baseValue, int oheight) {
        if (mVerticalGap <= 0) {
            return 0;
        } else {
            return (int) mRes.getFraction(mVerticalGap, baseValue, oheight);
        }
    }

    public int getVerticalGapId() {
        return mVerticalGap;
    }

    /**
     * Resolved like the other spacing getters: 0 without an id, otherwise the fraction of
     * baseValue or oheight, truncated to int.
     */
    public int getKeyboardTopPadding(int baseValue, int oheight) {
        if (mKeyboardTopPadding <= 0) {
            return 0;
        } else {
            return (int) mRes.getFraction(mKeyboardTopPadding, baseValue, oheight);
        }
    }

    public int getKeyboardTopPaddingId() {
        return mKeyboardTopPadding;
    }

    /**
     * Bottom padding uses the same rule, with oheight as the parent base for a %p resource.
     */
    public int getKeyboardBottomPadding(int baseValue, int oheight) {
        if (mKeyboardBottomPadding <= 0) {
            return 0;
        } else {
            return (int) mRes.getFraction(mKeyboardBottomPadding, baseValue, oheight);
        }
    }

    public int getKeyboardBottomPaddingId() {
        return mKeyboardBottomPadding;
    }

    /**
     * Left padding is measured against owidth for a %p resource, like the horizontal gap.
     */
    public int getKeyboardLeftPadding(int baseValue, int owidth) {
        if (mKeyboardLeftPadding <= 0) {
            return 0;
        } else {
            return (int) mRes.getFraction(mKeyboardLeftPadding, baseValue, owidth);
        }
    }

    public int getKeyboardLeftPaddingId() {
        return mKeyboardLeftPadding;
    }

    /**
     * Right padding mirrors getKeyboardLeftPadding. A theme may define only one side, leaving the
     * other at 0.
     */
    public int getKeyboardRightPadding(int baseValue, int owidth) {
        if (mKeyboardRightPadding <= 0) {
            return 0;
        } else {
            return (int) mRes.getFraction(mKeyboardRightPadding, baseValue, owidth);
        }
    }

    /**
     * Raw id for keyboard_right_padding, positive only when the theme package defined that name.
     */
    public int getKeyboardRightPaddingId() {
        return mKeyboardRightPadding;
    }


}

/*
 * Builds and drives the tab bar of the expression panel. The constructor picks three colors once,
 * from the self-defined theme when it is enabled and otherwise from resources. fill creates one
 * equal-width TextView per label, and resetTabIcon restyles those views to mark one as selected. A
 * tap gives feedback and passes the tab index to onTabClicked, which calls the one listener method
 * for that index. The tap itself does not change which tab looks selected; only resetTabIcon does.
 */
package com.zalvilor.android.keyboard.palettes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.HapticFeedbackManager;
import com.android.inputmethod.latin.LatinIME;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.theme.ColorTheme;
import com.zalvilor.android.keyboard.theme.SelfDefineTheme;

/**
 * The expression panel's tab bar. A tap on tab i calls the listener's method for tab i (indexes as
 * in {@link PalettesCategory}).
 */
public class PalettesActionBar extends LinearLayout {

    /**
     * Receives tab taps; each method stands for one tab index, from 0 to 5.
     */
    public interface OnTabChangedListener {
        void onChangedToQwerty();

        void onChangedToEmoji();

        void onChangedToGif();

        void onChangedToSticker();

        void onChangedToLoveyou();

        void onChangedToEmoticon();
    }

    private OnTabChangedListener mListener;

    /**
     * Set only in the constructor, so fill and resetTabIcon use the theme that was in force when
     * the bar was made.
     */
    private int mTextColor;
    private int mSelectedTextColor;
    private int mSelectedBackgroundColor;

    public PalettesActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (SelfDefineTheme.getInstance().mIsSelfEnable) {
            ColorTheme colorTheme = SelfDefineTheme.getInstance().getColorTheme();
            // Only the self-defined theme sets the bar's background; otherwise the background
            // stays as the view already has it.
            setBackgroundColor(colorTheme.getEmojiBottomBackground());
            mTextColor = colorTheme.getEmojiBottomIconNormal();
            mSelectedTextColor = colorTheme.getEmojiBottomIconPressed();
            mSelectedBackgroundColor = colorTheme.getEmojiBottomIconPressedBackground();
        } else {
            mTextColor = getResources().getColor(R.color.emoticon_title_normal_color);
            mSelectedTextColor = getResources().getColor(R.color.emoticon_title_press_color);
            mSelectedBackgroundColor = getResources().getColor(R.color.palettes_action_tab_selected_background_color);
        }
    }

    public void setOnTabChangedListener(OnTabChangedListener listener) {
        mListener = listener;
    }

    /** Builds one tab per label, in tab-index order. */
    public void fill(int[] names) {
        // Clears earlier tabs so calling fill again does not add duplicates.
        removeAllViews();
        for (int i = 0; i < names.length; i++) {
            // A final copy so each click listener keeps its own index.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(names[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(mTextColor);
            // Turns off the view's click sound; feedback comes from performHapticAndAudioFeedback
            // in the listener instead.
            tab.setSoundEffectsEnabled(false);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HapticFeedbackManager.getInstance().performHapticAndAudioFeedback(LatinIME.CODE_UNSPECIFIED, v);
                    onTabClicked(index);
                }
            });
            // Width 0 with weight 1 splits the bar evenly, e.g. six labels on a 1080 px bar get
            // 180 px each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void onTabClicked(int index) {
        // Taps made before a listener is set are ignored.
        if (mListener == null) {
            return;
        }
        switch (index) {
            case 0:
                mListener.onChangedToQwerty();
                break;
            case 1:
                mListener.onChangedToEmoji();
                break;
            case 2:
                mListener.onChangedToGif();
                break;
            case 3:
                mListener.onChangedToSticker();
                break;
            case 4:
                mListener.onChangedToLoveyou();
                break;
            // Index 5 and any higher index go to the emoticon tab.
            default:
                mListener.onChangedToEmoticon();
                break;
        }
    }

    /** Shows the tab at index as selected and the others as normal. */
    public void resetTabIcon(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            // setSelected lets state-based drawables follow the selection as well as the colors
            // set below.
            tab.setSelected(i == index);
            tab.setTextColor(i == index ? mSelectedTextColor : mTextColor);
            // A background of 0 is transparent, so unselected tabs show the bar behind them; an
            // index outside 0..count-1 leaves every tab unselected.
            tab.setBackgroundColor(i == index ? mSelectedBackgroundColor : 0);
        }
    }
}

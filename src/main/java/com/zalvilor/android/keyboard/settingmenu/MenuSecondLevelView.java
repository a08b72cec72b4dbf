/*
 * Second-level panel of the common menu. setItemPosition replaces its content with the view for
 * one menu item and slides it down; closeSecondLevel slides it back up. Content is rebuilt on each
 * open, because every add method first removes the existing children. Its measured height is the
 * keyboard height plus padding, while its slide distance also includes the suggestion strip.
 */
package com.zalvilor.android.keyboard.settingmenu;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.settingmenu.shortcut.BaseController;
import com.zalvilor.android.keyboard.settingmenu.shortcut.ShortCutController;

public class MenuSecondLevelView extends LinearLayout {
    /**
     * Set only in the two-argument constructor.
     */
    private LayoutInflater mInflater;

    private final long mAnimatorTime = 300;


    /**
     * Slide distance; recomputed through setAnimHeight, which CommonMenu calls on resize.
     */
    private int mHeight = 0;

    public MenuSecondLevelView(Context context) {
        super(context);
    }

    public MenuSecondLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAnimHeight();
        mInflater = LayoutInflater.from(getContext());
    }

    /**
     * Keyboard height plus the suggestion strip, the same formula as CommonMenu's slide distance.
     */
    public void setAnimHeight() {
        mHeight = ResourceUtils.getKeyboardHeight(getResources(),
                Settings.getInstance().getCurrent()) + getResources().getDimensionPixelSize(R.dimen.config_suggestions_strip_height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final Resources res = getContext().getResources();
        int width = ResourceUtils.getDefaultKeyboardWidth(res) + getPaddingLeft()
                + getPaddingRight();
        // Unlike the slide distance, the measured height leaves out the suggestion strip.
        int height = ResourceUtils.getKeyboardHeight(res, Settings.getInstance().getCurrent()) + getPaddingTop()
                + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    public void setItemPosition(int position) {
        // Positions with no case, such as MENU_LANGUAGE_VIEW and MENU_LIKEUS_VIEW, add nothing,
        // but the slide below still runs over the current children.
        switch (position) {
            case CommonMenu.MENU_THEME_VIEW:
                // Theme, sound and emoji share one layout and differ only in which data setter is
                // called on it.
                addThemeView(R.layout.common_menu_theme_emoji);
                break;
            case CommonMenu.MENU_SOUND_VIEW:
                addSoundView(R.layout.common_menu_theme_emoji);
                break;
            case CommonMenu.MENU_EMOJI_VIEW:
                addEmojiView(R.layout.common_menu_theme_emoji);
                break;
            case CommonMenu.MENU_SHORTCUT_VIEW:
                addShortCutView();
                break;
            case CommonMenu.MENU_COOLFONT_VIEW:
                addCoolFontView(R.layout.common_menu_cool_font);
                break;
            case CommonMenu.MENU_LAYOUT_VIEW:
                addkeyBoardLayoutView(R.layout.common_menu_keyboard_layout);
                break;
        }
        translateAnimation(-mHeight, 0);
    }

    public void closeSecondLevel() {
        translateAnimation(0, -mHeight);
    }

    private void addThemeView(int layoutID) {
        removeAllViews();
        // Inflated without a parent, so addView gives it default LinearLayout params.
        final RelativeLayout view = (RelativeLayout) mInflater.inflate(layoutID,
                null);
        ((MenuThemeAndEmojiLayout) view).setThemeData(R.string.common_menu_theme_item);
        addView(view);
    }

    private void addEmojiView(int layoutID) {
        removeAllViews();
        final RelativeLayout view = (RelativeLayout) mInflater.inflate(layoutID,
                null);
        ((MenuThemeAndEmojiLayout) view).setEmojiData(R.string.common_menu_emoji_item);
        addView(view);
    }

    private void addSoundView(int layoutID) {
        removeAllViews();
        RelativeLayout view = (RelativeLayout) mInflater.inflate(layoutID,
                null);
        ((MenuThemeAndEmojiLayout) view).setSoundData(R.string.common_menu_sound_item);
        addView(view);
    }
    private void addkeyBoardLayoutView(int layoutID) {
        removeAllViews();
        RelativeLayout view = (RelativeLayout) mInflater.inflate(layoutID,
                null);
        // Sized to the keyboard height plus this panel's vertical padding, matching onMeasure.
        int height = ResourceUtils.
                getKeyboardHeight(getContext().getResources(),
                        Settings.getInstance().getCurrent()) + getPaddingTop()
                + getPaddingBottom();
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(layoutParams);
        addView(view);
    }
    private void addShortCutView() {
        removeAllViews();
        // Shortcut content is built in code by a controller; only its root view is added.
        BaseController base = new ShortCutController(getContext());
        View view = base.getRootView();
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                ResourceUtils.
                        getKeyboardHeight(getResources(),
                                Settings.getInstance().getCurrent()));
        view.setLayoutParams(layoutParams);
        addView(view, layoutParams);
    }

    private void addCoolFontView(int layoutID) {
        removeAllViews();
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                ResourceUtils.
                        getKeyboardHeight(getResources(),
                                Settings.getInstance().getCurrent()));
        LinearLayout view = (LinearLayout) mInflater.inflate(layoutID,
                null);
        view.setLayoutParams(layoutParams);
        addView(view);
    }

    /**
     * startY and endY are the start and end translationY of this panel.
     */
    private void translateAnimation(int startY, int endY) {
        // Each call starts a new animator without cancelling an earlier one, and it changes
        // translationY only, with no fade.
        ObjectAnimator objectAnimator =
                ObjectAnimator.ofFloat(this,
                        "translationY", startY, endY);
        objectAnimator.setDuration(mAnimatorTime);
        objectAnimator.start();
    }

}

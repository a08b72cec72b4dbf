/*
 * Panel that slides the menu's first level down over the keyboard and back up, sized to the
 * keyboard plus the suggestion strip. Wiring happens in onFinishInflate, once the child views
 * exist: it finds them, hands the back item and second-level panel to the MenuSwitchView and
 * applies custom theme colours. Show and close run the same slide-and-fade in opposite directions.
 * Closing clears mCommonMenuShowing, which onAnimationEnd uses to empty the second level, hide the
 * panel and reset the flag. Every touch that lands on the panel is consumed.
 */
package com.zalvilor.android.keyboard.settingmenu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.HapticFeedbackManager;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.theme.SelfDefineTheme;
import com.zalvilor.android.keyboard.utils.ViewUtils;
import com.zalvilor.android.keyboard.view.menu.MenuSwitchView;

public class CommonMenu extends RelativeLayout implements
        View.OnClickListener, Animator.AnimatorListener {

    /**
     * Item indexes passed to MenuSecondLevelView.setItemPosition to pick which content it builds.
     */
    public static final int MENU_THEME_VIEW       = 0;
    public static final int MENU_EMOJI_VIEW       = 1;
    public static final int MENU_COOLFONT_VIEW    = 2;
    public static final int MENU_SHORTCUT_VIEW    = 3;
    public static final int MENU_LANGUAGE_VIEW    = 4;
    public static final int MENU_LIKEUS_VIEW      = 5;
    public static final int MENU_SOUND_VIEW = 6;
    public static final int MENU_LAYOUT_VIEW = 7;

    private AnimatorSet mAnimatorSet;
    /**
     * Slide duration in milliseconds.
     */
    private final long mAnimatorTime = 300;
    private ImageButton mSwitch;
    private LinearLayout mFirstlevel;
    private RelativeLayout mHeadMenu;
    private RelativeLayout mMenuBack;
    private MenuSwitchView mSwitchView;
    private MenuSecondLevelView mMenuSecondLevel;
    /**
     * Slide distance, set only in the two-argument constructor; with the one-argument constructor
     * it stays 0 and nothing moves. resizeChilrenView does not recompute it.
     */
    private int mHeight = 0;
    /**
     * Read from the CommonMenuTheme attribute, white by default, and applied in init.
     */
    private int mColor;
    private ImageView mPackUpBack;
    /**
     * True except between closeCommonMenu and the end of its animation.
     */
    private boolean mCommonMenuShowing = true;

    public CommonMenu(Context context) {
        super(context);
    }

    public CommonMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeight = ResourceUtils.getKeyboardHeight(getResources(),
                Settings.getInstance().getCurrent()) + getResources().getDimensionPixelSize(R.dimen.config_suggestions_strip_height);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonMenuTheme);
        mColor = typedArray.getColor(R.styleable.CommonMenuTheme_commonMenuWindowBackground, Color.WHITE);
        // The TypedArray is recycled once the single colour has been read.
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base measure is still needed to measure the children; the panel's own size is then
        // replaced with the keyboard width and height plus the strip and padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final Resources res = getContext().getResources();
        int width = ResourceUtils.getDefaultKeyboardWidth(res) + getPaddingLeft()
                + getPaddingRight();
        int height = ResourceUtils.getKeyboardHeight(res, Settings.getInstance().getCurrent()) +
                res.getDimensionPixelSize(R.dimen.config_suggestions_strip_height) + getPaddingTop()
                + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    private void init() {
        mHeadMenu = (RelativeLayout) findViewById(R.id.head_common_menu);
        mSwitch = (ImageButton) findViewById(R.id.switch_common_menu);
        mFirstlevel = (LinearLayout) findViewById(R.id.common_menu_firstlevel);
        mMenuSecondLevel = (MenuSecondLevelView) findViewById(R.id.common_menu_secondlevel);
        mMenuBack = (RelativeLayout) findViewById(R.id.back_item_common_menu);
        mSwitchView = (MenuSwitchView) findViewById(R.id.common_menu_pager);
        mPackUpBack = (ImageView) findViewById(R.id.back_item_image);
        // Hidden until a second level is opened.
        mMenuBack.setVisibility(View.GONE);
        mSwitch.setOnClickListener(this);
        mMenuBack.setOnClickListener(this);
        setBackgroundColor(mColor);

        SelfDefineTheme selfDefineTheme = SelfDefineTheme.getInstance();
        if (selfDefineTheme.mIsSelfEnable) {
            // The switch tint and header background are applied only when the suggestion
            // background is not a plain colour.
            if (!(selfDefineTheme.getDrawableTheme().getSuggestionBackground() instanceof ColorDrawable)){
                mSwitch.setColorFilter(selfDefineTheme.getColorTheme().getBtnMenuSwitchColor());
                mHeadMenu.setBackground(selfDefineTheme.getDrawableTheme().getSuggestionBackground());
            }
            // A colour of 0 means unset and leaves the layout's own colour.
            if (selfDefineTheme.getColorTheme().getBtnMenuPackUpColor() != 0) {
                mMenuBack.setBackgroundColor(selfDefineTheme.getColorTheme().getBtnMenuPackUpColor());
            }
            if (selfDefineTheme.getColorTheme().getBtnMenuPackUpBackgroundColor() != 0) {
                mPackUpBack.setColorFilter(selfDefineTheme.getColorTheme().getBtnMenuPackUpBackgroundColor());
            }
        }

        mSwitchView.setmMenuBack(mMenuBack);
        mSwitchView.setmMenuSecondLevel(mMenuSecondLevel);


    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // init needs the inflated children, so it runs here rather than in a constructor.
        init();
    }

    /**
     * Re-lays out the first level and makes the second level recompute its slide distance; this
     * panel's mHeight is left unchanged.
     */
    public void resizeChilrenView() {
        mFirstlevel.requestLayout();
        mMenuSecondLevel.setAnimHeight();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Rapid repeat clicks are ignored, with no haptic feedback.
        if (!ViewUtils.isFastDoubleClick()) {
            HapticFeedbackManager.getInstance().performHapticFeedback(v);
            switch (id) {
                case R.id.switch_common_menu:
                    closeCommonMenu();
                    break;
                case R.id.back_item_common_menu:
                    // The back item hides itself and slides the second level up; that content
                    // stays until the whole menu closes.
                    mMenuBack.setVisibility(View.GONE);
                    mMenuSecondLevel.closeSecondLevel();
                    break;
                default:

                    break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true stops touches from passing through to the keyboard beneath.
        return true;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void showCommonMenu() {
        // Right-to-left or left-to-right, following the current subtype.
        ViewCompat.setLayoutDirection(this, KeyboardSwitcher.getInstance().getLatinIME().isRtlSubtype()
                ? ViewCompat.LAYOUT_DIRECTION_RTL : ViewCompat.LAYOUT_DIRECTION_LTR);
        translateAnimation(-mHeight, 0, 0.0f, 1.0f);
        // Set after the animation starts: if a close is still running, cancelling it there calls
        // onAnimationEnd, which hides the panel, and this line shows it again.
        setVisibility(View.VISIBLE);
        mMenuSecondLevel.setVisibility(View.VISIBLE);
        mSwitchView.setState();
    }

    public void closeCommonMenu() {
        // mCommonMenuShowing becomes false here, so the panel is hidden only once this slide ends.
        translateAnimation(0, -mHeight, 1.0f, 0.0f);
        mMenuBack.setVisibility(View.GONE);
        mMenuSecondLevel.setVisibility(View.GONE);
        mCommonMenuShowing = false;
    }

    /**
     * startY and endY are the start and end translationY; start and end are the alpha values.
     */
    private void translateAnimation(int startY, int endY, float start, float end) {
        // Each slide gets its own set, so a show's animators and listener don't run again with a
        // close's. A slide still running is cancelled, which ends it first.
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        mAnimatorSet = new AnimatorSet();
        // Both animators run together on the first level: it moves and fades at once.
        mAnimatorSet.play(ObjectAnimator.ofFloat(mFirstlevel, "translationY", startY, endY))
                .with(ObjectAnimator.ofFloat(mFirstlevel, "alpha", start,
                        end));
        mAnimatorSet.setDuration(mAnimatorTime);
        mAnimatorSet.addListener(this);
        mAnimatorSet.start();

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // After a show the flag is true, so the end of that animation does nothing.
        if (!mCommonMenuShowing) {
            mMenuSecondLevel.removeAllViews();
            setVisibility(GONE);
            mCommonMenuShowing = true;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}

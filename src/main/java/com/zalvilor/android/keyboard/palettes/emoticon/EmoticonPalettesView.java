/*
 * Builds the emoticon palette: a tab strip of emoticon categories above a ViewPager of emoticon
 * keyboards, with a delete key and a top bar. After inflation, onFinishInflate wires it up in a
 * fixed order: find the views, attach the delete listener, fill the pager and tabs, then apply
 * colors. Tab changes reach onTabSelected through PalettesTabLayout, which records the current
 * category and refreshes the recents page. Emoticon taps arrive in onEmoticonCodeInput, which
 * sends the text to the keyboard listener and records it in the factory's recent list. Colors are
 * picked once in the constructor, from either the self-defined theme or app resources.
 */
package com.zalvilor.android.keyboard.palettes.emoticon;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.internal.KeyboardIconsSet;
import com.android.inputmethod.latin.HapticFeedbackManager;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.palettes.DeleteKeyOnTouchListener;
import com.zalvilor.android.keyboard.palettes.PalettesTabLayout;
import com.zalvilor.android.keyboard.theme.SelfDefineTheme;
import com.zalvilor.android.keyboard.utils.TLogUtils;

public class EmoticonPalettesView extends LinearLayout
        implements EmoticonKeyBoardView.OnKeyEventListener, PalettesTabLayout.TabStateListColorListener {

    /**
     * Tagged with LatinIME.CODE_DELETE; its touches go to mDeleteKeyOnTouchListener.
     */
    private ImageButton mDeleteKey;

    private ViewPager mEmoticonPager;

    /**
     * Null until setKeyboardActionListener is called; while null, onEmoticonCodeInput sends
     * nothing.
     */
    private KeyboardActionListener mKeyboardActionListener;

    private DeleteKeyOnTouchListener mDeleteKeyOnTouchListener;

    /**
     * Created in initView from the default shared preferences and shared by the pager adapter and
     * this view, which uses it for recent emoticons.
     */
    private EmoticonKeyBoardFactory mEmoticonKeyBoardFactory;

    private PalettesTabLayout mTabLayout;

    private View mTopView;

    private View mTopLineView;

    private EmoticonPalettesAdapter mEmoticonPalettesAdapter;

    /**
     * Text color or icon tint of unselected tabs, paired with mCategoryTabSelectedColor for the
     * selected tab; both are applied in setupTheme and updateTabStatListColor.
     */
    private int mCategoryTabNormalColor;

    private int mCategoryTabSelectedColor;

    /**
     * Color of the selected-tab indicator.
     */
    private int mCategoryForegroundColor;

    /**
     * Background of the top bar (mTopView); mSuggestLineColor colors its line view.
     */
    private int mSuggestIndicatorBackgroundColor;

    private int mSuggestLineColor;

    public EmoticonPalettesView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.emojiPalettesViewStyle);

    }

    public EmoticonPalettesView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray emoticonPalettesViewAttr = context
                .obtainStyledAttributes(attrs, R.styleable.EmojiPalettesView,
                        defStyle, R.style.EmojiPalettesView);

        // When the self-defined theme is enabled it supplies all five colors; otherwise they come
        // from fixed color resources. The styled attributes are obtained and recycled but none of
        // them is read.
        if (SelfDefineTheme.getInstance().mIsSelfEnable) {

            mCategoryTabNormalColor = SelfDefineTheme.getInstance().getColorTheme().getEmojiTopIcoNormal();

            mCategoryTabSelectedColor = SelfDefineTheme.getInstance().getColorTheme().getEmojiTopIcoPressed();

            mCategoryForegroundColor = SelfDefineTheme.getInstance().getColorTheme().getEmojiTopPageLineNow();

            mSuggestIndicatorBackgroundColor = SelfDefineTheme.getInstance().getColorTheme().getEmojiTopBackground();

            mSuggestLineColor = SelfDefineTheme.getInstance().getColorTheme().getEmojiTopPageLineColor();


        } else {

            mCategoryForegroundColor = getResources().getColor(R.color.suggestview_foreground_color_default);

            mCategoryTabNormalColor = getResources().getColor(R.color.emoticon_title_normal_color);

            mCategoryTabSelectedColor = getResources().getColor(R.color.emoticon_title_press_color);

            mSuggestIndicatorBackgroundColor = getResources().getColor(R.color.keyboard_suggest_strip_colorkey);

            mSuggestLineColor = getResources().getColor(R.color.palettes_line_color);
        }


        emoticonPalettesViewAttr.recycle();
    }


    /**
     * Keeps super.onMeasure for the children but replaces the measured size with the default
     * keyboard width and current keyboard height, each widened by this view's padding; e.g. a
     * width of 1080 with 8 px of padding on each side measures 1096.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final Resources res = getContext().getResources();
        final int width = ResourceUtils.getDefaultKeyboardWidth(res)
                + getPaddingLeft() + getPaddingRight();
        final int height = ResourceUtils.getKeyboardHeight(res, Settings.getInstance().getCurrent())
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    private void initView() {
        mEmoticonKeyBoardFactory = new EmoticonKeyBoardFactory(
                PreferenceManager.getDefaultSharedPreferences(getContext()));

        mTabLayout = (PalettesTabLayout) findViewById(R.id.emoticon_tablayout);
        mDeleteKey = (ImageButton) findViewById(R.id.btn_emoticon_delete);
        // key code of the delete key
        mDeleteKey.setTag(LatinIME.CODE_DELETE);

        mEmoticonPager = (ViewPager) findViewById(R.id.palettesview_middle_viewpager);
        // Gives the pager the same keyboard width and height that onMeasure uses, before the
        // horizontal and vertical padding are added.
        mEmoticonPager.getLayoutParams().width = ResourceUtils.getDefaultKeyboardWidth(getResources());
        mEmoticonPager.getLayoutParams().height = ResourceUtils.getKeyboardHeight(getResources(), Settings.getInstance().getCurrent());

        mTopView = findViewById(R.id.rl_suggestionview);
        mTopLineView = findViewById(R.id.suggest_line);

    }

    private void initEvent() {
        // Created here so that setKeyboardActionListener, which forwards to this field, has a
        // target once inflation is done.
        mDeleteKeyOnTouchListener = new DeleteKeyOnTouchListener();
        mDeleteKey.setOnTouchListener(mDeleteKeyOnTouchListener);

    }

    private void bindData() {
        mEmoticonPalettesAdapter = new EmoticonPalettesAdapter(this);

        mEmoticonPalettesAdapter.setEmoticonKeyBoardFactory(mEmoticonKeyBoardFactory);
        mEmoticonPager.setAdapter(mEmoticonPalettesAdapter);
        mEmoticonPager.setOffscreenPageLimit(0);
        mEmoticonPager.setPersistentDrawingCache(ViewPager.PERSISTENT_NO_CACHE);
        // One tab per category id. Tab 0 shows the recents icon, and tab i for i ≥ 1 shows
        // category name i - 1, so tab 1 shows name 0 and tab 3 shows name 2.
        for (int i = 0; i < EmoticonCategory.getCategoryIds().length; i++) {
            final TabLayout.Tab tab = mTabLayout.newTab();
            // the first tab (recents) shows an icon, the others show text
            int mode = i == 0 ? 1 : 0;
            // Mode 1 must yield an ImageView and mode 0 a TextView, as the casts below require.
            View tabView = mTabLayout.getTabView(mode);
            if (mode == 0) {
                ((TextView) tabView).setText(EmoticonCategory.getEmoticonCategoryName(i - 1));
            } else {
                ((ImageView) tabView).setImageResource(R.drawable.ic_emoij_recents_normal_default);
            }
            tab.setCustomView(tabView);
            mTabLayout.addTab(tab, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Feedback plays before the tab is selected.
                    HapticFeedbackManager.getInstance().performHapticAndAudioFeedback(LatinIME.CODE_UNSPECIFIED, v);
                    tab.select();
                }
            });
            tab.getCustomView().getLayoutParams().width = getResources()
                    .getDimensionPixelOffset(R.dimen.common_keyboard_tab_icon_width);
        }
        // Links pager and tabs with this view as the color listener, then reselects the saved
        // current category.
        mTabLayout.setViewPagerAndTabLayout(mEmoticonPager, mTabLayout, this);
        mTabLayout.getTabAt(EmoticonCategory.getCurrentCategoryId()).select();
    }

    /**
     * Logs the click and stores the new category. For category 0 (recents) it reloads that page's
     * keyboard with the latest recent emoticons, since recents may have changed since the page was
     * built. The page is found by its tag; if it is not in the pager, the lookup gives null and
     * nothing is refreshed.
     */
    @Override
    public void onTabSelected(int categoryId) {
        TLogUtils.getInstance(getContext()).addEvent("emoticon_tab", EmoticonCategory.getAnalyticsName(categoryId), "click");
        EmoticonCategory.setCurrentCategoryId(categoryId);
        if (categoryId == 0) {
            EmoticonKeyBoardView keyboardView = (EmoticonKeyBoardView) mEmoticonPager.findViewWithTag(categoryId);
            if (keyboardView != null) {
                keyboardView.setKeyBoard(mEmoticonKeyBoardFactory.getRecentEmoticons());
            }
        }
    }

    private void setupTheme() {
        mTabLayout.setSelectedTabIndicatorColor(mCategoryForegroundColor);
        mTabLayout.setTabTextColors(mCategoryTabNormalColor, mCategoryTabSelectedColor);
        mTopView.setBackgroundColor(mSuggestIndicatorBackgroundColor);
        mTopLineView.setBackgroundColor(mSuggestLineColor);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initView must run first: it finds the views and creates the factory that initEvent,
        // bindData and setupTheme rely on.
        initView();
        initEvent();
        bindData();
        setupTheme();
    }

    /**
     * With the self-defined theme, it takes the delete icon from the theme's icon drawables and
     * reapplies tab colors for the current category. Otherwise it looks up "delete_key" in
     * iconsSet and keeps the existing image when the lookup returns 0.
     */
    public void switchDeleteKeyTheme(KeyboardIconsSet iconsSet) {
        if (SelfDefineTheme.getInstance().mIsSelfEnable) {
            mDeleteKey.setImageDrawable(SelfDefineTheme.getInstance().getIconTheme().getIconDrawables()[2]);
            updateTabStatListColor(EmoticonCategory.getCurrentCategoryId());
        } else {
            int deleteIconResId = iconsSet.getIconResourceId("delete_key");
            if (deleteIconResId != 0) {
                mDeleteKey.setImageResource(deleteIconResId);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }


    /**
     * Gives the tab at position the selected color and every other tab the normal color; with 4
     * tabs and position 2, tabs 0, 1 and 3 get the normal color.
     */
    @Override
    public void updateTabStatListColor(int position) {
        final int count = mTabLayout.getTabCount();
        for (int index = 0; index < count; index++) {
            final View view = mTabLayout.getTabAt(index).getCustomView();
            if (position == index) {
                resetTabViewState(index, view, mCategoryTabSelectedColor);
            } else {
                resetTabViewState(index, view, mCategoryTabNormalColor);
            }
        }
    }

    /**
     * Tab 0 holding an ImageView is tinted with a color filter. Every other view is cast to
     * TextView and gets the value as its text color.
     */
    private void resetTabViewState(int index, View view, int state) {
        if (index == 0 && view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            imageView.setColorFilter(state);
        } else {
            TextView btn = (TextView) view;
            btn.setTextColor(state);
        }
    }

    /**
     * Also forwards the listener to the delete key's touch listener, which exists only after
     * onFinishInflate.
     */
    public void setKeyboardActionListener(KeyboardActionListener keyboardActionListener) {
        mKeyboardActionListener = keyboardActionListener;
        mDeleteKeyOnTouchListener.setKeyboardActionListener(keyboardActionListener);
    }

    @Override
    public void onEmoticonCodeInput(String code) {
        mEmoticonKeyBoardFactory.parseRecentEmoticonInfos();
        if (mKeyboardActionListener != null) {
            mKeyboardActionListener.onTextInput(code);
            mEmoticonKeyBoardFactory.addRecentKey(code, true);
        }
    }

}

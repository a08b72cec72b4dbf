/*
 * Builds the sticker palette shown in place of the keyboard: a tab strip over a ViewPager of
 * sticker pages, a top bar and a button that opens the sticker screen of ColorKeyCenterActivity.
 * After inflation it finds its child views, links the pager with the tab layout, builds the tabs
 * and applies theme colors. Tabs come in three groups, in this order: the fixed StickerCategory
 * ids, the downloaded sticker categories from StickerFactory, and the CategoryWrap categories,
 * which come from a cached Gson list or from StickerFactory's callbacks to handSuccess and
 * handError. startStickerPalettes must run after inflation, because it needs the factory and lists
 * that setTabs fills.
 */
package com.zalvilor.android.keyboard.palettes.sticker;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.latin.HapticFeedbackManager;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.adapter.StickerPagerAdapter;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.colorkey.ColorKeyCenterActivity;
import com.zalvilor.android.keyboard.palettes.PalettesTabLayout;
import com.zalvilor.android.keyboard.theme.SelfDefineTheme;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;
import com.zalvilor.android.keyboard.utils.TLogUtils;
import com.zalvilor.android.keyboard.view.GlideRoundTransform;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

public class StickerPalettesView extends LinearLayout implements PalettesTabLayout.TabStateListColorListener
        , View.OnClickListener, OnUpdateUIListener<CategoryWrap> {

    private PalettesTabLayout mTabLayout;

    private ViewPager mViewPager;

    private ViewGroup mSearchViewGroup;

    private ViewGroup mSuggestViewGroup;

    private ImageButton mSearchKey;

    private StickerPagerAdapter mAdapter;

    private StickerFactory mFactory;

    /**
     * Position of the last selected tab, written by onTabSelected and restored by
     * startStickerPalettes after it swaps in a new adapter.
     */
    private int mCurrentTab = 0;

    private KeyboardActionListener mKeyboardActionListener;

    private RelativeLayout mMiddlePalletews;

    private View mTopLineView;

    private View mTopView;

    private int mCategoryTabNormalColor;
    private int mCategoryTabSelectedColor;
    private int mCategoryForegroundColor;
    private int mSuggestIndicatorBackgroundColor;
    private int mSuggestLineColor;

    /**
     * Downloaded sticker categories; their tabs sit right after the fixed category tabs, so list
     * index = tab position minus StickerCategory.getCategoryIds().length.
     */
    private List<StickerCategoryInfo> mStickerCategoryInfos;
    /**
     * Null until the cached JSON is parsed or handSuccess delivers a list; once set, setTabs and
     * startStickerPalettes reuse it without a new request.
     */
    private List<CategoryWrap> mImojiCategoryInfos;

    /**
     * Placeholder tab with a loading indicator, appended while categories are requested and
     * removed by handSuccess or handError.
     */
    private TabLayout.Tab mLoadingTab;

    public StickerPalettesView(Context context) {
        this(context, null);
    }

    public StickerPalettesView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerPalettesView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray keyboardViewAttr = context.obtainStyledAttributes(
                attrs, R.styleable.KeyboardView, defStyle, R.style.KeyboardView);
        keyboardViewAttr.recycle();
        TypedArray emojiPalettesViewAttr = context.obtainStyledAttributes(
                attrs, R.styleable.EmojiPalettesView, defStyle, R.style.EmojiPalettesView);
        // Tab, indicator and line colors come from the self-defined color theme when it is
        // enabled, otherwise from fixed color resources; setupTheme applies them after inflation.
        if (SelfDefineTheme.getInstance().mIsSelfEnable) {
            mCategoryTabNormalColor = SelfDefineTheme.getInstance().getColorTheme().getEmojiTopIcoNormal();
            mCategoryTabSelectedColor = SelfDefineTheme.getInstance().getColorTheme().getEmojiTopIcoPressed();
            mCategoryForegroundColor = SelfDefineTheme.getInstance().getColorTheme().getEmojiTopPageLineNow();
            mSuggestIndicatorBackgroundColor = SelfDefineTheme.getInstance().getColorTheme().getEmojiTopBackground();
            mSuggestLineColor = SelfDefineTheme.getInstance().getColorTheme().getEmojiTopPageLineColor();
        } else {
            mCategoryForegroundColor = getResources().getColor(R.color.suggestview_foreground_color_default);
            mCategoryTabNormalColor = getResources().getColor(R.color.emoticon_title_normal_color);
            mCategoryTabSelectedColor = getResources().getColor(R.color.palettes_action_tab_selected_background_color);
            mSuggestIndicatorBackgroundColor = getResources().getColor(R.color.keyboard_suggest_strip_colorkey);
            mSuggestLineColor = getResources().getColor(R.color.palettes_line_color);
        }
        emojiPalettesViewAttr.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call's size is replaced: width is the default keyboard width plus horizontal
        // padding and height is the current keyboard height plus vertical padding, so the palette
        // takes exactly the keyboard's footprint whatever the parent's measure specs say.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final Resources res = getContext().getResources();
        final int width = ResourceUtils.getDefaultKeyboardWidth(res) + getPaddingLeft()
                + getPaddingRight();
        final int height = ResourceUtils.getKeyboardHeight(res, Settings.getInstance().getCurrent())
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Order matters: initEvent, setTabs and setupTheme all use views that initView looks up,
        // and setTabs needs the pager to be linked with the tab layout first.
        initView();
        initEvent();
        setTabs();
        setupTheme();
    }

    private void initView() {
        mSearchKey = (ImageButton) findViewById(R.id.btn_sticker_go);
        mSearchKey.setOnClickListener(this);
        mSearchViewGroup = (ViewGroup) findViewById(R.id.rl_search);
        mSuggestViewGroup = (ViewGroup) findViewById(R.id.rl_tabLayout);
        mTabLayout = (PalettesTabLayout) findViewById(R.id.sticker_tablayout);
        mViewPager = (ViewPager) findViewById(R.id.sticker_keyboard_pager);

        mMiddlePalletews = (RelativeLayout) findViewById(R.id.palettews_sticker_middle);
        LinearLayout.LayoutParams middleLayoutParams = (LinearLayout.LayoutParams) mMiddlePalletews.getLayoutParams();
        // The middle area gets the keyboard height minus vertical padding and minus the suggestion
        // strip height, e.g. 800 px keyboard, 10 px top and bottom padding and a 120 px strip give
        // 660 px.
        middleLayoutParams.height = ResourceUtils.getKeyboardHeight(getResources(), Settings.getInstance().getCurrent())
                - getPaddingTop() - getPaddingBottom() - getResources().getDimensionPixelSize(R.dimen.config_suggestions_strip_height);
        mMiddlePalletews.setLayoutParams(middleLayoutParams);

        mTopView = findViewById(R.id.rl_suggestionview);
        mTopLineView = findViewById(R.id.suggest_line);
    }

    private void initEvent() {
        mSearchKey.setOnClickListener(this);
        // Links pager and tabs and registers this view as the listener, so page changes come back
        // through updateTabStatListColor and onTabSelected.
        mTabLayout.setViewPagerAndTabLayout(mViewPager, mTabLayout, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sticker_go:
                Intent intent = new Intent(getContext(), ColorKeyCenterActivity.class);
                intent.putExtra(ColorKeyCenterActivity.TYPE_KEY, ColorKeyCenterActivity.TYPE_STICKER);
                // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that
                // is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);

                TLogUtils.getInstance(getContext()).addEvent("emoji_event", "sticker_entrance", "click");
                break;
            default:
                break;
        }
    }

    public void stopStickerPalettes() {
    }

    /**
     * 开始加载表情
     */
    public void startStickerPalettes() {
        // Clearing the adapter first makes the pager drop the pages of the old adapter before the
        // new one is set.
        mViewPager.setAdapter(null);
        mAdapter = new StickerPagerAdapter(getContext(), StickerCategory.getCategoryIds(), mStickerCategoryInfos, mFactory, mKeyboardActionListener);
        mViewPager.setAdapter(mAdapter);
        // When the categories arrived before this call, they are added here, because
        // repoputeTabAndAdapter only forwards them to an adapter that already exists.
        if (mImojiCategoryInfos != null) {
            mAdapter.addImojiCategories(mImojiCategoryInfos);
        }
        mViewPager.setCurrentItem(mCurrentTab);
    }

    /**
     * viewpager position change update tablayout color
     *
     * @param position viewpager position
     */
    @Override
    public void updateTabStatListColor(int position) {
        // Only tabs whose position is below the fixed category count are tinted; other tabs show
        // loaded images, and the loading tab's custom view fails the ImageView check.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            View iv = mTabLayout.getTabAt(i).getCustomView();
            if (iv instanceof ImageView && (i < StickerCategory.getCategoryIds().length) ) {
                if (position == i) {
                    ((ImageView) iv).setColorFilter(mCategoryTabSelectedColor);
                } else {
                    ((ImageView) iv).setColorFilter(mCategoryTabNormalColor);
                }
            }
        }
    }

    @Override
    public void onTabSelected(int categoryId) {
        // The argument is a tab position, not a category id: positions below the fixed count are
        // logged by analytics name, the next mStickerCategoryInfos.size() positions by the
        // downloaded category's name, and any later position is not logged.
        mCurrentTab = categoryId;
        if (categoryId < StickerCategory.getCategoryIds().length) {
            TLogUtils.getInstance(getContext()).addEvent("sticker_tab", StickerCategory.getAnalyticsName(categoryId), "click");
        } else if (categoryId < StickerCategory.getCategoryIds().length + mStickerCategoryInfos.size()) {
            TLogUtils.getInstance(getContext()).addEvent("sticker_tab", mStickerCategoryInfos.get(categoryId - StickerCategory.getCategoryIds().length).getName(), "click");
        }
        // The first tab holds recent stickers; when the factory marks them stale, the page tagged
        // 0 reloads them. The flag is cleared only if that page exists, so a later selection
        // retries.
        if (categoryId == 0 && mFactory.getNeedNotify()) {
            StickerKeyBoardView pageView = (StickerKeyBoardView) mViewPager.findViewWithTag(0);
            if (pageView != null) {
                pageView.reloadRecent(mFactory);
                mFactory.setNeedNotify(false);
            }
        }
    }

    private void setTabs() {
        // The factory is created once and reused when refreshTabs rebuilds the tabs.
        if (mFactory == null) {
            mFactory = new StickerFactory(getContext());
        }
        mStickerCategoryInfos = mFactory.getDownloadStickers(getContext());

        // All tabs are removed and rebuilt from scratch, so this method can be called again after
        // the sticker list changes.
        mTabLayout.removeAllTabs();
        for (int i = 0; i < StickerCategory.getCategoryIds().length; i++) {
            final TabLayout.Tab tab = mTabLayout.newTab();

            // getTabView(1) supplies an ImageView for each tab; here each fixed category gets its
            // icon resource.
            ImageView tabview = (ImageView) mTabLayout.getTabView(1);
            tabview.setImageResource(StickerCategory.getCategoryTabIcon(i));
            tab.setCustomView(tabview);

            mTabLayout.addTab(tab, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HapticFeedbackManager.getInstance().performHapticAndAudioFeedback(LatinIME.CODE_UNSPECIFIED, v);
                    tab.select();
                }
            });
        }

        for (int i = 0; i < mStickerCategoryInfos.size(); i++) {
            final TabLayout.Tab tab = mTabLayout.newTab();

            ImageView tabview = (ImageView) mTabLayout.getTabView(1);
            tabview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Header images are loaded asynchronously by Glide, with the same placeholder shown
            // while loading and on error.
            Glide.with(getContext()).load(mStickerCategoryInfos.get(i).getHeadUrl())
                    .placeholder(R.drawable.ic_imoji_hold)
                    .error(R.drawable.ic_imoji_hold)
                    .into(tabview);
            tab.setCustomView(tabview);

            mTabLayout.addTab(tab, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HapticFeedbackManager.getInstance().performHapticAndAudioFeedback(LatinIME.CODE_UNSPECIFIED, v);
                    tab.select();
                }
            });
            // Each image tab is given the fixed tab icon width and height after being added.
            tabview.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.common_keyboard_tab_icon_width);
            tabview.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.common_keyboard_tab_icon_height);
        }

        // With categories already held, their tabs are simply re-added; otherwise they come from
        // the preferences cache and from a request to the factory.
        if (mImojiCategoryInfos != null && !mImojiCategoryInfos.isEmpty()) {
            //update emoji
            repoputeTabAndAdapter(mImojiCategoryInfos);
        }else{
            String cache = (String) SharedPreferencesUtils.get("sticker_category_cache", "");
            if (!TextUtils.isEmpty(cache)) {
                mImojiCategoryInfos = new Gson().fromJson(cache, new TypeToken<List<CategoryWrap>>() {
                }.getType());
                // handSuccess only posts its work to the global handler; the posted Runnable reads
                // mLoadingTab when it runs, not at this point.
                handSuccess(mImojiCategoryInfos);
                // The cached list is shown at once and a request is still made, with false here
                // and true when no cache exists.
                mFactory.getImojiCategories(this, false);
            } else {
                mFactory.getImojiCategories(this, true);
            }

            mLoadingTab = mTabLayout.newTab();

            // getTabView(2) supplies the loading indicator view used for the placeholder tab.
            AVLoadingIndicatorView tabview = (AVLoadingIndicatorView) mTabLayout.getTabView(2);
            mLoadingTab.setCustomView(tabview);

            mTabLayout.addTab(mLoadingTab, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HapticFeedbackManager.getInstance().performHapticAndAudioFeedback(LatinIME.CODE_UNSPECIFIED, v);
                    mLoadingTab.select();
                }
            });
            tabview.show();
        }
        // Whichever branch ran, the first fixed category tab ends up selected.
        mTabLayout.getTabAt(0).select();
    }

    /**
     * new imoji show to tab and adapter
     *
     * @param msg show tab logo
     */
    public void repoputeTabAndAdapter(List<CategoryWrap> msg) {
        // Appends one tab per category, in list order, after the tabs already present, using the
        // preview image with rounded corners.
        for (int i = 0; i < msg.size(); i++) {
            final TabLayout.Tab tab = mTabLayout.newTab();

            ImageView tabview = (ImageView) mTabLayout.getTabView(1);
            tabview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(getContext()).load(msg.get(i).getPreviewImojiUrl())
                    .transform(new GlideRoundTransform(getContext()))
                    .placeholder(R.drawable.ic_tab_imoji_hold)
                    .error(R.drawable.ic_tab_imoji_hold)
                    .into(tabview);
            tab.setCustomView(tabview);

            mTabLayout.addTab(tab, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HapticFeedbackManager.getInstance().performHapticAndAudioFeedback(LatinIME.CODE_UNSPECIFIED, v);
                    tab.select();
                }
            });
            tabview.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.common_keyboard_tab_icon_width);
            tabview.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.common_keyboard_tab_icon_height);
        }
        // If no adapter exists yet, the pages are added later by startStickerPalettes from
        // mImojiCategoryInfos.
        if (mAdapter != null) {
            mAdapter.addImojiCategories(msg);
        }
    }

    @Override
    public void handSuccess(final List<CategoryWrap> msg) {
        // The tab and adapter changes run inside a Runnable posted to the application's global
        // handler instead of directly in this callback.
        ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
            @Override
            public void run() {
                mTabLayout.removeTab(mLoadingTab);
                // Storing the list lets later setTabs and startStickerPalettes calls reuse it.
                mImojiCategoryInfos = msg;
                repoputeTabAndAdapter(msg);
            }
        });
    }

    @Override
    public void handError(int errorCode, final String error) {
        // On failure only the loading tab is removed; mImojiCategoryInfos and any tabs built from
        // it stay as they are.
        ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
            @Override
            public void run() {
                mTabLayout.removeTab(mLoadingTab);
            }
        });
    }

    @Override
    public void preReuquest() {
    }

    /**
     * 贴纸标签变化时刷新TAB
     */
    public void refreshTabs() {
        // The "sticker_tabs_changed" preference flag marks a change to the sticker list; the tabs
        // are rebuilt and the flag reset to false, so repeated calls do nothing until it is set
        // again.
        final boolean isTabsChanged = (boolean) SharedPreferencesUtils.get(
                "sticker_tabs_changed", false);
        if (isTabsChanged) {
            setTabs();
            SharedPreferencesUtils.put("sticker_tabs_changed", false);
        }
    }

    private void setupTheme() {
        // Uses the colors picked in the constructor; the search button gets the same tint as a
        // selected tab.
        mTabLayout.setSelectedTabIndicatorColor(mCategoryForegroundColor);
        mTopView.setBackgroundColor(mSuggestIndicatorBackgroundColor);
        mTopLineView.setBackgroundColor(mSuggestLineColor);
        mSearchKey.setColorFilter(mCategoryTabSelectedColor);
    }

    public void setOnKeyboardActionListener(KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
    }
}

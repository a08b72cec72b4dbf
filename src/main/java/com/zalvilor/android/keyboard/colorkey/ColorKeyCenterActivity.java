/*
 * Runs a tabbed market screen. A ViewPager of fragments from ColorCenterTabAdapter is tied to a
 * PagerSlidingTabStrip, and a RippleBackView is recoloured as pages scroll or tabs are tapped. A
 * floating action button opens MarketManageActivity for the current tab. The activity tracks
 * whether this input method is both enabled and current: when it is not, an activation prompt
 * replaces the button, and the user is led through system input settings or the picker. A delayed
 * snow animation runs on the application-wide handler and is torn down by releaseSnow. Fragments
 * report list scrolls and removed items, which move the button and raise a Snackbar.
 */
package com.zalvilor.android.keyboard.colorkey;

import android.animation.Animator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.inputmethod.latin.common.StringUtils;
import com.android.inputmethod.latin.utils.MarketTLogUtils;
import com.android.inputmethod.latin.utils.UncachedInputMethodManagerUtils;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.market.BaseFragment;
import com.zalvilor.android.keyboard.market.ChristmasObserver;
import com.zalvilor.android.keyboard.market.ColorCenterTabAdapter;
import com.zalvilor.android.keyboard.market.PersonalCenterFragment;
import com.zalvilor.android.keyboard.market.manage.MarketManageActivity;
import com.zalvilor.android.keyboard.market.rating.RateManager;
import com.zalvilor.android.keyboard.market.sound.SoundFragment;
import com.zalvilor.android.keyboard.settings.LanguageAndDictionary.DictionaryDownloaderManager;
import com.zalvilor.android.keyboard.utils.AppUtils;
import com.zalvilor.android.keyboard.utils.AppsFlyerUtils;
import com.zalvilor.android.keyboard.utils.PhoneUtil;
import com.zalvilor.android.keyboard.utils.ScreenUtils;
import com.zalvilor.android.keyboard.utils.SettingsPoolingHandler;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;
import com.zalvilor.android.keyboard.utils.UmengAnalytics;
import com.zalvilor.android.keyboard.utils.ViewUtils;
import com.zalvilor.android.keyboard.view.AnimaFloatingActionButton;
import com.zalvilor.android.keyboard.view.PagerSlidingTabStrip;
import com.zalvilor.android.keyboard.view.RippleBackView;
import com.zalvilor.android.keyboard.view.WindowDialog;
import com.zalvilor.android.keyboard.view.christmasView.SnowSurfaceView;

public class ColorKeyCenterActivity extends AppCompatActivity implements PagerSlidingTabStrip.OnTabItemClickListener,
                                                                         ViewPager.OnPageChangeListener, BaseFragment.FragmentListScrollListener, BaseFragment.onItemHideListener
{
    public static final String MARKET_MANAGE_TYPE = "market_type";
    public static final String MARKET_MANAGE_COLOR = "market_manage_color";
    /**
     * Same value as TYPE_SOUND (3); the button's click handler uses it to find the sound page,
     * whose fragment chooses between two manage types.
     */
    public static final int SOUND_FONT_SOUND = 3;
    /**
     * category
     */
    public static final int TYPE_THEME = 0;
    public static final int TYPE_EMOJI = 1;
    public static final int TYPE_STICKER = 2;
    public static final int TYPE_SOUND = 3;
    public static final int TYPE_ACCOUNT = 4;
    /**
     * Not a page index: switchCurrentPag shows the theme page when it receives this value.
     */
    public static final int TYPE_SETTINGS = -1;
    public static final String TYPE_KEY = "type";
    public static final int REQUEST_CODE = 1;

    public static final int MARKET_DETAIL_REQUESTCODE = 1;

    private static final int SNOW_FINISH_DELAY_TIME = 2000;
    //弹出输入法选择器前的延迟时间
    private static final int INVOKE_INPUT_PICKER_DELAY_TIME = 500;
    private static final int SNACKBAR_DELAY_TIME = 5000;
    private static final String TAG = ColorKeyCenterActivity.class.getSimpleName();
    /**
     * Divisor of the screen height that gives the scroll distance needed to hide or show the
     * button; a 1920 px screen gives 1920 / 15 = 128 px.
     */
    public static final int IS_SHOW_FAB_DEX = 15;
    private ColorCenterTabAdapter mSelectFilePageAdapter;
    /**
     * Current page index, written by switchCurrentPag, onPageScrolled and onPageSelected; it is
     * read to keep the button off the account page.
     */
    private int mType = TYPE_THEME;
    private ViewPager mMainViewPager;
    public InputMethodManager mImm;
    /**
     * Holds "enabled and current" for this input method, computed in init and again whenever the
     * window regains focus.
     */
    private boolean mIsKeyboardActivated = false;
    private PagerSlidingTabStrip mTabs;
    public SettingsPoolingHandler mHandler;
    /**
     * Set when the user is sent to system input settings, so the next onResume can follow up by
     * opening the input method picker.
     */
    private boolean isInvokeLanguageAndInputSettings;
    private AnimaFloatingActionButton mControlActionButton;
    private RippleBackView mRippleBackView;
    private SnowSurfaceView mSnowSurfaceView;
    private DictionaryDownloaderManager mDictionaryManager;
    private String mSnackbarMes;
    private String mSnackbarActionText;
    private Snackbar mSnackbar;
    private ChristmasObserver mObserver;
    /* 激活键盘提示页面
     */
    private View mActivatePromptView;

    private TextView mToolbarTitle;
    private View mToolbarImageFacebook;

    private String[] titles;
    /**
     * A single listener slot: setting one replaces the previous listener, and removing it clears
     * the slot to null.
     */
    private onPagerScroll mScroll;

    /* 设置permission标题提示TextView
     */
    private TextView mSetPermissionTextView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ChristmasObserver.getChristmasInstance().releaseObserver();
        setContentView(R.layout.activity_color_key_center);
        mDictionaryManager = DictionaryDownloaderManager.getInstance();
        mDictionaryManager.getDictionaryData(ColorKeyCenterActivity.this);
        // init looks views up by id, so it must run after setContentView.
        init();
    }

    private void init()
    {
        // 打点
        AppsFlyerUtils.getInstance().statisticsMainPageAction();
        TextView marketActivateTv = (TextView) findViewById(R.id.markey_activate_tv);
        // The replaced string is computed here and again when set; text is only applied when the
        // view exists and the replacement is non-null.
        if (marketActivateTv != null && StringUtils.replaceColorkeyFromString(this, getString(R.string.market_activate_prompt_colorkey)) != null)
        {
            marketActivateTv.setText(StringUtils.replaceColorkeyFromString(this, getString(R.string.market_activate_prompt_colorkey)));
        }

        //permission

        mSetPermissionTextView = (TextView) findViewById(R.id.tv_need_set_permission);
        mSetPermissionTextView.setText(
                StringUtils.replaceColorkeyFromString(this, getString(R.string.need_set_permission)));
        mSetPermissionTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the system details page for this app's own package, which is where the
                // user can grant permissions.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 0);
            }
        });

        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbarImageFacebook = findViewById(R.id.toolbar_facebook);

        mToolbarImageFacebook.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppUtils.visitFaceBook(ColorKeyCenterActivity.this);
            }
        });

        titles = getResources().getStringArray(R.array.market_name);
        mRippleBackView = (RippleBackView) findViewById(R.id.back_ripple);
        mControlActionButton = (AnimaFloatingActionButton) findViewById(R.id.action_button);
        mActivatePromptView = findViewById(R.id.layout_activate_prompt);

        mControlActionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(ColorKeyCenterActivity.this, MarketManageActivity.class);

                // Picks the manage type from the visible page, so index 2 sends "sticker". The
                // sound page sends "sound" or "sound_font" according to its fragment's download
                // type, and the ripple's current colour goes along as well.
                int index = mMainViewPager.getCurrentItem();
                if (index == SOUND_FONT_SOUND)
                {
                    // Assumes the adapter item at index 3 is a SoundFragment; any other fragment
                    // type there would throw ClassCastException.
                    SoundFragment fontFragment = (SoundFragment) mSelectFilePageAdapter.getItem(index);
                    if (fontFragment.mDownloadType == SoundFragment.DOWNLOAD_TYPE_SOUND)
                    {
                        intent.putExtra(MARKET_MANAGE_TYPE, "sound");
                    }
                    else
                    {
                        intent.putExtra(MARKET_MANAGE_TYPE, "sound_font");
                    }
                }
                else
                {
                    intent.putExtra(MARKET_MANAGE_TYPE, getTabNameByPageIndex(index));
                }

                intent.putExtra(MARKET_MANAGE_COLOR, mRippleBackView.getCurrentColor());
                startActivity(intent);

                MarketTLogUtils.getInstance().analyticsTlogByPageIndex(mMainViewPager.getCurrentItem(), "fab", "click");
            }
        });

        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The invoke methods set this handler's mNeedsToAdjustStepNumberToSystemState flag, and
        // focus gain and onPause clear it.
        mHandler = new SettingsPoolingHandler(this, mImm, ColorKeyCenterActivity.class);

        // The button is shown only when this input method is both enabled and selected; otherwise
        // the activation prompt is shown.
        mIsKeyboardActivated = UncachedInputMethodManagerUtils.isThisImeEnabled(this, mImm) && UncachedInputMethodManagerUtils.isThisImeCurrent(this, mImm);

        if(mIsKeyboardActivated){
            mControlActionButton.setVisibility(View.VISIBLE);
            mActivatePromptView.setVisibility(View.GONE);
        }else{
            mControlActionButton.setVisibility(View.GONE);
            mActivatePromptView.setVisibility(View.VISIBLE);
        }
        // The pager is looked up after the button listener is registered; this works because the
        // listener reads mMainViewPager only when clicked.
        mMainViewPager = (ViewPager) findViewById(R.id.main_viewpager);
        // With pages 0 to 4 and a limit of 4, every page kept around the current one stays
        // attached once it has been created.
        mMainViewPager.setOffscreenPageLimit(4);
        mSelectFilePageAdapter = new ColorCenterTabAdapter(this, getSupportFragmentManager());
        mMainViewPager.setAdapter(mSelectFilePageAdapter);
        mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mTabs.setViewPager(mMainViewPager);
        mTabs.setOnTabItemClickListener(this);
        mTabs.setIsNeedTouchPoint(true);
        mTabs.setOnPageChangeListener(this);
        // Must follow setAdapter, because switchCurrentPag calls setCurrentItem and then reads the
        // pager's current item back.
        switchCurrentPag(null);
        // Marks every category as needing a refresh; the same five flags are set again when Back
        // is pressed.
        SharedPreferencesUtils.put("theme_need_fresh", true);
        SharedPreferencesUtils.put("emoji_need_fresh", true);
        SharedPreferencesUtils.put("sound_need_fresh", true);
        SharedPreferencesUtils.put("sticker_need_fresh", true);
        SharedPreferencesUtils.put("font_need_fresh", true);
        // Loads the per-tab colours into the ripple view before any scroll or tab tap asks it for
        // a colour.
        initRippleView();

        mSnackbarMes = getResources().getString(R.string.market_snackbar_message);
        mSnackbarActionText = getResources().getString(R.string.market_snackbar_action_text);
        // Needs mControlActionButton and both strings set first, since the Snackbar is anchored to
        // the button and built from those strings.
        setSnackBar();

        mControlActionButton.setIsChristmas(true);
        mControlActionButton.setImageResource(R.drawable.ic_market_fab);
        // Gives the button a fixed tint from resources rather than the ripple colour that
        // changeFloatActionBack would apply.
        mControlActionButton.setBackgroundTintList(
                ColorStateList.valueOf(getResources().getColor(R.color.market_item_christmas_color)));
        mObserver = ChristmasObserver.getChristmasInstance();
        timer();
    }

    private void timer()
    {
        mSnowSurfaceView = (SnowSurfaceView) findViewById(R.id.snow_view);
        // When the animation starts, the observer is finished and released. Ending and cancelling
        // both stop drawing, hide the view and let RateManager decide on a rating prompt.
        mSnowSurfaceView.setAnimListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                startSnowFinishAnim();
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                mSnowSurfaceView.setIsDraw(false);
                mSnowSurfaceView.setVisibility(View.GONE);
                RateManager.getRateInstance().isShowRatingForStar(ColorKeyCenterActivity.this);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                mSnowSurfaceView.setIsDraw(false);
                mSnowSurfaceView.setVisibility(View.GONE);
                RateManager.getRateInstance().isShowRatingForStar(ColorKeyCenterActivity.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
        // Posts to the application-wide handler, not to the activity, so releaseSnow has to remove
        // mRunnable explicitly if the activity leaves before 2000 ms.
        ImeApplication.getInstance().getGloableHandler().postDelayed(mRunnable, SNOW_FINISH_DELAY_TIME);
    }

    private void startSnowFinishAnim()
    {
        mObserver.doOnFinish();
        mObserver.release();
    }

    /**
     * 下雪的延迟
     */
    Runnable mRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Starts the animation only if the field still refers to this instance.
            if (mRunnable == this)
            {
                mSnowSurfaceView.startAnim();
            }
        }
    };


    private void initRippleView()
    {
        insetColor();
    }

    private void insetColor()
    {
        // One colour per tab, indexed by page position, which is used by both changeColor and
        // changeColorWithRipple.
        int[] array = getResources().getIntArray(R.array.tab_item_color);
        mRippleBackView.setTabItemArray(array);
    }

    /**
     * Copies the ripple view's current colour into the button's tint.
     */
    private void changeFloatActionBack()
    {
        mControlActionButton.setBackgroundTintList(
                ColorStateList.valueOf(mRippleBackView.getCurrentColor()));
    }

    /**
     * Receives the newly selected page index from onPageSelected while a listener is registered.
     */
    public interface onPagerScroll
    {
        void onScroll(int position);
    }

    public void setOnPagerScrollListener(onPagerScroll listener)
    {
        mScroll = listener;
    }

    public void removeOnPagerScrollListener()
    {
        mScroll = null;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Resets the refresh flags and releases the snow before the default handling, which
        // finishes the activity on Back.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            SharedPreferencesUtils.put("theme_need_fresh", true);
            SharedPreferencesUtils.put("emoji_need_fresh", true);
            SharedPreferencesUtils.put("sound_need_fresh", true);
            SharedPreferencesUtils.put("sticker_need_fresh", true);
            SharedPreferencesUtils.put("font_need_fresh", true);
            releaseSnow();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Guarded by the observer's flag: the first call removes the pending runnable, releases the
     * view and sets the flag; later calls do nothing while the flag stays set.
     */
    public void releaseSnow()
    {
        if (!mObserver.isShouldRelease())
        {
            ImeApplication.getInstance().getGloableHandler().removeCallbacks(mRunnable);
            if (mSnowSurfaceView != null)
            {
                mSnowSurfaceView.release();
            }
            mObserver.setIsShouldRelease(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // A new launch intent can move to another page; if it has no TYPE_KEY extra, the current
        // page is kept.
        switchCurrentPag(intent);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // On return from settings the picker is opened 500 ms later, but only if the input method
        // is now enabled but not current. When it is still not enabled the flag stays set, so a
        // later resume checks again.
        if (isInvokeLanguageAndInputSettings)
        {
            if (UncachedInputMethodManagerUtils.isThisImeEnabled(this, mImm) && !UncachedInputMethodManagerUtils.isThisImeCurrent(this, mImm))
            {
                isInvokeLanguageAndInputSettings = false;
                ImeApplication.getInstance().getGloableHandler().postDelayed(new Runnable()
                {
                    public void run()
                    {
                        invokeInputMethodPicker();
                    }
                }, INVOKE_INPUT_PICKER_DELAY_TIME);
            }
        }
        UmengAnalytics.getInstance(this).onResume();
        PhoneUtil.reportInstallAppInfo();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        UmengAnalytics.getInstance(this).onPause();
        // Clears the handler flag that invokeLanguageAndInputSettings and invokeInputMethodPicker
        // set.
        mHandler.mNeedsToAdjustStepNumberToSystemState = false;
        releaseSnow();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        RateManager.getRateInstance().releasDialog();
    }

    /**
     * 切换当前页
     *
     * @param intent
     */
    private void switchCurrentPag(Intent intent)
    {
        // With no intent given, the launch intent is used; getIntExtra falls back to mType, so a
        // missing extra keeps the current page. TYPE_SETTINGS shows page 0, the log call receives
        // -1, and mType is then read back as 0.
        if (intent == null)
        {
            intent = this.getIntent();
        }
        if (intent != null)
        {
            mType = intent.getIntExtra(TYPE_KEY, mType);
        }
        mMainViewPager.setCurrentItem(mType == TYPE_SETTINGS ? TYPE_THEME : mType, false);
        MarketTLogUtils.getInstance().analyticsTlogByPageIndex(mType, "tab_show", "show");
        mType = mMainViewPager.getCurrentItem();
    }

    @Override
    public void getClickItem(View view, int position)
    {
        // Moves the tab strip's touch point into the ripple view's coordinates by subtracting the
        // menu top, so the ripple grows from where the tab was tapped.
        int menuTop = ViewUtils.measureMenuTop(ColorKeyCenterActivity.this);
        int x = mTabs.mTouchPoint.x;
        int y = mTabs.mTouchPoint.y - menuTop;
        mRippleBackView.changeColorWithRipple(x, y, position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // Blends the background colour between the two pages next to each other, according to the
        // scroll offset.
        mRippleBackView.changeColor(position, positionOffset, positionOffsetPixels);
        mType = position;
        // Only while scrolling between the sound page (3) and the account page (4): the button
        // shrinks as the offset goes from 0 to 1, so an offset of 0.25 gives a scale of 0.75.
        if (position + 1 == TYPE_ACCOUNT)
        {
            if(mIsKeyboardActivated){
                mControlActionButton.changeScale(1 - positionOffset);
            }

        }
    }

    @Override
    public void onPageSelected(int position)
    {
        mType = position;
        MarketTLogUtils.getInstance().analyticsTlogByPageIndex(position, "tab_show", "show");
        if (mScroll != null)
        {
            mScroll.onScroll(position);
        }
        // Assumes the market_name array has an entry for every page position.
        mToolbarTitle.setText(titles[position]);

        // 如果用户未激活键盘的话，永远不显示FAB.
        if (position == TYPE_ACCOUNT || !mIsKeyboardActivated)
        {
            mControlActionButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            // Brings the button in and has the account page's fragment animate out; the cast
            // assumes page 4 is a PersonalCenterFragment.
            mControlActionButton.animateIn();
            ((PersonalCenterFragment) mSelectFilePageAdapter.getItem(TYPE_ACCOUNT)).animaOut();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onListViewScroll(int dex)
    {
        // A positive scroll of at least the threshold hides the button, and a negative one of at
        // least the threshold shows it (only when activated and not on the account page). With a
        // 128 px threshold, 130 hides it, -130 shows it and anything from -127 to 127 does
        // nothing.
        int isShowDex = ScreenUtils.getScreenHeight(this) / IS_SHOW_FAB_DEX;
        if (dex >= isShowDex)
        {
            mControlActionButton.animateOut();
        }
        else
        {
            if (dex <= -isShowDex && mIsKeyboardActivated && mType != TYPE_ACCOUNT)
            {
                mControlActionButton.animateIn();
            }
        }
    }

    /**
     * Any index without a case, including TYPE_SETTINGS, gives "theme". The sound page maps to
     * "sound_font" here, while the button's click handler can choose between "sound" and
     * "sound_font".
     */
    public static String getTabNameByPageIndex(int index)
    {
        String marketType = "theme";
        switch (index)
        {
            case TYPE_THEME:
                marketType = "theme";
                break;
            case TYPE_EMOJI:
                marketType = "emoji";
                break;
            case TYPE_STICKER:
                marketType = "sticker";
                break;
            case TYPE_SOUND:
                marketType = "sound_font";
                break;
            case TYPE_ACCOUNT:
                marketType = "personal";
                break;
            default:
                break;
        }
        return marketType;
    }

    public void invokeLanguageAndInputSettings()
    {
        // The flag is set before leaving, so the onResume after returning from settings knows to
        // follow up with the picker.
        isInvokeLanguageAndInputSettings = true;
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
        WindowDialog.getWindowDialogInstance().show();

        // Tells the polling handler that a settings step is in progress; focus gain and onPause
        // clear this again.
        mHandler.mNeedsToAdjustStepNumberToSystemState = true;
    }

    public void invokeInputMethodPicker()
    {
        // Shows the system dialog for choosing the current input method.
        mImm.showInputMethodPicker();
        mHandler.mNeedsToAdjustStepNumberToSystemState = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Gaining focus usually means a return from settings or the picker, so activation is
        // checked again. Once activated, the notification with id 0 is cancelled, the prompt is
        // hidden and the button is shown unless the account page is active.
        if (hasFocus)
        {
            if(mSnowSurfaceView != null){
                mSnowSurfaceView.starSnow();
            }

            mHandler.mNeedsToAdjustStepNumberToSystemState = false;

            mIsKeyboardActivated = UncachedInputMethodManagerUtils.isThisImeEnabled(this, mImm) && UncachedInputMethodManagerUtils.isThisImeCurrent(this, mImm);

            if (mIsKeyboardActivated)
            {
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(0);
                mActivatePromptView.setVisibility(View.GONE);
                 // 个人中心页不显示FAB.
                if (mType != TYPE_ACCOUNT)
                    mControlActionButton.animateIn();
            }
            else
            {
                mActivatePromptView.setVisibility(View.VISIBLE);
                mControlActionButton.animateOut();
            }
        }

    }


    /**
     * Takes a View so it can serve as a click handler. If the input method is not enabled, the
     * user is sent to settings and polling starts; if it is enabled but not current, the picker
     * opens; if it is both, nothing happens.
     */
    public void activateIme(View view)
    {
        /* 判断键盘是否已启用，如果启用则判断是否为当前键盘 */
        boolean isThisImeEnabled = UncachedInputMethodManagerUtils.isThisImeEnabled(this, mImm);
        if (!isThisImeEnabled)
        {
            /* 键盘未启用，进入输入法设置页 */

            invokeLanguageAndInputSettings();
            mHandler.startPollingImeSettings();
        }
        else if (!UncachedInputMethodManagerUtils.isThisImeCurrent(this, mImm))
        {
            invokeInputMethodPicker();
        }
    }


    @Override
    public void onRemove(BaseInfo baseInfo)
    {
        // Builds a fresh Snackbar each time, then puts the item name into its text. Any Snackbar
        // already showing is dismissed before the new one is shown.
        setSnackBar();
        setSnackBarText(baseInfo.getName());
        if (mSnackbar.isShown())
        {
            mSnackbar.dismiss();
        }
        mSnackbar.show();
        RateManager.getRateInstance().isShowRatingForDownload(this);
    }

    private void setSnackBar()
    {
        // The duration is passed as 5000 ms. The action clicks the floating button, which opens
        // the manage screen for the current page.
        mSnackbar = Snackbar.make(mControlActionButton, mSnackbarMes, SNACKBAR_DELAY_TIME)
                .setAction(mSnackbarActionText, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mControlActionButton.callOnClick();
                    }
                });
        // Restyles the support library's own text and action views, found by their ids, to match
        // the market's padding, size, colour and bold action.
        Snackbar.SnackbarLayout snackbar = (Snackbar.SnackbarLayout) mSnackbar.getView();
        TextView mesView = (TextView) snackbar.findViewById(R.id.snackbar_text);
        TextView actionView = (TextView) snackbar.findViewById(R.id.snackbar_action);
        snackbar.setPadding((int) getResources().getDimension(R.dimen.market_snackbar_layout_padding_left), 0, 0, 0);
        actionView.setPadding(0, 0, 0, 0);
        mesView.setPadding(0, 0, 0, 0);
        mesView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.market_item_text_size));
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.market_item_text_size));
        actionView.setTextColor(getResources().getColor(R.color.market_snackbar_action_text_color));
        actionView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    private void setSnackBarText(String itemName)
    {
        // Puts the item name directly in front of the message, with no separator added.
        mSnackbar.setText(itemName + mSnackbarMes);
    }

}

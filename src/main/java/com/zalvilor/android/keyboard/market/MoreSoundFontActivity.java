/*
 * Shows a full-screen list of keyboard sounds or fonts handed in through launchSoundFontActivity,
 * with a floating button that opens the manage screen once this keyboard is enabled and current.
 * In sound mode, onResume rebuilds the list from a cached JSON string and merges each server entry
 * with the locally stored sounds by net id. afterDownload and afterAnim unzip, persist and update
 * items, then remove them from the shown list on the global handler and show a snackbar. A scroll
 * listener adds up scroll distance to hide or show the floating button.
 */
package com.zalvilor.android.keyboard.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.common.FileUtils;
import com.android.inputmethod.latin.utils.MarketTLogUtils;
import com.android.inputmethod.latin.utils.UncachedInputMethodManagerUtils;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.colorkey.ColorKeyCenterActivity;
import com.zalvilor.android.keyboard.db.IdUtils;
import com.zalvilor.android.keyboard.market.manage.MarketManageActivity;
import com.zalvilor.android.keyboard.market.rating.RateManager;
import com.zalvilor.android.keyboard.market.theme.PreviewKeyboardActivity;
import com.zalvilor.android.keyboard.sound.CustomSoundManager;
import com.zalvilor.android.keyboard.sound.SoundDbOperator;
import com.zalvilor.android.keyboard.sound.SoundInfo;
import com.zalvilor.android.keyboard.utils.AnalyticsUtils;
import com.zalvilor.android.keyboard.utils.AppUtils;
import com.zalvilor.android.keyboard.utils.DebugLog;
import com.zalvilor.android.keyboard.utils.ScreenUtils;
import com.zalvilor.android.keyboard.utils.SettingsPoolingHandler;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;
import com.zalvilor.android.keyboard.utils.ToastUtils;
import com.zalvilor.android.keyboard.view.AnimaFloatingActionButton;
import com.zalvilor.android.keyboard.view.MarketItemView;
import com.zalvilor.android.keyboard.view.RateDialog;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreSoundFontActivity extends AppCompatActivity {
    private final static String TAG = MoreSoundFontActivity.class.getSimpleName();

    /**
     * Intent extra keys: DATA_KEY carries the Serializable list, ISSOUND_KEY picks sound or font
     * mode, and CACHE_KEY carries the raw JSON that showSoundCache parses.
     */
    public static final String DATA_KEY = "data";
    private static final String ISSOUND_KEY = "isSound";
    private static final String CACHE_KEY = "cache";

    private AnimaFloatingActionButton mControlActionButton;
    private ListView mListView;
    private TextView titleName;
    private View mTitleLayout;
    private View mTabLeftButton;
    private RelativeLayout mNullItemLayout;
    /**
     * Tint for the floating button, also passed to the manage screen as its color.
     */
    private int mContentColor;
    private Intent mIntent;

    /**
     * The list behind the adapter; downloaded items are removed from it, and in sound mode
     * onResume replaces it with a fresh list.
     */
    private List<BaseInfo> mListViewList;

    /**
     * Local database entries whose ids are above the stored internal maximum, as filtered by
     * removeDefault.
     */
    private List<BaseInfo> mSoundLocalList;
    private List<BaseInfo> mFontLocalList;

    private boolean mIsSound;
    private MarketFontAndSoundAdapter mListViewAdapter;
    private Snackbar mSnackbar;
    private String mSnackbarMes;
    private String mSnackbarActionText;
    /**
     * Pixel threshold, equal to screen height divided by ColorKeyCenterActivity.IS_SHOW_FAB_DEX;
     * onListScroll hides or shows the button once scroll distance reaches it.
     */
    private int mIsShowDex;

    /**
     * The first two codes are chosen by mode when the manage screen is started for a result.
     */
    public static final int MARKET_SOUND_REQUESTCODE = 0;
    public static final int MARKET_FONT_REQUESTCODE = 1;
    public static final int MARKET_SOUND_RESULTCODE = 2;
    public static final int MARKET_FONT_RESULTCODE = 3;
    /**
     * Page index passed to the log utility when the floating button opens the manage screen.
     */
    private static final int SOUNDANDFONT_INDEX = 3;
    public InputMethodManager mImm;
    /**
     * Created lazily in onResume, so it is null until the first resume; the button click and both
     * invoke methods use it.
     */
    public SettingsPoolingHandler mHandler;
    private String mCache;
    private RateDialog rateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_sound_font);
        // The input method manager comes from the application instance, not the activity; init
        // runs after setContentView because it looks up views.
        mImm = (InputMethodManager) ImeApplication.getInstance()
                .getSystemService(INPUT_METHOD_SERVICE);
        init();
    }

    private void init() {
        mTitleLayout = findViewById(R.id.market_tab);
        titleName = (TextView) findViewById(R.id.title_name);
        mTabLeftButton = findViewById(R.id.btn_layout_left);
        mListView = (ListView) findViewById(R.id.lv_theme);
        mControlActionButton = (AnimaFloatingActionButton) findViewById(R.id.action_button);
        mControlActionButton.setIsChristmas(true);
        mControlActionButton.setIsPrepareDraw(true);
        mNullItemLayout = (RelativeLayout) findViewById(R.id.null_item_layout);
        // When the list is empty, tapping the empty-state view opens an external page through
        // AppUtils.
        mNullItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2faceBook(MoreSoundFontActivity.this);
            }
        });
        mContentColor = getResources().getColor(R.color.market_item_christmas_color);
        mTitleLayout.setBackgroundResource(R.color.more_sound_and_font_switch);
        mControlActionButton.setImageResource(R.drawable.ic_market_fab);
        mControlActionButton.setBackgroundTintList(ColorStateList.valueOf(mContentColor));
        mListViewAdapter = new MarketFontAndSoundAdapter<>(
                this, R.layout.market_sound_font_list_item, this);
        mIntent = getIntent();
        // The fallback is the field's default false, so a missing extra means font mode.
        mIsSound = mIntent.getBooleanExtra(ISSOUND_KEY, mIsSound);
        mCache = mIntent.getStringExtra(CACHE_KEY);
        mListViewAdapter.setIsHideTitle(true);
        if (mIsSound) {
            // Unchecked cast; launchSoundFontActivity stores the list as a Serializable extra
            // under this key.
            mListViewList = (List<BaseInfo>) mIntent.getSerializableExtra(DATA_KEY);
            mSoundLocalList = removeDefault(SoundDbOperator.queryList(this), "internal_sound_id_max");
            ((TextView) findViewById(R.id.null_item_mes)).setText(getResources().getString(R.string.market_tones_null_item_message));
        } else {
            mListViewList = (List<BaseInfo>) mIntent.getSerializableExtra(DATA_KEY);
            // The font branch filters the same sound-table query with the same preference key.
            mFontLocalList = removeDefault(SoundDbOperator.queryList(this), "internal_sound_id_max");
            ((TextView) findViewById(R.id.null_item_mes)).setText(getResources().getString(R.string.market_fonts_null_item_message));
        }
        // Switches the empty-state view to match the passed list before the first resume.
        setItem(mListViewList, mIsSound);
        mControlActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three-way choice: if the keyboard is not enabled, open system input settings and
                // start polling; if it is enabled but not current, show the picker; otherwise open
                // the manage screen for a result.
                if (!UncachedInputMethodManagerUtils.isThisImeEnabled(
                        MoreSoundFontActivity.this, mImm)) {
                    invokeLanguageAndInputSettings();
                    // mHandler exists here because onResume has run before the user can tap.
                    mHandler.startPollingImeSettings();
                    ToastUtils.showToast(MoreSoundFontActivity.this, R.string.activate_colorkey);
                } else if (!UncachedInputMethodManagerUtils
                        .isThisImeCurrent(MoreSoundFontActivity.this, mImm)) {
                    invokeInputMethodPicker();
                    ToastUtils.showToast(MoreSoundFontActivity.this, R.string.choose_colorkey);
                } else {
                    Intent intent = new Intent(MoreSoundFontActivity.this, MarketManageActivity.class);
                    // Fonts open the manage screen in its sound-font mode, as the home's sound tab does.
                    intent.putExtra(ColorKeyCenterActivity.MARKET_MANAGE_TYPE, mIsSound ? "sound" : "sound_font");
                    intent.putExtra(ColorKeyCenterActivity.MARKET_MANAGE_COLOR, mContentColor);
                    startActivityForResult(intent, mIsSound ? MARKET_SOUND_REQUESTCODE : MARKET_FONT_REQUESTCODE);
                    MarketTLogUtils.getInstance().analyticsTlogByPageIndex(SOUNDANDFONT_INDEX, "fab", "click");
                }
            }
        });
        titleName.setText(mIsSound ? getResources().getString(R.string.maket_more_sound)
                : getResources().getString(R.string.maket_more_font));
        mListView.setAdapter(mListViewAdapter);
        mTabLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setListener();
        mSnackbarMes = getResources().getString(R.string.market_snackbar_message);
        mSnackbarActionText = getResources().getString(R.string.market_snackbar_action_text);
        mIsShowDex = ScreenUtils.getScreenHeight(this) / ColorKeyCenterActivity.IS_SHOW_FAB_DEX;
        // Must run after both snackbar strings are loaded, because setSnackBar reads them.
        setSnackBar();
    }

    private void setListener() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int mFirstVisibleItem;
            private int mFirstVisibleTop;
            private int mFirstVisibleHeight;
            private int mFirstVisibleBottom;
            private int mTotalScrollDistance;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The baseline geometry of the first visible child is captured only when a drag or
                // fling begins; any other state clears the flag, so onScroll calls outside a drag
                // or fling leave the button alone.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    View v = view.getChildAt(0);
                    mFirstVisibleItem = view.getFirstVisiblePosition();
                    mFirstVisibleTop = v.getTop();
                    mFirstVisibleBottom = v.getBottom();
                    mFirstVisibleHeight = v.getHeight();
                    mTotalScrollDistance = 0;
                    mIsTouchScroll = true;
                } else {
                    mIsTouchScroll = false;
                }
            }

            // Declared after the methods that use it but still starts false for each listener
            // instance.
            boolean mIsTouchScroll = false;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Skips empty lists and scroll callbacks that do not come from a user drag or
                // fling.
                if (!mIsTouchScroll || visibleItemCount == 0) {
                    return;
                }
                View v = view.getChildAt(0);
                int visibleTop = v.getTop();
                int visibleBottom = v.getBottom();
                int visibleHeight = v.getHeight();
                int dex;
                // Moving forward: the next item's old top is the old top plus the old height.
                // Example: old top 0 and height 100 give 100; if the new first child's top is -20,
                // dex is 120, a positive move toward the end.
                if (firstVisibleItem > mFirstVisibleItem) {
                    mFirstVisibleTop += mFirstVisibleHeight;
                    dex = mFirstVisibleTop - visibleTop;
                } else if (firstVisibleItem < mFirstVisibleItem) {
                    mFirstVisibleBottom -= mFirstVisibleHeight;
                    dex = mFirstVisibleBottom - visibleBottom;
                } else {
                    // Same first item: dex is how far its bottom edge moved up.
                    dex = mFirstVisibleBottom - visibleBottom;
                }
                // Reset the accumulated distance when the scroll direction changes
                if (Math.abs(mTotalScrollDistance + dex) != Math.abs(mTotalScrollDistance) + Math.abs(dex)) {
                    mTotalScrollDistance = 0;
                }
                mTotalScrollDistance += dex;
                // The baseline moves to the current child, so the next call measures only new
                // movement.
                mFirstVisibleTop = visibleTop;
                mFirstVisibleBottom = visibleBottom;
                mFirstVisibleHeight = visibleHeight;
                mFirstVisibleItem = firstVisibleItem;
                //判断是否滑动到列表底部
                if (mListView.getLastVisiblePosition() == (mListView.getCount() - 1)) {
                    View listBottomView = mListView.getChildAt(mListView.getLastVisiblePosition()
                            - mListView.getFirstVisiblePosition());
                    // When the last child's bottom fits inside the list, the end has been reached
                    // and the button is forced out.
                    if (mListView.getHeight() >= listBottomView.getBottom()) {
                        onListScroll(mIsShowDex);
                        return;
                    }
                }
                if (mListView.getFirstVisiblePosition() == 0) {
                    View firstVisibleChild = mListView.getChildAt(0);
                    // When the first child sits flush with the top padding, the list is at the
                    // start and the button is forced back in.
                    if (firstVisibleChild.getTop() == mListView.getPaddingTop()) {
                        onListScroll(-mIsShowDex);
                        return;
                    }
                }
                // Otherwise the accumulated distance decides, so short scrolls below the threshold
                // change nothing.
                onListScroll(mTotalScrollDistance);
            }
        });

    }

    /**
     * Opens the system input method settings and sets the handler's flag so it rechecks its step
     * against the system state.
     */
    public void invokeLanguageAndInputSettings() {
        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
        mHandler.mNeedsToAdjustStepNumberToSystemState = true;
    }

    public void invokeInputMethodPicker() {
        mImm.showInputMethodPicker();
        mHandler.mNeedsToAdjustStepNumberToSystemState = true;
    }


    /**
     * Values strictly between the two thresholds do nothing. Example: with a threshold of 192, 200
     * hides the button, -200 shows it, and 100 leaves it as it is.
     */
    private void onListScroll(int dex) {
        if (dex >= mIsShowDex) {
            mControlActionButton.animateOut();
        } else if (dex <= -mIsShowDex) {
            mControlActionButton.animateIn();
        }
    }

    /**
     * The list is cast to Serializable, so the runtime list type must implement it; the cache
     * string is used only in sound mode.
     */
    public static void launchSoundFontActivity(List<BaseInfo> list, boolean isSound, String cache, Activity activity) {
        Intent intent = new Intent(activity, MoreSoundFontActivity.class);
        intent.putExtra(DATA_KEY, (Serializable) list);
        intent.putExtra(ISSOUND_KEY, isSound);
        intent.putExtra(CACHE_KEY, cache);
        activity.startActivity(intent);
    }

    private void resetListViewList(final boolean isSound, final BaseInfo baseInfo) {
        // Persists a flag that sound data needs refreshing before the list is changed.
        SharedPreferencesUtils.put("sound_need_fresh", true);
        ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isSound) {
                    // Sounds are matched by net id, not by reference; the break right after remove
                    // stops iteration over the list just changed, which would otherwise risk a
                    // ConcurrentModificationException.
                    for (BaseInfo item : mListViewList) {
                        if (item.getNetId() == baseInfo.getNetId()) {
                            mListViewList.remove(item);
                            setSnackBarText(baseInfo.getName());
                            mSnackbar.show();
                            break;
                        }
                    }
                } else {
                    // Fonts are removed with List.remove(Object), which uses equals; if nothing
                    // matches, the list stays the same but the snackbar still shows.
                    mListViewList.remove(baseInfo);
                    setSnackBarText(baseInfo.getName());
                    mSnackbar.show();
                }
                RateManager.getRateInstance().isShowRatingForDownload(MoreSoundFontActivity.this);
                setItem(mListViewList, isSound);
                mListViewAdapter.notifyDataSetChanged();
                // Brings the button back so the snackbar action and manage entry are reachable
                // after a download.
                makeFABAnimIn();
            }
        });
    }

    /**
     * Passes minus the full threshold, which meets the show condition every time, so the button
     * always animates in.
     */
    public void makeFABAnimIn() {
        int dex = ScreenUtils.getScreenHeight(MoreSoundFontActivity.this) / ColorKeyCenterActivity.IS_SHOW_FAB_DEX;
        onListScroll(-dex);
    }

    /**
     * Synchronized so two completed downloads do not unzip and write their database rows at the
     * same time.
     */
    public synchronized void afterDownload(BaseInfo baseInfo) {
        boolean isSound = baseInfo instanceof SoundInfo;
        try {
            if (isSound) {
                // Extracts entries matching the listed suffixes into a folder named after the file
                // name under the sound directory and returns how many were extracted.
                int upCount = FileUtils.unZipSomeFile(baseInfo.getFilePath(), ImeApplication.getInstance().mSoundDexPath
                        + File.separator + baseInfo.getFileName(), new String[]{".ogg", "preview.png"});
                // Paths switch to the extracted folder only when more than four entries came out;
                // otherwise the item keeps its archive path.
                if (upCount > 4) {
                    baseInfo.setPreviewFilePath(ImeApplication.getInstance().mSoundDexPath
                            + File.separator + baseInfo.getFileName() + File.separator + "preview.png");
                    baseInfo.setFilePath(ImeApplication.getInstance().mSoundDexPath + File.separator + baseInfo.getFileName());
                }
            } else {
                int upCount = FileUtils.unZipSomeFile(baseInfo.getFilePath(), ImeApplication.getInstance().mFontDexPath
                        + File.separator + baseInfo.getFileName(), new String[]{".ttf", "preview.png"});
                if (upCount > 0) {
                    baseInfo.setPreviewFilePath(ImeApplication.getInstance().mFontDexPath
                            + File.separator + baseInfo.getFileName() + File.separator + "preview.png");
                    // For fonts, any extracted entry is enough, and the file path points at
                    // font.ttf inside the extracted folder.
                    baseInfo.setFilePath(ImeApplication.getInstance().mFontDexPath + File.separator + baseInfo.getFileName() + File.separator + "font.ttf");
                }
            }
        } catch (IOException e) {
            // An unzip failure is only logged; the database and list steps still run with the
            // paths unchanged.
            DebugLog.loge(TAG, "up zip elected file " + baseInfo.getFileName(), e);
        }
        if (isSound) {
            // A row with the same package name already exists: its id is reused, the row updated
            // and the item removed from the list, and no insert follows.
            BaseInfo queryBean = SoundDbOperator.querySoundByPackageName(this, baseInfo.getPackageName());
            if (queryBean != null) {
                baseInfo.setId(queryBean.getId());
                SoundDbOperator.update(this, (SoundInfo) baseInfo);
                resetListViewList(isSound, baseInfo);
                return;
            } else {
                baseInfo.setId(IdUtils.getDBId());
                SoundDbOperator.insert(this, (SoundInfo) baseInfo);
            }
        }
        // Short-circuit evaluation keeps the SoundInfo cast to sounds only. Fonts always leave the
        // list; a newly inserted sound with use type 0 stays until afterAnim.
        if (!isSound || ((SoundInfo) baseInfo).getUseType() != 0) {
            resetListViewList(isSound, baseInfo);
        }
    }

    /**
     * Use type 1 is saved to the database, and showSoundCache skips such sounds, so they also stay
     * hidden after later rebuilds.
     */
    public synchronized void afterAnim(SoundInfo soundInfo) {
        soundInfo.setUseType(1);
        SoundDbOperator.update(this, soundInfo);
        resetListViewList(true, soundInfo);
    }

    /**
     * Selection is updated across the list first, then the item itself is marked. For sounds,
     * playback switches by local id while the analytics event uses the net id.
     */
    public void switchTo(BaseInfo info) {
        changeSelect(info.getId());
        info.setSelectType(1);
        if (info instanceof SoundInfo) {
            CustomSoundManager manager = CustomSoundManager.getVoiceManagerInstances(this);
            manager.switchSoundById(info.getId());
            AnalyticsUtils.getInstance(this).standardClickEvent("resource_event",
                    "sound_use_id_" + info.getNetId());
        }
    }

    public void changeSelect(int id) {
        if (mListViewList != null) {
            for (BaseInfo fontInfo : mListViewList) {
                // Only downloaded items selected under a different id are cleared; selected items
                // that are not downloaded keep their flag. Example with id 7: a downloaded
                // selected item 3 becomes 0, and item 7 becomes 1.
                if (fontInfo.getSelectType() == 1 && fontInfo.getDownloadType() == MarketItemView.DOWNLOADED_TYPE && fontInfo.getId() != id) {
                    fontInfo.setSelectType(0);
                    continue;
                }
                if (fontInfo.getId() == id) {
                    fontInfo.setSelectType(1);
                }
            }
            // The adapter is notified only when a list exists.
            mListViewAdapter.notifyDataSetChanged();
        }
    }

    private List<BaseInfo> removeDefault(List list, String maxKey) {
        // 1000 is used when the key has never been stored; only entries with larger ids are kept
        // in a new list, and null or empty input gives an empty list.
        int internalIdMax = (Integer) SharedPreferencesUtils.get(maxKey, 1000);
        List localList = new ArrayList();
        if (list != null && list.size() > 0) {
            for (Object baseInfo : list) {
                if (((BaseInfo) baseInfo).getId() > internalIdMax) {
                    localList.add(baseInfo);
                }
            }
        }
        return localList;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Created once and kept across resumes so polling state survives.
        if (null == mHandler) {
            mHandler = new SettingsPoolingHandler(this,
                    mImm, MoreSoundFontActivity.class);
        }
        if (mIsSound) {
            showSoundCache();
        }
        // Runs in both modes; only sound mode rebuilds the list beforehand.
        setItem(mListViewList, mIsSound);
        mListViewAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * The opt getters return 0 or an empty string for missing keys instead of throwing; carousel
     * is true only when its value is exactly 1.
     */
    public SoundInfo jsonToBean(JSONObject json) throws JSONException {
        SoundInfo baseInfo = new SoundInfo();
        baseInfo.setNetId(json.optInt("id"));
        baseInfo.setName(json.optString("title"));
        baseInfo.setPreviewUrl(json.optString("showImg"));
        baseInfo.setPackageName(json.optString("packageName"));
        baseInfo.setDownloadUrl(json.optString("resourceUrl"));
        baseInfo.setLoopImageUrl(json.optString("carouselImg"));
        baseInfo.setCategory(json.optString("category"));
        baseInfo.setLoop(1 == json.optInt("carousel") ? true : false);
        return baseInfo;
    }

    private void showSoundCache() {
        mSoundLocalList = removeDefault(SoundDbOperator.queryList(this), "internal_sound_id_max");
        List<BaseInfo> netList = new ArrayList<>();
        // The shown list is replaced before parsing, so a parse failure leaves it empty and the
        // empty-state view appears.
        mListViewList = new ArrayList<>();
        List<SoundInfo> loopList = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(mCache);
            JSONArray array = json.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject dataJson = array.getJSONObject(i);
                netList.add(jsonToBean(dataJson));
            }
        } catch (JSONException e) {
            DebugLog.loge(TAG, "theme cache error", e);
            return;
        }
        for (int i = 0; i < netList.size(); i++) {
            SoundInfo soundInfo = (SoundInfo) netList.get(i);
            // Every entry starts as not downloaded and unused; a local match by net id then copies
            // selection, id and use type and marks it downloaded.
            soundInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
            soundInfo.setUseType(0);
            boolean isAdd = true;
            for (BaseInfo local : mSoundLocalList) {
                if (soundInfo.getNetId() != local.getNetId()) {
                    continue;
                }
                soundInfo.setSelectType(local.getSelectType());
                soundInfo.setId(local.getId());
                soundInfo.setUseType(((SoundInfo) local).getUseType());
                // Sounds already marked with use type 1 are kept out of the shown list.
                if (soundInfo.getUseType() == 1) {
                    isAdd = false;
                }
                soundInfo.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
                break;
            }
            // The name comes from the download URL's hash code, so the same URL always maps to the
            // same archive and folder. Example: a hash of -12345 gives "-12345.apk".
            String fileName = String.valueOf(soundInfo.getDownloadUrl().hashCode());
            String filePath = ImeApplication.getInstance().mSoundDexPath
                    + File.separator + fileName + ".apk";
            soundInfo.setFilePath(filePath);
            soundInfo.setFileName(fileName);
            // Carousel entries get a preview path and go to loopList, and are never added to the
            // shown list, whatever isAdd says.
            if (soundInfo.isLoop()) {
                soundInfo.setPreviewFilePath(ImeApplication.getInstance().mSoundDexPath
                        + File.separator + fileName + File.separator + "preview.png");
                loopList.add(soundInfo);
            } else if (isAdd) {
                mListViewList.add(soundInfo);
            }
        }

    }

    public void startReviewKeyboard() {
        Intent intent = new Intent(this, PreviewKeyboardActivity.class);
        startActivity(intent);
    }

    public void showNullItem() {
        mNullItemLayout.setVisibility(View.VISIBLE);
    }

    public void hideNullItem() {
        mNullItemLayout.setVisibility(View.GONE);
    }

    /**
     * Only sound mode pushes the list into the adapter; the list must be non-null because isEmpty
     * is called on it.
     */
    public void setItem(List list, boolean isSound) {
        if (isSound) {
            mListViewAdapter.setNoLimitSoundItems(list);
        }
        if (list.isEmpty()) {
            showNullItem();
        } else {
            hideNullItem();
        }
    }

    /**
     * Hands the given context to AppUtils to open the external page.
     */
    public void go2faceBook(Context context) {
        AppUtils.visitFaceBook(context);
    }

    /**
     * The snackbar is anchored to the floating button, and its action clicks that button, so it
     * runs the same enable, pick or manage flow.
     */
    private void setSnackBar() {
        mSnackbar = Snackbar.make(mControlActionButton, mSnackbarMes, Snackbar.LENGTH_SHORT)
                .setAction(mSnackbarActionText,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mControlActionButton.callOnClick();
                            }
                        });
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) mSnackbar.getView();
        TextView snackbarTextView = (TextView) snackbarLayout
                .findViewById(R.id.snackbar_text);
        TextView snackbarActionView = (TextView) snackbarLayout
                .findViewById(R.id.snackbar_action);
        // The layout gets only a left padding; the inner text views lose theirs and take pixel
        // text sizes from the item dimension.
        snackbarLayout.setPadding((int) getResources()
                .getDimension(R.dimen.market_snackbar_layout_padding_left), 0, 0, 0);
        snackbarActionView.setPadding(0, 0, 0, 0);
        snackbarTextView.setPadding(0, 0, 0, 0);
        snackbarTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX
                , getResources().getDimensionPixelSize(R.dimen.market_item_text_size));
        snackbarActionView.setTextSize(TypedValue.COMPLEX_UNIT_PX
                , getResources().getDimensionPixelSize(R.dimen.market_item_text_size));
        snackbarActionView.setTextColor(getResources()
                .getColor(R.color.market_snackbar_action_text_color));
        snackbarActionView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    private void setSnackBarText(String name) {
        // The item name is put directly in front of the message with no separator, so any spacing
        // must come from the message string.
        mSnackbar.setText(name + mSnackbarMes);
    }

}

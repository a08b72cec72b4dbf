/*
 * Runs a market page of emoji packs, with a rotating banner of carousel entries above a list of
 * packs that are not yet installed. initData builds a MarketUpdateHandler. Its initForUpdate first
 * paints any cached server response through showCache. handData then merges the fresh server list
 * with packs recorded in the local emoji database, and updateUI pushes the banner and list items
 * into their adapters. Tapping a banner opens a MarketDialog that gets the keyboard enabled and
 * selected, downloads the pack, or applies it. afterDownload extracts the preview, records the
 * pack in the database and drops it from the list, while onResume picks between a full reload and
 * re-marking the current selection.
 */
package com.zalvilor.android.keyboard.market.emoji;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;

import com.android.download.DownloadManager;
import com.android.download.Downloader;
import com.android.inputmethod.latin.common.FileUtils;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.utils.MarketTLogUtils;
import com.android.inputmethod.latin.utils.UncachedInputMethodManagerUtils;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.colorkey.ColorKeyCenterActivity;
import com.zalvilor.android.keyboard.db.IdUtils;
import com.zalvilor.android.keyboard.market.MarketAdapter;
import com.zalvilor.android.keyboard.market.MarketBaseFragment;
import com.zalvilor.android.keyboard.market.MarketUpdateHandler;
import com.zalvilor.android.keyboard.network.NetworkServices;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiControl;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiDbOperator;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiInfo;
import com.zalvilor.android.keyboard.utils.AnalyticsUtils;
import com.zalvilor.android.keyboard.utils.Constans;
import com.zalvilor.android.keyboard.utils.DebugLog;
import com.zalvilor.android.keyboard.utils.NetworkUtils;
import com.zalvilor.android.keyboard.utils.PhoneUtil;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;
import com.zalvilor.android.keyboard.utils.ToastUtils;
import com.zalvilor.android.keyboard.utils.UmengAnalytics;
import com.zalvilor.android.keyboard.view.MarketDialog;
import com.zalvilor.android.keyboard.view.MarketItemView;
import com.zalvilor.android.keyboard.view.loop.SwitchAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares its list view, banner view, adapters, page counters and flags such as mNeedToFresh and
 * isAttach with MarketBaseFragment, and fills them from the handlers below.
 */
public class EmojiFragment extends MarketBaseFragment {
    private static final String TAG = EmojiFragment.class.getSimpleName();
    /**
     * Banner entries: every server item whose carousel flag is set, whether installed or not.
     */
    private List<EmojiInfo> mLoopList;
    /**
     * Non-banner server items with no matching local database row by net id, i.e. packs still to
     * download; starts empty so it can be read before any data arrives.
     */
    private List<EmojiInfo> mListViewList = new ArrayList<>();
    /**
     * Rows read from EmojiDbOperator.queryList, used to mark server items that are already
     * downloaded.
     */
    private List<EmojiInfo> mLocalList;
    /**
     * Every item parsed from the latest server response or from the cache, banner and list alike.
     */
    private List<EmojiInfo> mNetList;

    public static EmojiFragment newInstance(int position) {
        EmojiFragment f = new EmojiFragment();
        Bundle b = new Bundle();
        // The page index is stored in the arguments under "position" so it survives fragment
        // recreation.
        b.putInt("position", position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adjustView(true);
        // An empty string means nothing is cached; initForUpdate and handError test for that case
        // with TextUtils.isEmpty.
        mCache = (String) SharedPreferencesUtils.get("emoji_net_cache", "");
    }

    @Override
    public void setListListener() {
        // Tracks a signed scroll distance that accumulates within one gesture and reports it to
        // mListScrollListener, or reports a fixed ±isShowDex when the list sits at either end.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean mIsTouchScroll = false;
            private int mFirstVisibleItem;
            private int mFirstVisibleTop;
            private int mFirstVisibleBottom;
            private int mFirstVisibleHeight;
            private int mTotalScrollDistance;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // A drag or fling snapshots the first child's position and size as the
                    // baseline and zeroes the running total; any other state stops tracking, so
                    // onScroll then only updates the adapter's visible range.
                    case OnScrollListener.SCROLL_STATE_FLING:
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        View firstChild = view.getChildAt(0);
                        mFirstVisibleItem = view.getFirstVisiblePosition();
                        mFirstVisibleTop = firstChild.getTop();
                        mFirstVisibleBottom = firstChild.getBottom();
                        mFirstVisibleHeight = firstChild.getHeight();
                        mTotalScrollDistance = 0;
                        mIsTouchScroll = true;
                        break;
                    default:
                        mIsTouchScroll = false;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (mListViewAdapter != null) {
                    // The banner header takes list position 0, so one is subtracted to get adapter
                    // positions: with firstVisibleItem 0 and five visible rows the range is -1 to
                    // 3, the header plus adapter items 0 through 3.
                    mListViewAdapter.setVisibleItem(firstVisibleItem - 1,
                            firstVisibleItem + visibleItemCount - 2);
                }
                if (mIsTouchScroll) {
                    if (visibleItemCount != 0) {
                        View firstChild = view.getChildAt(0);
                        int firstVisibleTop = firstChild.getTop();
                        int firstVisibleBottom = firstChild.getBottom();
                        int dis;
                        int firstVisibleHeight = firstChild.getHeight();
                        // If the first row moved down an index, the old first child has left the
                        // top, so its top plus its height estimates where the new first child was;
                        // e.g. old top -50, height 100 gives 50, and a new top of 30 gives dis 20
                        // (content moved up).
                        if (firstVisibleItem > mFirstVisibleItem) {
                            mFirstVisibleTop += mFirstVisibleHeight;
                            dis = mFirstVisibleTop - firstVisibleTop;
                        } else if (firstVisibleItem < mFirstVisibleItem) {
                            mFirstVisibleBottom -= mFirstVisibleHeight;
                            dis = mFirstVisibleBottom - firstVisibleBottom;
                        } else {
                            dis = mFirstVisibleBottom - firstVisibleBottom;
                        }

                        // The absolute values differ only when dis and the total have opposite
                        // signs, i.e. the direction reversed; e.g. total 40 and dis -5 give 35
                        // versus 45, so the total restarts and becomes -5.
                        if (Math.abs(mTotalScrollDistance + dis) != Math.abs(
                                mTotalScrollDistance) + Math.abs(dis)) {
                            mTotalScrollDistance = 0;
                        }

                        mTotalScrollDistance += dis;

                        // The current geometry becomes the baseline for the next callback, so each
                        // dis covers only the movement since the last one.
                        mFirstVisibleTop = firstVisibleTop;
                        mFirstVisibleBottom = firstVisibleBottom;
                        mFirstVisibleHeight = firstVisibleHeight;
                        mFirstVisibleItem = firstVisibleItem;
                        if (mListScrollListener != null) {
                            // When the last row's bottom fits inside the list height the list is
                            // at its end, so the fixed positive value is sent instead of the
                            // running distance and the method stops.
                            if (mListView.getLastVisiblePosition() == (mListView
                                    .getCount() - 1)) {
                                View bottomChildView = mListView.getChildAt(
                                        mListView.getLastVisiblePosition() - mListView
                                                .getFirstVisiblePosition());
                                if (mListView.getHeight() >= bottomChildView.getBottom()) {
                                    mListScrollListener.onListViewScroll(isShowDex);
                                    return;
                                }
                            }
                            // At the top, with the first row flush against the top padding, the
                            // negated value is sent instead.
                            if (mListView.getFirstVisiblePosition() == 0) {
                                View topChildView = mListView.getChildAt(0);
                                if (topChildView.getTop() == mListView.getPaddingTop()) {
                                    mListScrollListener.onListViewScroll(-isShowDex);
                                    return;
                                }
                            }
                            mListScrollListener.onListViewScroll(mTotalScrollDistance);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initAdapter() {
        // List rows use the market item layout and the "emoji" type string; this fragment is
        // passed in so the adapter can call back into it.
        mListViewAdapter = new MarketAdapter<EmojiInfo>(mContext, R.layout.market_list_item, this,
                "emoji");
        // The banner adapter binds a click listener to each banner image; the click opens the
        // detail dialog for the item at that position.
        mSwitchAdapter = new SwitchAdapter<EmojiInfo>(mContext) {

            @Override
            public void bindView(ImageView view, final int position) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final BaseInfo baseInfo = getItem(position);
                        if (baseInfo != null) {
                            // Records the banner click by net id in both analytics channels before
                            // the dialog is built.
                            AnalyticsUtils.getInstance(EmojiFragment.this.mContext).standardClickEvent(
                                    "resource_event", "emoji_detail_click_id_" + baseInfo
                                            .getNetId());
                            MarketTLogUtils.getInstance().analyticsTlogBannerClick(position,
                                    "emoji");
                            final MarketDialog.Builder builder = new MarketDialog.Builder(EmojiFragment.this.mContext);
                            // One listener serves both an already running download found below and
                            // a new one started from the dialog button, so progress and state
                            // changes always reach this dialog and the item.
                            final Downloader.OnDownListener downloadListener = new Downloader
                                    .OnDownListener() {

                                @Override
                                public void onDownStart() {
                                    baseInfo.setDownloadType(MarketItemView.DOWNLOADING_TYPE);
                                    builder.setDownloadText(baseInfo);
                                }

                                @Override
                                public void onDownResume() {
                                }

                                @Override
                                public void onDownPause() {
                                }

                                @Override
                                public void onDownError() {
                                    // A failed download resets the item to not downloaded at zero
                                    // percent; the no-network toast appears only when the device
                                    // is offline.
                                    baseInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                                    baseInfo.setDownloadPercent(0);
                                    builder.setProgressValue(0);
                                    builder.setDownloadText(baseInfo);
                                    setChangeInfo((EmojiInfo) baseInfo);
                                    if (!NetworkUtils.isNetworkAvailable()) {
                                        ToastUtils.showNoNetworkToast();
                                    }
                                }

                                @Override
                                public void onDownFinish() {
                                    // Select type 0 marks the pack as installed but not in use;
                                    // afterDownload then extracts the preview and records the pack
                                    // in the database before the dialog text is refreshed.
                                    baseInfo.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
                                    baseInfo.setSelectType(0);
                                    afterDownload(baseInfo);
                                    builder.setDownloadText(baseInfo);
                                    setChangeInfo((EmojiInfo) baseInfo);
                                }

                                @Override
                                public void onDownStop() {
                                    baseInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                                    builder.setDownloadText(baseInfo);
                                    setChangeInfo((EmojiInfo) baseInfo);
                                }

                                @Override
                                public void onDownProgress(long progress, long size) {
                                    // The percentage comes from integer arithmetic on longs before
                                    // the cast, e.g. 512 of 2048 bytes gives 25.
                                    baseInfo.setDownloadPercent((int) (progress * 100 / size));
                                    builder.setProgressValue(baseInfo.getDownloadPercent());
                                }
                            };
                            // A downloader already registered for this URL means a download is
                            // still running from an earlier click, so the item is shown as
                            // downloading and the listener is moved to this dialog.
                            Downloader downloader = DownloadManager.getInstance(EmojiFragment.this.mContext)
                                    .getDownloaderByUrl(baseInfo.getDownloadUrl());
                            if (downloader == null) {
                                // With nothing running, an item not marked downloaded is set to
                                // not downloaded, which clears any downloading state left from an
                                // interrupted attempt.
                                if (baseInfo.getDownloadType() != MarketItemView.DOWNLOADED_TYPE) {
                                    baseInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                                }
                            } else {
                                baseInfo.setDownloadType(MarketItemView.DOWNLOADING_TYPE);
                                downloader.setDownloadListener(downloadListener);
                            }

                            builder.setButtonClickListener(new DialogInterface
                                    .OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The button goes through three stages: if this keyboard is
                                    // not enabled, open the input settings and poll for the
                                    // change; if enabled but not current, show the input method
                                    // picker; only then download or apply.
                                    ColorKeyCenterActivity activity =
                                            (ColorKeyCenterActivity) getActivity();
                                    if (!UncachedInputMethodManagerUtils.isThisImeEnabled(
                                            EmojiFragment.this.getContext(), activity.mImm)) {
                                        activity.invokeLanguageAndInputSettings();
                                        activity.mHandler.startPollingImeSettings();
                                        ToastUtils.showToast(EmojiFragment.this.getContext(),
                                                R.string.activate_colorkey);
                                    } else if (!UncachedInputMethodManagerUtils.isThisImeCurrent(
                                            EmojiFragment.this.getContext(), activity.mImm)) {
                                        activity.invokeInputMethodPicker();
                                        ToastUtils.showToast(EmojiFragment.this.getContext(), R.string.choose_colorkey);
                                    } else {
                                        if (baseInfo.getDownloadType() == MarketItemView.UNDOWNLOADED_TYPE) {
                                            if (!NetworkUtils.isNetworkAvailable()) {
                                                ToastUtils.showNoNetworkToast();
                                            } else {
                                                // The target path is the emoji directory plus the
                                                // fileName (the download URL's hash code) with
                                                // ".apk", which is the same path handData and
                                                // showCache store as the item's file path for
                                                // afterDownload to unzip.
                                                Downloader downloader = new Downloader(EmojiFragment.this.mContext,
                                                        baseInfo.getDownloadUrl(),
                                                        ImeApplication.getInstance().mEmojiDexPath
                                                                + File.separator,
                                                        baseInfo.getFileName() + ".apk", null);
                                                downloader.setDownloadListener(downloadListener);
                                                MarketTLogUtils.getInstance()
                                                        .analyticsTlogMarketDownloadAndApply(
                                                                "download",
                                                                "emoji_" + baseInfo.getNetId(),
                                                                "detail");
                                                AnalyticsUtils.getInstance(EmojiFragment.this.mContext)
                                                        .standardClickEvent("resource_event",
                                                                "emoji_download_id_" + baseInfo
                                                                        .getNetId());
                                                DownloadManager.getInstance(EmojiFragment.this.mContext).download
                                                        (downloader);
                                            }
                                        } else if (baseInfo.getDownloadType() == MarketItemView.DOWNLOADED_TYPE)
                                            if (baseInfo.getSelectType() == 0) {
                                                builder.setDownloadText(baseInfo);
                                                MarketTLogUtils.getInstance()
                                                        .analyticsTlogMarketDownloadAndApply(
                                                                "apply",
                                                                "emoji_" + baseInfo.getNetId(),
                                                                "detail");
                                                switchTo(baseInfo);
                                                dialog.dismiss();
                                            }
                                    }
                                }
                            });
                            // The dialog is shown only while the host activity is neither
                            // finishing nor destroyed, so it is never attached to an activity that
                            // is going away.
                            if (!getActivity().isFinishing()) {
                                if (!getActivity().isDestroyed()) {
                                    builder.setDownloadText(baseInfo);
                                    builder.create(mPosition).show();
                                }
                            }
                        }
                    }
                });
            }
        };
        mAutoSwitchView.setAdapter(mSwitchAdapter);
        // Adding the banner as a header makes it list position 0, which is why the scroll listener
        // subtracts one from list positions.
        mListView.addHeaderView(mAutoSwitchView);
        mListView.setAdapter(mListViewAdapter);
    }

    @Override
    public void initData() {
        // The loading view stays up until cached data is shown, updateUI runs, or an error view
        // replaces it.
        showLoading();
        MarketUpdateHandler listUpdateHandler = new MarketUpdateHandler(mContext,
                Constans.EMOJI_URL) {

            @Override
            public void initForUpdate() {
                // The cache is re-read and painted before the base update begins, so the page has
                // content while the request is pending.
                mCache = (String) SharedPreferencesUtils.get("emoji_net_cache", "");
                if (!TextUtils.isEmpty(mCache)) {
                    showCache();
                }
                super.initForUpdate();
            }

            @Override
            public boolean checkUpdate() {
                // Once mNeedToFresh is cleared, by handData or showCacheOnly, this returns false
                // without consulting the base check.
                if (!mNeedToFresh) {
                    return false;
                }
                return super.checkUpdate();
            }

            @Override
            protected void setParams(Map<String, String> params) {
                params.put("tp", "emoji");
                // Page number and page size come from base-class fields; the other values carry
                // the resource type, phone language, package name and user token.
                params.put("p", mCurrentPageNum + "");
                params.put("s", pageSize + "");
                params.put("lg", PhoneUtil.getPhoneLanguage());
                params.put("pn", ImeApplication.getInstance().getPackageName());
                params.put("tk", ImeApplication.getInstance().getUserToken() + "");
                params.put("cs", "-1");
                super.setParams(params);
            }

            @Override
            public void handError(int errorCode, String errorMessage) {
                // Error or no-network views replace the page only when there is no cache to show;
                // code 1 selects the no-network view, and other codes show the error view only
                // while the fragment is attached.
                if (TextUtils.isEmpty(mCache)) {
                    if (errorCode == 1) {
                        showNonNetView();
                    } else if (isAttach) {
                        showErrorView();
                    }
                }
                // Code 1 also shows the server's message as a toast, even when cached content
                // stays on screen.
                if (errorCode == 1) {
                    ToastUtils.showToast(mContext, errorMessage);
                }
            }

            @Override
            public BaseInfo jsonToBean(JSONObject jsonObject) throws JSONException {
                return EmojiFragment.this.jsonToBean(jsonObject);
            }

            @Override
            public void handData(List list) {
                // Each server item is first marked not downloaded, then matched to local rows by
                // net id; a match copies the local select type and database id, marks it
                // downloaded and keeps it out of the list.
                mLocalList = EmojiDbOperator.queryList(mContext);
                List<EmojiInfo> listViewList = new ArrayList<>();
                EmojiInfo emojiInfo;
                // Clearing the flag makes later checkUpdate calls on this handler return false.
                mNeedToFresh = false;
                mNetList = list;
                mLoopList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    emojiInfo = (EmojiInfo) list.get(i);
                    emojiInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                    boolean needAdd = true;
                    for (EmojiInfo localInfo : mLocalList) {
                        if (emojiInfo.getNetId() == localInfo.getNetId()) {
                            needAdd = false;
                            emojiInfo.setSelectType(localInfo.getSelectType());
                            emojiInfo.setId(localInfo.getId());
                            emojiInfo.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
                            break;
                        }
                    }
                    // The local file name is the download URL's hash code as text, e.g. a hash of
                    // -12345 gives "-12345" and the path <emoji dir>/-12345.apk.
                    String fileName = String.valueOf(emojiInfo.getDownloadUrl().hashCode());
                    String filePath = ImeApplication.getInstance().mEmojiDexPath + File
                            .separator + fileName + ".apk";
                    emojiInfo.setFilePath(filePath);
                    emojiInfo.setFileName(fileName);
                    // Banner items are kept even when installed and get a preview path inside the
                    // folder that afterDownload unzips to; list items are kept only when not
                    // installed.
                    if (emojiInfo.isLoop()) {
                        emojiInfo.setPreviewFilePath(ImeApplication.getInstance().mEmojiDexPath +
                                File.separator + fileName + File.separator + "preview.png");
                        mLoopList.add(emojiInfo);
                    } else {
                        if (needAdd) {
                            listViewList.add(emojiInfo);
                        }
                    }
                }
                // An empty response keeps the previous list. A non-empty one replaces it with a
                // shallow copy, so the items are still shared with mNetList and mLoopList.
                if (mNetList != null) {
                    if (mNetList.size() > 0) {
                        mListViewList = (List<EmojiInfo>) ((ArrayList<EmojiInfo>) listViewList)
                                .clone();
                    }
                }
            }

            @Override
            public void updateUI() {
                // Adapters are refreshed only for a non-empty response, but the content view is
                // shown either way, ending the loading state.
                if (mNetList != null) {
                    if (mNetList.size() > 0) {
                        mSwitchAdapter.setItems(mLoopList);
                        mSwitchAdapter.notifyDataSetChanged();
                        setItem(mListViewList);
                        mListViewAdapter.notifyDataSetChanged();
                    }
                }
                showContentView();
            }

            @Override
            protected void updateCache(String data) {
                // The raw response goes both to the field and to preferences under
                // "emoji_net_cache", where onViewCreated, initForUpdate and showCache read it
                // back.
                mCache = data;
                SharedPreferencesUtils.put("emoji_net_cache", data);
            }
        };
        NetworkServices.getInstance().updateServices(listUpdateHandler);
    }

    @Override
    public void afterDownload(BaseInfo baseInfo) {
        try {
            // Only preview.png is extracted from the downloaded apk into a folder named after
            // fileName; a count of zero means no preview was found and the preview path stays
            // unchanged.
            int count = FileUtils.unZipSomeFile(baseInfo.getFilePath(),
                    ImeApplication.getInstance().mEmojiDexPath + File.separator + baseInfo
                            .getFileName(), new String[]{"preview.png"});
            if (count > 0) {
                baseInfo.setPreviewFilePath(ImeApplication.getInstance().mEmojiDexPath +
                        File.separator + baseInfo.getFileName() + "/preview.png");
            }
        } catch (IOException e) {
            // An extraction failure is logged and the pack is still recorded in the database.
            DebugLog.loge(TAG, "upZipSelectedFile " + baseInfo.getFileName(), e);
        }
        EmojiInfo emojiInfo;
        // Lookup and insert run under one lock on this fragment, so two finishing downloads cannot
        // both insert the same package. A pack already recorded only takes its database id and
        // leaves the list untouched.
        synchronized (this) {
            emojiInfo = EmojiDbOperator.queryEmojiByPackageName(mContext, baseInfo.getPackageName
                    ());
            if (emojiInfo == null) {
                baseInfo.setId(IdUtils.getDBId());
                emojiInfo = (EmojiInfo) baseInfo;
                EmojiDbOperator.insert(mContext, emojiInfo);
            } else {
                baseInfo.setId(emojiInfo.getId());
                return;
            }
        }
        // Only a newly inserted pack is removed from the list of packs to download.
        resetListViewList(baseInfo);
    }

    @Override
    public void switchTo(BaseInfo baseInfo) {
        // Selection is cleared on the other items in both lists before this item is marked in use
        // and handed to EmojiControl.
        changeSelect(baseInfo.getId());
        baseInfo.setSelectType(1);
        EmojiControl.getInstance().switchToSelfEmoji((EmojiInfo) baseInfo);
        AnalyticsUtils.getInstance(mContext).standardClickEvent("resource_event", "emoji_use_id_"
                + baseInfo.getNetId());
    }

    @Override
    public EmojiInfo jsonToBean(JSONObject jsonObject) throws JSONException {
        // The optX getters return 0 or an empty string for missing keys, so an incomplete entry
        // still becomes an item; e.g. a missing "carousel" makes it a list item, not a banner.
        EmojiInfo emojiInfo = new EmojiInfo();
        emojiInfo.setNetId(jsonObject.optInt("id"));
        emojiInfo.setName(jsonObject.optString("title"));
        emojiInfo.setPreviewUrl(jsonObject.optString("showImg"));
        emojiInfo.setPackageName(jsonObject.optString("packageName"));
        emojiInfo.setDownloadUrl(jsonObject.optString("resourceUrl"));
        emojiInfo.setCategory(jsonObject.optString("category"));
        emojiInfo.setLoopImageUrl(jsonObject.optString("carouselImg"));
        emojiInfo.setLoop(1 == (jsonObject.optInt("carousel")));
        return emojiInfo;
    }

    /**
     * 设置表情选中状态
     */
    public void changeSelect(int id) {
        // A selected, downloaded item with another id is deselected and the item with a matching
        // id is selected; a selected item that is not downloaded keeps its mark. Only the list
        // adapter is notified, not the banner.
        if (mListViewList != null) {
            for (EmojiInfo info : mListViewList) {
                if (info.getSelectType() == 1) {
                    if (info.getDownloadType() == MarketItemView.DOWNLOADED_TYPE) {
                        if (info.getId() != id) {
                            info.setSelectType(0);
                        }
                    }
                }
                if (info.getId() == id) {
                    info.setSelectType(1);
                }
            }
            mListViewAdapter.notifyDataSetChanged();
        }
        if (mLoopList != null) {
            for (EmojiInfo info : mLoopList) {
                if (info.getSelectType() == 1) {
                    if (info.getDownloadType() == MarketItemView.DOWNLOADED_TYPE) {
                        if (info.getId() != id) {
                            info.setSelectType(0);
                        }
                    }
                }
                if (info.getId() == id) {
                    info.setSelectType(1);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengAnalytics.getInstance(mContext.getApplicationContext()).onPageStart("EmojiFragment");
        // The flag defaults to true, so the first resume loads data; it is cleared at once, and
        // later resumes only re-mark the emoji id stored in the keyboard settings.
        mNeedToFresh = (boolean) SharedPreferencesUtils.get("emoji_need_fresh",
                true);
        if (mNeedToFresh) {
            SharedPreferencesUtils.put("emoji_need_fresh", false);
            initData();
        } else {
            int id = Settings.readEmojiCurrentId(PreferenceManager.getDefaultSharedPreferences
                    (mContext));
            changeSelect(id);
        }
        // The banner's automatic switching is resumed here if stopped, and paused again in
        // onPause.
        if (mAutoSwitchView.switchIsStop()) {
            mAutoSwitchView.resumeSwitch();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAnalytics.getInstance(mContext.getApplicationContext()).onPageEnd("EmojiFragment");
        mAutoSwitchView.pauseSwitch();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a late handError no longer shows the error view, and the banner view is torn
        // down.
        isAttach = false;
        mAutoSwitchView.destory();
    }

    @Override
    public void showCacheOnly() {
        // With the flag cleared, initData paints the cache through initForUpdate while checkUpdate
        // returns false.
        mNeedToFresh = false;
        initData();
    }

    /**
     * Repeats handData's merge on the cached response's "data" array. A parse error logs and
     * returns before the list field is replaced, so the previous list stays, but the partly filled
     * mNetList and emptied mLoopList remain.
     */
    private void showCache() {
        mLocalList = EmojiDbOperator.queryList(mContext);
        mNetList = new ArrayList<>();
        List<EmojiInfo> listViewList = new ArrayList<>();
        mLoopList = new ArrayList<>();
        try {
            JSONObject cacheObj = new JSONObject(mCache);
            JSONArray array = cacheObj.getJSONArray("data");
            JSONObject object;
            for (int i = 0; i < array.length(); i++) {
                object = array.getJSONObject(i);
                mNetList.add(jsonToBean(object));
            }
        } catch (JSONException e) {
            DebugLog.loge(TAG, "emoji cache error", e);
            return;
        }
        EmojiInfo emojiInfo;
        for (int i = 0; i < mNetList.size(); i++) {
            emojiInfo = mNetList.get(i);
            emojiInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
            boolean needAdd = true;
            for (EmojiInfo localInfo : mLocalList) {
                if (emojiInfo.getNetId() == localInfo.getNetId()) {
                    needAdd = false;
                    emojiInfo.setSelectType(localInfo.getSelectType());
                    emojiInfo.setId(localInfo.getId());
                    emojiInfo.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
                    break;
                }
            }
            String fileName = String.valueOf(emojiInfo.getDownloadUrl().hashCode());
            String filePath = ImeApplication.getInstance().mEmojiDexPath + File.separator +
                    fileName + ".apk";
            emojiInfo.setFilePath(filePath);
            emojiInfo.setFileName(fileName);
            if (emojiInfo.isLoop()) {
                emojiInfo.setPreviewFilePath(ImeApplication.getInstance().mEmojiDexPath +
                        File.separator + fileName + File.separator + "preview.png");
                mLoopList.add(emojiInfo);
            } else {
                if (needAdd) {
                    listViewList.add(emojiInfo);
                }
            }
        }
        // Unlike handData, the list is replaced even when the cache held no items.
        mListViewList = (List<EmojiInfo>) ((ArrayList<EmojiInfo>) listViewList).clone();
        if (mNetList != null) {
            if (mNetList.size() > 0) {
                // The adapter updates are posted through the application's global handler instead
                // of run inline, and only when at least one item was parsed.
                ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        setItem(mListViewList);
                        mSwitchAdapter.setItems(mLoopList);
                        mSwitchAdapter.notifyDataSetChanged();
                        mListViewAdapter.notifyDataSetChanged();
                        showContentView();
                    }
                });
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isAttach = true;
    }

    /**
     * Removal, the hide callback, re-setting the items and the floating button animation are
     * posted together through the global handler, so they run as one step after afterDownload
     * returns.
     */
    private void resetListViewList(final BaseInfo baseInfo) {
        ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
            @Override
            public void run() {
                mListViewList.remove(baseInfo);
                if (null != mItemHideListener) {
                    mItemHideListener.onRemove(baseInfo);
                }
                setItem(mListViewList);
                makeFABAnimIn();
            }
        });
    }
}

/*
 * Runs the theme tab of the keyboard market. It fetches a paged theme catalog over the network,
 * first showing a JSON copy cached in shared preferences, and merges it with themes already stored
 * in the local database. The result is split into carousel entries for the header switch view and
 * list entries for themes not yet downloaded. The flow is onResume, then initData, then a
 * MarketUpdateHandler whose initForUpdate, setParams, jsonToBean, handData, updateUI and
 * updateCache callbacks fill the shared lists. A download finishing leads to afterDownload, which
 * stores the theme and drops it from the list. Applying a theme goes through switchTo and
 * changeSelect, which keep one theme marked selected.
 */
package com.zalvilor.android.keyboard.market.theme;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.android.download.DownloadManager;
import com.android.download.Downloader;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.KeyboardTheme;
import com.android.inputmethod.latin.common.FileUtils;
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
import com.zalvilor.android.keyboard.theme.ThemeDbOperator;
import com.zalvilor.android.keyboard.theme.ThemeInfo;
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
 * List view, adapters, switch view and flags such as mNeedToFresh, isAttach and mCache are not
 * declared here, so they come from MarketBaseFragment; this subclass reads and writes them.
 */
public class ThemeFragment extends MarketBaseFragment implements View.OnTouchListener {
    private final static String TAG = ThemeFragment.class.getSimpleName();

    /**
     * Themes stored in the database, with built-in defaults removed by removeDefault; rebuilt on
     * every merge of network or cached data.
     */
    private List<ThemeInfo> mLocalList;

    /**
     * Non-carousel themes that matched no local theme. It starts empty so changeSelect and
     * resetListViewList have a list before any data arrives, and it is later replaced by a shallow
     * copy.
     */
    private List<ThemeInfo> mListViewList = new ArrayList<>();
    /**
     * Carousel entries for the header; unlike the list, they are kept even when already
     * downloaded.
     */
    private List<ThemeInfo> mLoopList;

    /**
     * Every entry parsed from the latest response or cache; its being non-empty decides whether
     * adapters are refreshed.
     */
    private List<ThemeInfo> mNetList;

    /**
     * Puts the tab position into the argument bundle under "position", which Android keeps when it
     * recreates the fragment.
     */
    public static ThemeFragment newInstance(int position) {
        ThemeFragment f = new ThemeFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adjustView(true);
        // Loading the cached JSON here lets handError know whether cached content exists even
        // before initData reloads it.
        mCache = (String) SharedPreferencesUtils.get("theme_net_cache", "");
    }

    @Override
    public void setListListener() {
        // Tells the adapter which rows are on screen and reports to mListScrollListener how far a
        // finger-driven scroll has travelled in one direction.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {


            /*滚动的距离*/
            private int mTotalScrollDistance;

            /*接顶下顶标识*/
            private int mFirstVisibleItem;
            private int mFirstVisibleTop;
            private int mFirstVisibleBottom;

            private int mFirstVisibleHeight;

            boolean mIsTouchScroll = false;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                // At the start of a touch scroll or fling, snapshot the first visible child's
                // geometry and reset the running distance; an idle state stops tracking, so only
                // user-driven movement is counted.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) {
                    View firstChild = absListView.getChildAt(0);
                    mFirstVisibleItem = absListView.getFirstVisiblePosition();
                    mFirstVisibleTop = firstChild.getTop();
                    mFirstVisibleBottom = firstChild.getBottom();
                    mFirstVisibleHeight = firstChild.getHeight();
                    mTotalScrollDistance = 0;
                    mIsTouchScroll = true;
                } else {
                    mIsTouchScroll = false;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (mListViewAdapter != null) {
                    // List position 0 is the carousel header, so positions shift down by one. For
                    // example, first visible 3 with 5 visible rows gives adapter rows 2 to 6.
                    mListViewAdapter.setVisibleItem(firstVisibleItem - 1, firstVisibleItem + visibleItemCount - 2);
                }
                if (mIsTouchScroll && visibleItemCount != 0) {
                    View firstChild = absListView.getChildAt(0);
                    int firstVisibleTop = firstChild.getTop();
                    int firstVisibleBottom = firstChild.getBottom();
                    int firstVisibleHeight = firstChild.getHeight();
                    int layoutScrollSpace = 0;

                    // The old first row scrolled off the top, so its old top plus its height is
                    // where the new first row used to start. With old top -40, height 100 and new
                    // top 50, the content moved 60 - 50 = 10 pixels up.
                    if (firstVisibleItem>mFirstVisibleItem){
                        mFirstVisibleTop =mFirstVisibleTop + mFirstVisibleHeight;
                        layoutScrollSpace = mFirstVisibleTop - firstVisibleTop;
                    }else if (firstVisibleItem<mFirstVisibleItem){
                        mFirstVisibleBottom=mFirstVisibleBottom-mFirstVisibleHeight;
                        layoutScrollSpace = mFirstVisibleBottom-firstVisibleBottom;
                    }else{
                        // Same first row: the change of its bottom edge is the distance moved.
                        layoutScrollSpace = mFirstVisibleBottom-firstVisibleBottom;
                    }
                    // The absolute values differ only when the two values have opposite signs,
                    // meaning the direction reversed, so the total restarts. With a total of 30
                    // and a step of -5, 25 is not 35, so the total becomes -5.
                    if (Math.abs(mTotalScrollDistance + layoutScrollSpace) != Math.abs(mTotalScrollDistance) + Math.abs(layoutScrollSpace)) {
                        mTotalScrollDistance = 0;
                    }
                    mTotalScrollDistance += layoutScrollSpace;

                    // The current geometry becomes the baseline for the next callback.
                    mFirstVisibleTop=firstVisibleTop;
                    mFirstVisibleBottom=firstVisibleBottom;
                    mFirstVisibleHeight=firstVisibleHeight;
                    mFirstVisibleItem=firstVisibleItem;

                    if (null != mListScrollListener) {
                        // Bottom is checked first: when the last row's bottom fits inside the list
                        // height, isShowDex is reported instead of the distance.
                        if (mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
                            View childView = mListView.getChildAt(mListView.getLastVisiblePosition() - mListView.getFirstVisiblePosition());
                            if (mListView.getHeight() >= childView.getBottom()) {
								mListScrollListener.onListViewScroll(isShowDex);
                                return;
                            }
                        }
                        // At the top with the first row flush against the top padding, the negated
                        // isShowDex is reported.
                        if (mListView.getFirstVisiblePosition() == 0) {
                            View childView = mListView.getChildAt(0);
                            if (childView.getTop() == mListView.getPaddingTop()) {
								mListScrollListener.onListViewScroll(-isShowDex);
                                return;
                            }
                        }
						mListScrollListener.onListViewScroll(mTotalScrollDistance);
                    }
                }
            }
        });
    }

    @Override
    public void initAdapter() {
        mListViewAdapter = new MarketAdapter<>(mContext, R.layout.market_list_item, this,
                "theme");
        // Carousel adapter; every image gets a click handler that either opens a link or shows the
        // download and apply dialog.
        mSwitchAdapter = new SwitchAdapter<ThemeInfo>(mContext) {
            @Override
            public void bindView(ImageView view, final int position) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final BaseInfo baseInfo = getItem(position);
                        if (baseInfo != null) {
                            // Resource type 2 opens a link instead of the dialog. The app link is
                            // used only if some activity resolves it with MATCH_DEFAULT_ONLY;
                            // otherwise, or when the app link is empty, the redirect link is used.
                            if (baseInfo.getResourceType() == 2) {
                                String urlFb = baseInfo.getAppLink();
                                Intent faceBookIntent = new Intent(Intent.ACTION_VIEW);
                                if (!TextUtils.isEmpty(urlFb)) {
                                    faceBookIntent.setData(Uri.parse(urlFb));
                                    List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(faceBookIntent, PackageManager.MATCH_DEFAULT_ONLY);
                                    if (list == null || list.size() == 0) {
                                        faceBookIntent.setData(Uri.parse(baseInfo.getRedirectLink()));
                                    }
                                } else {
                                    faceBookIntent.setData(Uri.parse(baseInfo.getRedirectLink()));
                                }
                                mContext.startActivity(faceBookIntent);
                            } else {
                                // Other types log the click, then build a dialog whose single
                                // listener is shared by an already running download and any new
                                // one.
                                AnalyticsUtils.getInstance(mContext).standardClickEvent("resource_event", "theme_detail_click_id_" + baseInfo.getNetId());
                                MarketTLogUtils.getInstance().analyticsTlogBannerClick(position, "theme");
                                final MarketDialog.Builder builder = new MarketDialog.Builder(mContext);
                                // The listener updates baseInfo's state and progress and the
                                // dialog text, so the dialog mirrors the download as it happens.
                                final Downloader.OnDownListener downloadListener = new Downloader.OnDownListener() {
                                    @Override
                                    public void onDownStart() {
                                        baseInfo.setDownloadType(MarketItemView.DOWNLOADING_TYPE);
                                        builder.setDownloadText(baseInfo);
                                    }

                                    @Override
                                    public void onDownPause() {

                                    }

                                    @Override
                                    public void onDownFinish() {
                                        // Marks the theme downloaded but unselected before
                                        // afterDownload stores it, and refreshes the dialog text
                                        // only after that, so the text shows the final state.
                                        baseInfo.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
                                        baseInfo.setSelectType(0);

                                        afterDownload(baseInfo);
                                        builder.setDownloadText(baseInfo);
                                        setChangeInfo((ThemeInfo) baseInfo);
                                    }

                                    @Override
                                    public void onDownError() {
                                        // Returns the item to not downloaded at 0 percent; the
                                        // no-network toast appears only when the network is
                                        // actually down.
                                        baseInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                                        baseInfo.setDownloadPercent(0);
                                        builder.setProgressValue(0);
                                        builder.setDownloadText(baseInfo);
                                        setChangeInfo((ThemeInfo) baseInfo);

                                        if (!NetworkUtils.isNetworkAvailable()) {
                                            ToastUtils.showNoNetworkToast();
                                        }
                                    }

                                    @Override
                                    public void onDownProgress(long finishSize, long totalSize) {
                                        // Long arithmetic before the int cast: 512 of 2048 bytes
                                        // gives 51200 / 2048 = 25 percent.
                                        baseInfo.setDownloadPercent((int) (finishSize * 100 / totalSize));
                                        builder.setProgressValue(baseInfo.getDownloadPercent());
                                    }

                                    @Override
                                    public void onDownResume() {

                                    }

                                    @Override
                                    public void onDownStop() {
                                        baseInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                                        builder.setDownloadText(baseInfo);
                                        setChangeInfo((ThemeInfo) baseInfo);
                                    }
                                };
                                // Reattaches to a download already running for the same URL, so
                                // reopening the dialog keeps showing its progress. With no
                                // downloader, any state but downloaded falls back to not
                                // downloaded.
                                Downloader downloader = DownloadManager.getInstance(mContext)
                                        .getDownloaderByUrl(baseInfo.getDownloadUrl());
                                if (downloader == null) {
                                    if (baseInfo.getDownloadType() != MarketItemView.DOWNLOADED_TYPE) {
                                        baseInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                                    }
                                } else {
                                    baseInfo.setDownloadType(MarketItemView.DOWNLOADING_TYPE);
                                    downloader.setDownloadListener(downloadListener);
                                }
                                // The button first makes sure this keyboard is enabled, then that
                                // it is the current input method; only when both hold does it
                                // download or apply.
                                builder.setButtonClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ColorKeyCenterActivity activity = (ColorKeyCenterActivity) getActivity();
                                        if (!UncachedInputMethodManagerUtils.isThisImeEnabled(getContext(), activity.mImm)) {
                                            activity.invokeLanguageAndInputSettings();
                                            activity.mHandler.startPollingImeSettings();
                                            ToastUtils.showToast(getContext(), R.string.activate_colorkey);
                                        } else if (!UncachedInputMethodManagerUtils.isThisImeCurrent(getContext(), activity.mImm)) {
                                            activity.invokeInputMethodPicker();
                                            ToastUtils.showToast(getContext(), R.string.choose_colorkey);
                                        } else {
                                            // The apk goes to mSkinDexPath as fileName plus
                                            // ".apk", the same path handData stored as the file
                                            // path, which afterDownload later unzips.
                                            if (baseInfo.getDownloadType() == MarketItemView.UNDOWNLOADED_TYPE) {
                                                if (!NetworkUtils.isNetworkAvailable()) {
                                                    ToastUtils.showNoNetworkToast();
                                                } else {
                                                    Downloader downloader = new Downloader(mContext, baseInfo.getDownloadUrl(),
                                                            ImeApplication.getInstance().mSkinDexPath + File.separator,
                                                            baseInfo.getFileName() + ".apk", null);
                                                    downloader.setDownloadListener(downloadListener);
                                                    MarketTLogUtils.getInstance().analyticsTlogMarketDownloadAndApply("download", "theme_" + baseInfo.getNetId(), "detail");
                                                    AnalyticsUtils.getInstance(mContext).standardClickEvent("resource_event", "theme_download_id_" + baseInfo.getNetId());
                                                    DownloadManager.getInstance(mContext).download(downloader);
                                                }
                                            } else if (baseInfo.getDownloadType() == MarketItemView.DOWNLOADED_TYPE && baseInfo.getSelectType() == 0) {
                                                builder.setDownloadText(baseInfo);
                                                MarketTLogUtils.getInstance().analyticsTlogMarketDownloadAndApply("apply", "theme_" + baseInfo.getNetId(), "detail");
                                                switchTo(baseInfo);
                                                dialog.dismiss();
                                            }
                                        }

                                    }
                                });
                                // The dialog is shown only while the activity is alive, because
                                // showing one attached to a finishing or destroyed activity fails.
                                if (!getActivity().isFinishing()
                                        && !getActivity().isDestroyed()) {
                                    builder.setDownloadText(baseInfo);
                                    builder.create(mPosition).show();
                                }
                            }
                        }
                    }
                });
            }
        };
        // The header is added before setAdapter, an order older Android versions require; it is
        // also why scroll positions are shifted by one.
        mAutoSwitchView.setAdapter(mSwitchAdapter);
        mListView.addHeaderView(mAutoSwitchView);
        mListView.setAdapter(mListViewAdapter);
    }

    @Override
    public void initData() {
        // The loading view stays until updateUI, showCache or handError replaces it.
        showLoading();

        MarketUpdateHandler listUpdateHandler = new MarketUpdateHandler(mContext, Constans.THEME_URL) {
            @Override
            public void initForUpdate() {
                /**这里要获取本地之前的缓存
                 *
                 */
                mCache = (String) SharedPreferencesUtils.get("theme_net_cache", "");
                // Shows the cached catalog before the request so content appears without waiting
                // for the network.
                if (!TextUtils.isEmpty(mCache)) {
                    showCache();
                }
                super.initForUpdate();
            }

            @Override
            public boolean checkUpdate() {
                // With mNeedToFresh off, it answers false without running the base check;
                // showCacheOnly clears the flag before calling initData.
                if (!mNeedToFresh)
                    return false;
                return super.checkUpdate();
            }

            @Override
            protected void setParams(Map<String, String> map) {
                // Page number and page size come from base class state; "cs" is always sent as
                // "-1".
                map.put("tp", "theme");
                map.put("p", String.valueOf(mCurrentPageNum));
                map.put("s", String.valueOf(pageSize));
                map.put("lg", PhoneUtil.getPhoneLanguage());
                map.put("pn", ImeApplication.getInstance().getPackageName());
                map.put("tk", String.valueOf(ImeApplication.getInstance().getUserToken()));
                map.put("cs", "-1");
                super.setParams(map);
            }

            @Override
            public void handError(int state, String mes) {

                // Error views appear only when nothing is cached, so cached content stays on
                // screen, and the error view only while attached. State 1 picks the no-network
                // view and also toasts the message even when a cache exists.
                if (TextUtils.isEmpty(mCache)) {
                    if (state == 1) {
                        showNonNetView();
                    } else {
                        if (isAttach) {
                            showErrorView();
                        }
                    }
                }

                if (state == 1) {
                    ToastUtils.showToast(mContext, mes);
                }
            }

            @Override
            public BaseInfo jsonToBean(JSONObject object) throws JSONException {
                return ThemeFragment.this.jsonToBean(object);
            }


            @Override
            public void handData(List list) {
                // Every entry starts not downloaded. A local match by net id or package name
                // copies the local id and selection, marks it downloaded and keeps it out of the
                // list, but not out of the carousel.
                mLocalList = removeDefault(ThemeDbOperator.queryList(mContext));
                List<ThemeInfo> listViewList = new ArrayList<>();
                // Clearing the flag here makes later checkUpdate calls return false until onResume
                // reads it again from preferences.
                mNeedToFresh = false;
                mNetList = list;
                mLoopList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    boolean needAdd = true;

                    ThemeInfo themeInfo = (ThemeInfo) list.get(i);
                    themeInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);

                    for (ThemeInfo localInfo : mLocalList) {
                        if (themeInfo.getNetId() == localInfo.getNetId() || themeInfo.getPackageName().equals(localInfo.getPackageName())) {
                            needAdd = false;
                            themeInfo.setSelectType(localInfo.getSelectType());
                            themeInfo.setId(localInfo.getId());
                            themeInfo.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
                            break;
                        }
                    }

                    // The file name is the hash code of the download URL, so the same URL always
                    // maps to the same apk path and preview folder.
                    String fileName = String.valueOf(themeInfo.getDownloadUrl().hashCode());
                    String apkFilePath = ImeApplication.getInstance().mSkinDexPath + File.separator
                            + fileName + ".apk";
                    themeInfo.setFilePath(apkFilePath);
                    themeInfo.setFileName(fileName);

                    // Carousel entries get their preview path up front, pointing where
                    // afterDownload extracts preview.png.
                    if (themeInfo.isLoop()) {
                        themeInfo.setPreviewFilePath(ImeApplication.getInstance().mSkinDexPath + File.separator
                                + fileName + File.separator + "preview.png");
                        mLoopList.add(themeInfo);
                    } else {
                        if (needAdd) {
                            listViewList.add(themeInfo);
                        }
                    }
                }

                // An empty response leaves the previous list in place. The clone copies the list
                // but shares its ThemeInfo objects, so later removals from mListViewList do not
                // touch the local list.
                if (mNetList != null && mNetList.size() > 0) {
                    mListViewList = (List<ThemeInfo>) ((ArrayList) listViewList).clone();

                }
            }

            @Override
            public void updateUI() {
                // Adapters change only for a non-empty response, but the content view is shown
                // either way.
                if (mNetList != null && mNetList.size() > 0) {
                    mSwitchAdapter.setItems(mLoopList);
                    mSwitchAdapter.notifyDataSetChanged();
                    setItem(mListViewList);
                }
                showContentView();
            }

            @Override
            protected void updateCache(String s) {
                // The raw response is saved so the next initForUpdate or showCache can parse it
                // without the network.
                mCache = s;
                SharedPreferencesUtils.put("theme_net_cache", s);
            }
        };

        NetworkServices.getInstance().updateServices(listUpdateHandler);
    }

    /**
     * Keeps themes whose id exceeds the stored "internal_theme_id_max" (default 1000) or whose net
     * id is positive. For example, id 5 with net id 0 is dropped and id 1001 is kept. Null or
     * empty input gives an empty list, never null.
     */
    private List<ThemeInfo> removeDefault(List<ThemeInfo> localList) {
        int defaultId = (int) SharedPreferencesUtils.get("internal_theme_id_max", 1000);
        List<ThemeInfo> newInfoList = new ArrayList<>();
        if (localList!=null && localList.size()>0){
            for (ThemeInfo info : localList) {
                if (info.getId()>defaultId || info.getNetId()>0){
                    newInfoList.add(info);
                }
            }
        }
        return newInfoList;
    }

    @Override
    public void afterDownload(BaseInfo baseInfo) {
        // Extracts only preview.png from the downloaded apk into a folder named after the file
        // name, and sets the preview path only if something was extracted. An IOException is
        // logged, and storing the theme still goes ahead.
        try {
            int count = FileUtils.unZipSomeFile(
                    baseInfo.getFilePath(),
                    ImeApplication.getInstance().mSkinDexPath + File.separator
                            + baseInfo.getFileName(),
                    new String[]{"preview.png"});
            if (count > 0) {
                baseInfo.setPreviewFilePath(ImeApplication.getInstance().mSkinDexPath + File.separator
                        + baseInfo.getFileName() + File.separator + "preview.png");
            }
        } catch (IOException e) {
            DebugLog.loge(TAG, "up zip elected file " + baseInfo.getFileName(), e);
        }
        // Locking on the fragment stops two finishing downloads from both inserting the same
        // package. An existing row only lends its id, and the early return skips the theme array
        // refresh and the list removal.
        synchronized (this) {
            ThemeInfo info = ThemeDbOperator.queryThemeByPackageName(mContext, baseInfo.getPackageName());
            if (info != null) {
                baseInfo.setId(info.getId());
                return;
            }
            baseInfo.setId(IdUtils.getDBId());
            ThemeDbOperator.insert(mContext, (ThemeInfo) baseInfo);
        }

        // Refreshes the keyboard's available themes so the new one can be switched to, then
        // removes it from the list.
        KeyboardTheme.updateAvailableThemeArray(mContext);
        resetListViewList(baseInfo);
    }

    @Override
    public void switchTo(BaseInfo baseInfo) {
        // Marks the theme selected, moves the selection mark in both lists, switches the keyboard
        // by database id, logs, then opens the keyboard preview.
        baseInfo.setSelectType(1);
        changeSelect(baseInfo.getId());
        KeyboardSwitcher.getInstance().switchThemeById(baseInfo.getId());
        AnalyticsUtils.getInstance(mContext).standardClickEvent("resource_event", "theme_use_id_" + baseInfo.getNetId());

        startReviewKeyboard();
    }

    @Override
    public ThemeInfo jsonToBean(JSONObject object) throws JSONException {
        // optInt and optString give defaults for missing keys instead of throwing; only a
        // "carousel" value of 1 makes an entry a carousel entry.
        ThemeInfo info = new ThemeInfo();
        info.setNetId(object.optInt("id"));
        info.setName(object.optString("title"));
        info.setPreviewUrl(object.optString("showImg"));
        info.setPackageName(object.optString("packageName"));
        info.setDownloadUrl(object.optString("resourceUrl"));
        info.setLoopImageUrl(object.optString("carouselImg"));
        info.setCategory(object.optString("category"));
        info.setLoop(1 == object.optInt("carousel") ? true : false);
        info.setResourceType(object.optInt("resourceType"));
        info.setRedirectLink(object.optString("redirectLink"));
        info.setAppLink(object.optString("appLink"));
        info.setDetailsImg(object.optString("detailsImg"));
        return info;
    }

    /**
     * Clears the mark on any other downloaded, selected entry and sets it on the entry with this
     * id. Only the list adapter is notified here; the carousel picks up the change on its next
     * refresh.
     */
    private void changeSelect(int id) {
        if (mListViewList != null) {
            for (ThemeInfo info : mListViewList) {
                if (info.getSelectType() == 1 && info.getDownloadType() == MarketItemView.DOWNLOADED_TYPE) {
                    if (info.getId() != id) {
                        info.setSelectType(0);
                    }
                }
                if (info.getId() == id) {
                    info.setSelectType(1);
                }
            }
            mListViewAdapter.notifyDataSetChanged();
        }
        if (mLoopList != null) {
            for (ThemeInfo info : mLoopList) {
                if (info.getSelectType() == 1 && info.getDownloadType() == MarketItemView.DOWNLOADED_TYPE) {
                    if (info.getId() != id) {
                        info.setSelectType(0);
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
        UmengAnalytics.getInstance(mContext.getApplicationContext()).onPageStart("ThemeFragment");
        // Defaults to true, so the first resume loads from the network. The flag is cleared before
        // initData so the refresh happens once until something stores true again.
        mNeedToFresh = (boolean) SharedPreferencesUtils.get("theme_need_fresh", true);
        if (mNeedToFresh) {
            SharedPreferencesUtils.put("theme_need_fresh", false);
            initData();
        } else {
            // Without a refresh, the selection is synced with the database, since the selected
            // theme may have changed elsewhere.
            ThemeInfo info = ThemeDbOperator.querySelectedTheme(mContext);
            if (info != null) {
                changeSelect(info.getId());
            }
        }
        // Restarts carousel auto-switching that onPause stopped.
        if (mAutoSwitchView.switchIsStop()) {
            mAutoSwitchView.resumeSwitch();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAnalytics.getInstance(mContext.getApplicationContext()).onPageEnd("ThemeFragment");
        mAutoSwitchView.pauseSwitch();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With isAttach cleared, handError no longer shows the error view for a request that
        // finishes after detach.
        isAttach = false;
        mAutoSwitchView.destory();
    }

    @Override
    public void showCacheOnly() {
        // Clearing the flag first makes initData show the cache without the network check in
        // checkUpdate.
        mNeedToFresh = false;
        initData();
    }

    /**
     * Rebuilds the lists from the cached "data" array the same way handData does. On a parse error
     * it logs and returns before touching any adapter.
     */
    private void showCache() {

        mLocalList =removeDefault(ThemeDbOperator.queryList(mContext));
        mNetList = new ArrayList<>();
        List<ThemeInfo> listViewList = new ArrayList<>();
        mLoopList = new ArrayList<>();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONObject(mCache).getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                mNetList.add(jsonToBean(object));
            }
        } catch (JSONException e) {
            DebugLog.loge(TAG, "theme cache error", e);
            return;
        }
        for (int i = 0; i < mNetList.size(); i++) {
            boolean needAdd = true;
            ThemeInfo themeInfo = mNetList.get(i);

            themeInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);

            for (ThemeInfo localInfo : mLocalList) {
                // Unlike handData, cached entries match local themes by net id only.
                if (themeInfo.getNetId() == localInfo.getNetId()) {
                    needAdd = false;
                    themeInfo.setSelectType(localInfo.getSelectType());
                    themeInfo.setId(localInfo.getId());
                    themeInfo.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
                    break;
                }
            }
            String fileName = String.valueOf(themeInfo.getDownloadUrl().hashCode());
            String apkFilePath = ImeApplication.getInstance().mSkinDexPath + File.separator
                    + fileName + ".apk";
            themeInfo.setFilePath(apkFilePath);
            themeInfo.setFileName(fileName);

            if (themeInfo.isLoop()) {
                themeInfo.setPreviewFilePath(ImeApplication.getInstance().mSkinDexPath + File.separator
                        + fileName + File.separator + "preview.png");
                mLoopList.add(themeInfo);
            } else {
                if (needAdd) {
                    listViewList.add(themeInfo);
                }
            }
        }

        // Unlike handData, the list copy is replaced even when the cache parsed to nothing.
        mListViewList = (List<ThemeInfo>) ((ArrayList) listViewList).clone();
        if (mNetList != null && mNetList.size() > 0) {

            // Adapter and view updates are posted to the application's global handler instead of
            // being run inline.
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isAttach = true;
    }

    /**
     * Removes the downloaded theme from the list by equality, tells mItemHideListener, rebinds the
     * list and animates the floating button back in, all posted to the global handler like
     * showCache's update.
     */
    private void resetListViewList(final BaseInfo baseInfo) {
        ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
            @Override
            public void run() {
                mListViewList.remove(baseInfo);
                if (mItemHideListener!=null){
                    mItemHideListener.onRemove(baseInfo);
                }
                setItem(mListViewList);
                makeFABAnimIn();
            }
        });
    }
}

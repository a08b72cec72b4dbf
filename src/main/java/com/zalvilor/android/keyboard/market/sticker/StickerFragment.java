/*
 * Shows the sticker market tab: a carousel header of featured stickers above a list of stickers
 * that are not yet installed. Content comes from a server response that is cached in shared
 * preferences and refreshed through a network update handler. Both showCacheOnly and the handler's
 * handData split the parsed entries the same way: carousel entries go into mLoopList and the rest
 * into mListViewList. Each entry is matched by net id against the downloaded stickers in
 * mLocalList, so that it is marked downloaded and keeps its selection. A carousel tap opens a
 * detail screen for a result; on return a listener is attached to any running download, and
 * afterDownload unzips the sticker, stores it in the database and drops it from the list.
 */
package com.zalvilor.android.keyboard.market.sticker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.download.DownloadManager;
import com.android.download.Downloader;
import com.android.inputmethod.latin.utils.MarketTLogUtils;
import com.android.inputmethod.latin.utils.UncachedInputMethodManagerUtils;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.colorkey.ColorKeyCenterActivity;
import com.zalvilor.android.keyboard.market.MarketAdapter;
import com.zalvilor.android.keyboard.market.MarketBaseFragment;
import com.zalvilor.android.keyboard.market.MarketDetailActivity;
import com.zalvilor.android.keyboard.market.MarketUpdateHandler;
import com.zalvilor.android.keyboard.network.NetworkServices;
import com.zalvilor.android.keyboard.palettes.sticker.StickerFactory;
import com.zalvilor.android.keyboard.sticker.NetStickerInfo;
import com.zalvilor.android.keyboard.sticker.StickerDbOperator;
import com.zalvilor.android.keyboard.utils.AnalyticsUtils;
import com.zalvilor.android.keyboard.utils.Constans;
import com.zalvilor.android.keyboard.utils.DebugLog;
import com.zalvilor.android.keyboard.utils.NetworkUtils;
import com.zalvilor.android.keyboard.utils.PhoneUtil;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;
import com.zalvilor.android.keyboard.utils.ToastUtils;
import com.zalvilor.android.keyboard.utils.UmengAnalytics;
import com.zalvilor.android.keyboard.view.MarketItemView;
import com.zalvilor.android.keyboard.view.loop.SwitchAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerFragment extends MarketBaseFragment {
    private static final String TAG = StickerFragment.class.getSimpleName();
    /**
     * Created in initData and used by afterDownload to unpack a finished download.
     */
    private StickerFactory mStickerFactory;

    /*
    load content form Json cache or net
     */
    private List<NetStickerInfo> mLoopList;
    /**
     * Every entry parsed from the latest response, carousel entries included. handData replaces it
     * with the handler's list rather than copying into it.
     */
    private List<NetStickerInfo> mNetCacheList;
    /**
     * Downloaded stickers read from the database in showCacheOnly. A response entry with the same
     * net id takes its local id and selection, is marked downloaded, and is kept out of the list
     * view.
     */
    private List<NetStickerInfo> mLocalList;
    /**
     * Non-carousel entries that are not downloaded; this is what the list adapter shows, and
     * resetListViewList trims it after an install.
     */
    private List<NetStickerInfo> mListViewList;

    /**
     * All four lists start empty, so the clear and loop steps in showCacheOnly and handData work
     * before any load.
     */
    public StickerFragment() {
        mLoopList = new ArrayList<>();
        mNetCacheList = new ArrayList<>();
        mLocalList = new ArrayList<>();
        mListViewList = new ArrayList<>();
    }

    /**
     * The tab position travels in the arguments bundle under "position", which the platform keeps
     * when it recreates the fragment.
     */
    public static StickerFragment newInstance(int position) {
        StickerFragment f = new StickerFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adjustView(true);
    }

    @Override
    public void setListListener() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Snapshot of the first visible row, taken when a drag or fling starts and refreshed
            // on every tracked onScroll. mTotalScrollDistance sums the movement for as long as the
            // direction stays the same.
            private int mFirstVisibleItem, mFirstVisibleTop, mFirstVisibleBottom, mFirstVisibleHeight;
            private int mTotalScrollDistance;
            boolean mIsTouchScroll = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only drag and fling states are tracked. Idle turns tracking off, so onScroll
                // stops reporting distances. Entering either tracked state takes a new snapshot
                // and restarts the total at zero.
                if (scrollState != SCROLL_STATE_FLING && scrollState != SCROLL_STATE_TOUCH_SCROLL) {
                    mIsTouchScroll = false;
                } else {
                    View firstChild = view.getChildAt(0);
                    mFirstVisibleItem = view.getFirstVisiblePosition();
                    mFirstVisibleTop = firstChild.getTop();
                    mFirstVisibleBottom = firstChild.getBottom();
                    mFirstVisibleHeight = firstChild.getHeight();
                    mTotalScrollDistance = 0;
                    mIsTouchScroll = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load view tag
                if (mListViewAdapter != null) {
                    // List positions count the carousel header while it is in the list, so the
                    // adapter range is shifted back by the header count. With the header, the
                    // first visible position 3 and 4 rows visible, rows 2 to 5 are passed.
                    int headers = mListView.getHeaderViewsCount();
                    mListViewAdapter.setVisibleItem(firstVisibleItem - headers, firstVisibleItem
                            + visibleItemCount - 1 - headers);
                }

                // Nothing is measured while untracked or while no row is visible, which also keeps
                // getChildAt(0) below from running on an empty list.
                if (!mIsTouchScroll || visibleItemCount == 0) {
                    return;
                }
                View firstChild = view.getChildAt(0);
                int firstVisibleTop = firstChild.getTop();
                int firstVisibleBottom = firstChild.getBottom();
                int firstVisibleHeight = firstChild.getHeight();

                // Distances are positive when content moves up.
                int scrollDistance = 0;
                // The old first row scrolled off the top, so its old top plus its height is where
                // the next row's top was. For example, an old top of -40 and a height of 100 give
                // 60; if that row's top is now -10, the step is 70.
                if (firstVisibleItem > mFirstVisibleItem) {
                    mFirstVisibleTop += mFirstVisibleHeight;
                    scrollDistance = mFirstVisibleTop - firstVisibleTop;
                } else if (firstVisibleItem < mFirstVisibleItem) {
                    mFirstVisibleBottom -= mFirstVisibleHeight;
                    scrollDistance = mFirstVisibleBottom - firstVisibleBottom;
                } else {
                    scrollDistance = mFirstVisibleBottom - firstVisibleBottom;
                }

                // The absolute value of the sum falls below the sum of the absolute values only
                // when the new step and the total have opposite signs. For example, a total of 50
                // and a step of -10 give 40 against 60, so the total resets and counting restarts
                // at -10. A zero step or a zero total never resets it.
                if (Math.abs(mTotalScrollDistance + scrollDistance) != Math
                        .abs(mTotalScrollDistance) + Math.abs(scrollDistance)) {
                    mTotalScrollDistance = 0;
                }

                // The new values become the baseline for the next onScroll call.
                mTotalScrollDistance += scrollDistance;
                mFirstVisibleTop = firstVisibleTop;
                mFirstVisibleBottom = firstVisibleBottom;
                mFirstVisibleHeight = firstVisibleHeight;
                mFirstVisibleItem = firstVisibleItem;
                // Measuring still runs without a listener, so the baseline stays current if one is
                // set later.
                if (null == mListScrollListener) {
                    return;
                }
                // When the last row is visible and its bottom lies within the list height, the
                // list is at its end, and isShowDex is reported instead of the running total.
                if (mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
                    View bottomChildView = mListView.getChildAt(mListView
                            .getLastVisiblePosition() - mListView.getFirstVisiblePosition());
                    if (mListView.getHeight() >= bottomChildView.getBottom()) {
                        mListScrollListener.onListViewScroll(isShowDex);
                        return;
                    }
                }
                // Position 0 is the carousel header while it is attached. When that first row sits
                // flush with the top padding, the list is at its top, and -isShowDex is reported.
                if (mListView.getFirstVisiblePosition() == 0) {
                    View topChildView = mListView.getChildAt(0);
                    if (topChildView.getTop() == mListView.getPaddingTop()) {
                        mListScrollListener.onListViewScroll(-isShowDex);
                        return;
                    }
                }
                // In mid-list, the listener gets the distance summed since the last direction
                // change.
                mListScrollListener.onListViewScroll(mTotalScrollDistance);
            }
        });
    }

    @Override
    public void initAdapter() {
        mListViewAdapter = new MarketAdapter(mContext, R.layout.market_single_list_item, this, "sticker", 1);
        // Carousel images open the sticker detail screen, but only after the input method checks
        // pass.
        mSwitchAdapter = new SwitchAdapter<NetStickerInfo>(mContext) {
            @Override
            public void bindView(ImageView view, final int position) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final BaseInfo baseInfo = getItem(position);
                        // The cast requires the host activity to be a ColorKeyCenterActivity,
                        // whose input method manager and handler are used below.
                        ColorKeyCenterActivity activity = (ColorKeyCenterActivity) StickerFragment.this.getActivity();
                        // Three cases. If the keyboard is not enabled, input settings open, the
                        // handler starts polling, and a toast follows. If it is enabled but not
                        // current, the input method picker opens. Only when it is both does the
                        // tap reach the detail screen.
                        if (!UncachedInputMethodManagerUtils.isThisImeEnabled(StickerFragment.this.getContext(), activity.mImm)) {
                            activity.invokeLanguageAndInputSettings();
                            activity.mHandler.startPollingImeSettings();
                            ToastUtils.showToast(StickerFragment.this.getContext(), R.string.activate_colorkey);
                        } else if (!UncachedInputMethodManagerUtils.isThisImeCurrent(StickerFragment.this.getContext(), activity.mImm)) {
                            activity.invokeInputMethodPicker();
                            ToastUtils.showToast(StickerFragment.this.getContext(), R.string.choose_colorkey);
                        }else {
                            if(baseInfo!=null){
                                AnalyticsUtils.getInstance(StickerFragment.this.mContext).standardClickEvent("resource_event",
                                        "sticker_detail_click_id_"+baseInfo.getNetId() );
                                MarketTLogUtils.getInstance().analyticsTlogBannerClick(position, "sticker");
                                Intent intent = new Intent(StickerFragment.this.getActivity(), MarketDetailActivity.class);
                                intent.putExtra("data", baseInfo);
                                intent.putExtra("type", MarketDetailActivity.SOURCE_SWITCH_TYPE);
                                intent.putExtra("position", position);
                                // Request code 1 is the one onActivityResult checks for.
                                StickerFragment.this.startActivityForResult(intent, 1);
                            }
                        }
                    }
                });
            }
        };
        mAutoSwitchView.setAdapter(mSwitchAdapter);
        mListView.addHeaderView(mAutoSwitchView);
        mListView.setAdapter(mListViewAdapter);
    }

    @Override
    public void initData() {
        // The factory must exist before a download can finish, because afterDownload uses it.
        mStickerFactory = new StickerFactory(getContext());
        // Cached content is drawn at once, while the network request below is still pending.
        showCacheOnly();
        MarketUpdateHandler listUpdateHandler = new MarketUpdateHandler(mContext, Constans.STICKER_URL) {
            @Override
            public void initForUpdate() {
                super.initForUpdate();
            }

            @Override
            protected void setParams(Map<String, String> params) {
                params.put("tp", "sticker");
                params.put("p", String.valueOf(mCurrentPageNum));
                params.put("s", String.valueOf(pageSize));
                params.put("lg", PhoneUtil.getPhoneLanguage());
                params.put("pn", ImeApplication.getInstance().getPackageName());
                params.put("tk", String.valueOf(ImeApplication.getInstance().getUserToken()));
                params.put("cs", "-1");
                super.setParams(params);
            }

            @Override
            public void handError(int errorType, String msg) {
                // Error views replace the screen only when there is no cached response. With a
                // cache, the old content stays on screen.
                if (TextUtils.isEmpty(mCache)) { //cache is empty and net error
                    // Error type 1 gets the no-network view, and a toast with the message further
                    // down. Other types show the error view only while the fragment is attached.
                    if (errorType == 1) {
                        showNonNetView();
                    } else if (isAttach == true) {
                        showErrorView();
                    }
                }

                if (errorType == 1) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public BaseInfo jsonToBean(JSONObject jsonObject) throws JSONException {
                // Delegating keeps network parsing identical to the cache parsing in
                // showCacheOnly.
                return StickerFragment.this.jsonToBean(jsonObject);
            }

            @Override
            public void handData(List list) {
                // mLocalList is not re-read here; the matching below uses whatever the last
                // showCacheOnly loaded.
                mNetCacheList = list;
                mLoopList.clear();
                ArrayList<NetStickerInfo> listViewList = new ArrayList<>();
                for (int i = 0; i < mNetCacheList.size(); i++) {
                    NetStickerInfo baseInfo = (NetStickerInfo) list.get(i);
                    // Each entry starts as undownloaded and switches to downloaded only if a local
                    // match is found.
                    baseInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                    boolean needAdd = true;
                    for (NetStickerInfo info : mLocalList) {
                        if (baseInfo.getNetId() == info.getNetId()) {
                            needAdd = false;
                            baseInfo.setSelectType(info.getSelectType());
                            baseInfo.setId(info.getId());
                            baseInfo.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
                            break;
                        }
                    }
                    // The file name is the decimal hashCode of the download URL. The zip lives at
                    // that name plus ".zip" under the sticker directory, and a carousel preview
                    // lives at name/preview.png in the unpacked folder.
                    String fileName = String.valueOf(baseInfo.getDownloadUrl().hashCode());
                    String path = ImeApplication.getInstance().mStickerDexPath + File.separator + fileName + ".zip";
                    baseInfo.setFilePath(path);
                    baseInfo.setFileName(fileName);
                    // Carousel entries join the carousel even when already downloaded. Only
                    // non-carousel entries that are not downloaded reach the list.
                    if (baseInfo.isLoop()) {
                        baseInfo.setPreviewFilePath(ImeApplication.getInstance().mStickerDexPath + File.separator + fileName + File.separator + "preview.png");
                        mLoopList.add(baseInfo);
                    } else if (needAdd) {
                        listViewList.add(baseInfo);
                    }
                }

                // An empty response leaves the previous list rows and the refresh flag unchanged.
                if(mNetCacheList!=null&&mNetCacheList.size()>0) {
                    // Shallow copy: its entries are the same objects that mNetCacheList holds.
                    mListViewList = (List<NetStickerInfo>) listViewList.clone();
                    mNeedToFresh = false;
                }
            }

            @Override
            public void updateUI() {
                // An empty result skips the rebuild, but the content view is still shown.
                if (mNetCacheList != null && mNetCacheList.size() > 0) {
                    // With no carousel entries the header is taken out of the list entirely, and
                    // it is put back once a load has some again.
                    if (mLoopList.isEmpty()) {
                        mListView.removeHeaderView(mAutoSwitchView);
                    } else if (mListView.getHeaderViewsCount() == 0) {
                        mListView.addHeaderView(mAutoSwitchView);
                    }
                    mSwitchAdapter.setItems(mLoopList);
                    mAutoSwitchView.setAdapter(mSwitchAdapter);
                    mSwitchAdapter.notifyDataSetChanged();
                    setItem(mListViewList);
                }
                showContentView();

            }

            @Override
            protected void updateCache(String response) {
                // Stored under "sticker_net_cache", the key showCacheOnly reads on the next start
                // or resume.
                mCache = response;
                SharedPreferencesUtils.put("sticker_net_cache", response);
            }

        };


        NetworkServices.getInstance().updateServices(listUpdateHandler); // net service  for  load  ui
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the detail screen started with code 1 is handled. Its extras give
        // back the item and its carousel position, with a default of 0.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            BaseInfo baseInfo = (BaseInfo) data.getSerializableExtra("data");
            int position = data.getIntExtra("position", 0);
            updateSwitchAdapter(position, baseInfo);
        }
    }

    /**
     * If DownloadManager already has a downloader for the item's URL, the item is marked
     * downloading and follows that download through the listener. Otherwise nothing changes.
     */
    private void updateSwitchAdapter(final int position, final BaseInfo baseInfo) {
        Downloader.OnDownListener downloadListener = new Downloader.OnDownListener() {
            @Override
            public void onDownStart() {
                baseInfo.setDownloadType(MarketItemView.DOWNLOADING_TYPE);
            }

            @Override
            public void onDownPause() {

            }

            @Override
            public void onDownFinish() {
                // A finished download is marked downloaded and unselected, then unpacked, and its
                // carousel slot at the returned position is replaced.
                baseInfo.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
                baseInfo.setSelectType(0);
                afterDownload(baseInfo);
                mSwitchAdapter.updateItem(position, baseInfo);
            }

            @Override
            public void onDownError() {
                // A failed download goes back to undownloaded at zero percent. The toast appears
                // only when the network is down.
                baseInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                baseInfo.setDownloadPercent(0);
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showNoNetworkToast();
                }
            }

            @Override
            public void onDownProgress(long progress, long max) {
                // The math stays in long before the cast, so large byte counts do not overflow.
                // For example, 512 of 2048 gives 25.
                int percent = (int) (progress * 100 / max);
                baseInfo.setDownloadPercent(percent);
            }

            @Override
            public void onDownResume() {

            }

            @Override
            public void onDownStop() {
                baseInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
            }
        };

        Downloader downloader = DownloadManager.getInstance(mContext).getDownloaderByUrl(
                baseInfo.getDownloadUrl());

        if (downloader != null) {
            baseInfo.setDownloadType(MarketItemView.DOWNLOADING_TYPE);
            downloader.setDownloadListener(downloadListener);
        }
    }

    @Override
    public void afterDownload(final BaseInfo baseInfo) {
        // The zip at the entry's file path is unpacked under its file name. Success records the
        // sticker; failure only resets its row.
        mStickerFactory.unZip(baseInfo.getFileName(), baseInfo.getFilePath(),
                new StickerFactory.ZipCallback() {

                    @Override
                    public void zipReady(String uncompressPath) {
                        // The preference flag is set to true before the record is stored.
                        SharedPreferencesUtils.put("sticker_tabs_changed", true);
                        NetStickerInfo stickerInfo = (NetStickerInfo) baseInfo;
                        // After install, the preview path points at the network preview URL
                        // instead of a local file.
                        stickerInfo.setPreviewFilePath(baseInfo.getPreviewNetUrl());
                        stickerInfo.setUnzipPath(uncompressPath);
                        // The database insert is what later puts this sticker into mLocalList, and
                        // so keeps it out of the list on following loads.
                        StickerDbOperator.insert(ImeApplication.getInstance(), stickerInfo);
                        resetListViewList(baseInfo);
                        // The adapter refresh is posted to the application's global handler rather
                        // than run inside the callback.
                        ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                mListViewAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void zipFailed() {
                        // Nothing was installed: the row offers the download again.
                        baseInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                        ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                mListViewAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });

    }

    @Override
    public void switchTo(BaseInfo baseInfo) {
        // changeSelect updates matching entries in both lists, and the passed object is then
        // marked selected even if neither list holds it.
        changeSelect(baseInfo.getId());
        baseInfo.setSelectType(1);
    }

    @Override
    public NetStickerInfo jsonToBean(JSONObject jsonObject) throws JSONException {
        // Net id and local id both start from the server's "id", and a missing "id" gives 0. For
        // downloaded stickers, the cache and network loads then replace the local id with the
        // database id.
        NetStickerInfo baseInfo = new NetStickerInfo();
        baseInfo.setNetId(jsonObject.optInt("id"));
        baseInfo.setId(jsonObject.optInt("id"));
        baseInfo.setName(jsonObject.optString("title"));
        baseInfo.setPreviewUrl(jsonObject.optString("showImg"));
        baseInfo.setPackageName(jsonObject.optString("packageName"));
        baseInfo.setDownloadUrl(jsonObject.optString("resourceUrl"));
        baseInfo.setLoopImageUrl(jsonObject.optString("carouselImg"));
        baseInfo.setCategory(jsonObject.optString("category"));
        // The carousel flag is true only when "carousel" is exactly 1.
        baseInfo.setLoop(1 == jsonObject.optInt("carousel"));
        baseInfo.setDetailsImg(jsonObject.optString("detailsImg"));
        return baseInfo;
    }

    /**
     * In each list, a selected, downloaded entry with another id is deselected, and any entry with
     * the given id is selected. For example, switching from 3 to 7 turns 3 off and 7 on. A
     * selected entry that is not downloaded keeps its flag.
     */
    public void changeSelect(int id) {
        if (mListViewList != null) {
            for (NetStickerInfo info : mListViewList) {

                if (info.getSelectType() == 1
                        && info.getDownloadType() == MarketItemView.DOWNLOADED_TYPE
                        && info.getId() != id) {
                    info.setSelectType(0);
                }else {
                    if (info.getId() == id){
                        info.setSelectType(1);
                    }
                }
            }
            mListViewAdapter.notifyDataSetChanged();
        }

        // Carousel entries get the same rule, so one sticker stays highlighted in both views.
        if (mLoopList != null) {
            for (NetStickerInfo info : mLoopList) {
                if (info.getSelectType() == 1
                        && info.getDownloadType() == MarketItemView.DOWNLOADED_TYPE
                        && info.getId() != id) {
                    info.setSelectType(0);
                }else {
                    if (info.getId() == id){
                        info.setSelectType(1);
                    }
                }
            }
            mSwitchAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        UmengAnalytics.getInstance(mContext.getApplicationContext()).onPageStart("StickerFragment");
        // The flag defaults to true, so the first resume fetches from the network. It is cleared
        // before initData runs, so later resumes only redraw the cache.
        mNeedToFresh = (boolean) SharedPreferencesUtils.get("sticker_need_fresh", true);
        if (mNeedToFresh) {//进入商店首次显示更新数据
            SharedPreferencesUtils.put("sticker_need_fresh", false);
            initData();
        } else {
            showCacheOnly();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAnalytics.getInstance(mContext.getApplicationContext()).onPageEnd("StickerFragment");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here so handError stops showing the error view once the fragment is detached.
        isAttach = false;
    }

    @Override
    public void showCacheOnly() {
        mCache = (String) SharedPreferencesUtils.get("sticker_net_cache", "");
        // With no cache there is nothing to draw; the loading view stays until the network handler
        // fills the screen.
        if (mCache.isEmpty()) {
            showLoading();
        } else {

            // Downloaded stickers are re-read on every call, so a sticker installed since the last
            // load leaves the list.
            mLocalList = StickerDbOperator.queryDownloadList(ImeApplication.getInstance(), false);
            mNetCacheList.clear();
            mLoopList.clear();
            ArrayList<NetStickerInfo> listViewList = new ArrayList<>();

            try {
                JSONObject jsonObject = new JSONObject(mCache);
                JSONArray dataArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataJson = dataArray.getJSONObject(i);
                    NetStickerInfo stickerInfo = jsonToBean(dataJson);
                    mNetCacheList.add(stickerInfo);
                }

            } catch (JSONException e) {
                DebugLog.loge(TAG, "theme cache error", e);
                return;
            }

            // The same matching and splitting as handData, applied to the cached response.
            for (int i = 0; i < mNetCacheList.size(); i++) {
                NetStickerInfo baseInfo = mNetCacheList.get(i);
                baseInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                boolean needAdd = true;
                for (NetStickerInfo info : mLocalList) {
                    if (baseInfo.getNetId() == info.getNetId()) {
                        needAdd = false;
                        baseInfo.setSelectType(info.getSelectType());
                        baseInfo.setId(info.getId());
                        baseInfo.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
                        break;
                    }
                }
                String fileName = String.valueOf(baseInfo.getDownloadUrl().hashCode());
                String path = ImeApplication.getInstance().mStickerDexPath + File.separator + fileName + ".zip";
                baseInfo.setFilePath(path);
                baseInfo.setFileName(fileName);
                if (baseInfo.isLoop()) {
                    baseInfo.setPreviewFilePath(ImeApplication.getInstance().mStickerDexPath + File.separator + fileName + File.separator + "preview.png");
                    mLoopList.add(baseInfo);
                } else if (needAdd) {
                    listViewList.add(baseInfo);
                }
            }
            // Unlike handData, the list is replaced here even when the cache held no entries.
            mListViewList = (List<NetStickerInfo>) listViewList.clone();

            if (mNetCacheList != null && mNetCacheList.size() > 0) {
                if (mLoopList.isEmpty()) {
                    mListView.removeHeaderView(mAutoSwitchView);
                } else if (mListView.getHeaderViewsCount() == 0) {
                    mListView.addHeaderView(mAutoSwitchView);
                }
                // Views are refreshed only once the carousel adapter exists.
                if(mSwitchAdapter != null) {
                    mSwitchAdapter.setItems(mLoopList);
                    mAutoSwitchView.setAdapter(mSwitchAdapter);
                    mSwitchAdapter.notifyDataSetChanged();
                    setItem(mListViewList);
                    showContentView();
                }
            }
        }
    }

    /**
     * Posted to the global handler. It removes the installed entry from the list, tells the hide
     * listener, redraws the list and runs the FAB animation.
     */
    private void resetListViewList(BaseInfo baseInfo) {
        final BaseInfo info = baseInfo;
        ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
            @Override
            public void run() {
                mListViewList.remove(info);

                if (mItemHideListener != null) {
                    mItemHideListener.onRemove(info);
                }
                setItem(mListViewList);
                makeFABAnimIn();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set here so handError may show the error view while the fragment is attached.
        isAttach = true;
    }
}

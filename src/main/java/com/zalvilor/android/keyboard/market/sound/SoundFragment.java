/*
 * Shows the keyboard sound packs offered by the market and keeps them in step with the sounds
 * already stored on the device. A MarketUpdateHandler requests one page of the list. If a raw JSON
 * copy is cached in shared preferences, it is shown first. Each network entry is then merged with
 * the local SoundDbOperator rows to set its downloaded, selected and in-use state. Carousel
 * entries go to mLoopList and the rest fill mListViewList, which feeds the adapter. After a
 * download, afterDownload unpacks the archive and writes the database row, then resetListViewList
 * drops the item from the list on the global handler.
 */
package com.zalvilor.android.keyboard.market.sound;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.android.download.DownloadManager;
import com.android.download.Downloader;
import com.android.inputmethod.latin.common.FileUtils;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.colorkey.ColorKeyCenterActivity;
import com.zalvilor.android.keyboard.db.IdUtils;
import com.zalvilor.android.keyboard.market.MarketBaseFragment;
import com.zalvilor.android.keyboard.market.MarketFontAndSoundAdapter;
import com.zalvilor.android.keyboard.market.MarketUpdateHandler;
import com.zalvilor.android.keyboard.market.MoreSoundFontActivity;
import com.zalvilor.android.keyboard.network.NetworkServices;
import com.zalvilor.android.keyboard.sound.CustomSoundManager;
import com.zalvilor.android.keyboard.sound.SoundDbOperator;
import com.zalvilor.android.keyboard.sound.SoundInfo;
import com.zalvilor.android.keyboard.utils.AnalyticsUtils;
import com.zalvilor.android.keyboard.utils.Constans;
import com.zalvilor.android.keyboard.utils.DebugLog;
import com.zalvilor.android.keyboard.utils.PhoneUtil;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;
import com.zalvilor.android.keyboard.utils.ToastUtils;
import com.zalvilor.android.keyboard.utils.UmengAnalytics;
import com.zalvilor.android.keyboard.view.MarketItemView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoundFragment extends MarketBaseFragment implements View.OnClickListener, ColorKeyCenterActivity.onPagerScroll {

    /**
     * Pager position of this page; onScroll(int) clears preview-play state whenever the pager
     * reports any other position.
     */
    private static final int FRAGMENT_INDEX = 3;

    private static final String TAG = SoundFragment.class.getSimpleName();

    /**
     * Kinds of resource downloaded while the page is in front: resetListViewList raises it to
     * DOWNLOAD_TYPE_SOUND or DOWNLOAD_TYPE_ALL, and onPause puts it back to DOWNLOAD_TYPE_NULL.
     */
    public static final int DOWNLOAD_TYPE_NULL = 0;
    public static final int DOWNLOAD_TYPE_SOUND = 2;
    public static final int DOWNLOAD_TYPE_ALL = 3;
    public int mDownloadType = DOWNLOAD_TYPE_NULL;
    /**
     * Makes handError react only once per load; initForUpdate clears it at the start of each load.
     */
    private boolean mErrorShow = false;
    /**
     * Raw JSON of the last sound list, kept under "sound_net_cache"; when it is non-empty, the
     * cached view is shown early and error views are held back.
     */
    private String mSoundCache;
    /**
     * Every entry from the last parse, carousel ones included.
     */
    private List<SoundInfo> mNetList;
    /**
     * Carousel entries only, whatever their use type.
     */
    private List<SoundInfo> mLoopList;
    /**
     * Local sound rows above the built-in id limit, matched to network entries by net id.
     */
    private List<BaseInfo> mLocalList;
    /**
     * The entries the adapter actually shows; the refresh callbacks and downloads replace or trim
     * it.
     */
    private List<BaseInfo> mListViewList = new ArrayList<>();

    private MarketFontAndSoundAdapter mListViewAdapter;
    private ColorKeyCenterActivity mActivity;

    /**
     * Stores the pager position under "position" in the fragment arguments.
     */
    public static SoundFragment newInstance(int position) {
        SoundFragment fragment = new SoundFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cache is read before anything else, so initForUpdate can decide whether to show it.
        mSoundCache = (String) SharedPreferencesUtils.get("sound_net_cache", "");
        adjustView(false);
    }

    @Override
    public void initAdapter() {
        mListViewAdapter = new MarketFontAndSoundAdapter<>(mContext, R.layout.market_sound_font_list_item, this);
        // The "more sounds" entry above the list is what reaches onClick.
        View more = LayoutInflater.from(mContext).inflate(R.layout.market_sound_more, mListView, false);
        more.findViewById(R.id.more_sound_tv).setOnClickListener(this);
        mListView.addHeaderView(more);
        mListView.setAdapter(mListViewAdapter);
    }

    @Override
    public void setListListener() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // When a drag or fling starts, the first visible row is taken as the reference and
                // the running distance is zeroed.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) {
                    View firstVisibleItemView = absListView.getChildAt(0);
                    mFirstVisibleItem = absListView.getFirstVisiblePosition();
                    mFirstVisibleTop = firstVisibleItemView.getTop();
                    mFirstVisibleBottom = firstVisibleItemView.getBottom();
                    mFirstVisibleHeight = firstVisibleItemView.getHeight();
                    mTotalScrollDistance = 0;
                    mIsTouchScroll = true;
                } else {
                    mIsTouchScroll = false;
                }
            }

            private int mFirstVisibleItem;
            private int mFirstVisibleTop;
            private int mFirstVisibleBottom;
            private int mFirstVisibleHeight;
            private int mTotalScrollDistance;

            boolean mIsTouchScroll = false;

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int scrollDistance = 0;

                // Only scrolls begun by the user are measured, and nothing is done while no rows
                // are visible.
                if (!mIsTouchScroll || visibleItemCount == 0) {
                    return;
                }

                View firstVisibleItemView = absListView.getChildAt(0);
                int firstVisibleTop = firstVisibleItemView.getTop();
                int firstVisibleBottom = firstVisibleItemView.getBottom();
                int firstVisibleHeight = firstVisibleItemView.getHeight();


                // The first row moved forward, so the old row's top plus its height gives where
                // the new first row's top used to be; e.g. old top -90 and height 100 give 10, and
                // a current top of -5 gives a distance of 15.
                if (firstVisibleItem > mFirstVisibleItem) {
                    mFirstVisibleTop = mFirstVisibleHeight + mFirstVisibleTop;
                    scrollDistance = mFirstVisibleTop - firstVisibleTop;
                } else if (firstVisibleItem < mFirstVisibleItem) {
                    mFirstVisibleBottom = mFirstVisibleBottom - mFirstVisibleHeight;
                    scrollDistance = mFirstVisibleBottom - firstVisibleBottom;
                } else {
                    scrollDistance = mFirstVisibleBottom - firstVisibleBottom;
                }

                // The absolute values only fail to add up when the signs differ, that is when the
                // direction reversed; e.g. a total of 40 and a step of -5 give 35 against 45, so
                // counting restarts from -5.
                if (Math.abs(mTotalScrollDistance + scrollDistance) != Math.abs(mTotalScrollDistance) + Math.abs(scrollDistance)) {
                    mTotalScrollDistance = 0;
                }

                mTotalScrollDistance += scrollDistance;

                // The current geometry becomes the reference for the next onScroll call.
                mFirstVisibleTop = firstVisibleTop;
                mFirstVisibleBottom = firstVisibleBottom;
                mFirstVisibleHeight = firstVisibleHeight;
                mFirstVisibleItem = firstVisibleItem;

                // When the last row's bottom fits inside the list, isShowDex is passed; when the
                // list sits at the very top, -isShowDex is passed; otherwise the running total is
                // passed.
                if (mListScrollListener != null) {
                    //当滑动到最底部时，且底部剩余部分不能填满listview，给Fab按钮做动画
                    if ((mListView.getLastVisiblePosition() == mListView.getCount() - 1) && (mListView.getHeight() >= mListView.getChildAt(mListView.getLastVisiblePosition() - mListView.getFirstVisiblePosition()).getBottom())) {
                        mListScrollListener.onListViewScroll(isShowDex);
                    } else if (mListView.getFirstVisiblePosition() == 0 && mListView.getChildAt(0).getTop() == mListView.getPaddingTop()) {
                        mListScrollListener.onListViewScroll(-isShowDex);
                    } else {
                        mListScrollListener.onListViewScroll(mTotalScrollDistance);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        // Shows the loading view and starts a request to the sound endpoint; onResume and
        // showCacheOnly both call this.
        showLoading();
        mIsSoundFinish = false;
        initSound(Constans.SOUND_URL);
    }


    /**
     * Cleared before each load and set when updateUI runs.
     */
    private boolean mIsSoundFinish;

    private void initSound(String url) {
        MarketUpdateHandler listUpdateHandler = new MarketUpdateHandler(mContext, url) {
            @Override
            public void initForUpdate() {
                // Clears the once-per-load error flag and paints the cached list before the
                // network reply arrives.
                mErrorShow = false;
                if (!TextUtils.isEmpty(mSoundCache)) {
                    showCache();
                }
                super.initForUpdate();
            }

            @Override
            public boolean checkUpdate() {
                // Fetching also needs mNeedToFresh, which showCacheOnly clears so that only the
                // cache is shown.
                return mNeedToFresh && super.checkUpdate();
            }

            @Override
            protected void setParams(Map<String, String> params) {
                // Request fields: resource type, page number, page size, phone language, package
                // name, stored user token and a fixed "cs" of -1.
                params.put("tp", "sound");
                params.put("p", String.valueOf(mCurrentPageNum));
                params.put("s", String.valueOf(pageSize));
                params.put("lg", PhoneUtil.getPhoneLanguage());
                params.put("pn", ImeApplication.getInstance().getPackageName());
                params.put("tk", String.valueOf(SharedPreferencesUtils.get("user_token", "")));
                params.put("cs", "-1");
                super.setParams(params);
            }

            @Override
            public void handError(int errorCode, String errorMessage) {
                // Views only change when no cache exists: code 1 shows the no-network view, and
                // other codes show the error view only while attached. Code 1 also shows a toast,
                // cache or not.
                if (!mErrorShow) {
                    mErrorShow = true;
                    if (TextUtils.isEmpty(mSoundCache)) {
                        if (errorCode == 1) {
                            showNonNetView();
                        } else if (isAttach) {
                            showErrorView();
                        }
                    }
                    if (errorCode == 1) {
                        ToastUtils.showToast(mContext, errorMessage);
                    }
                }
            }

            @Override
            public BaseInfo jsonToBean(JSONObject itemJson) throws JSONException {
                return SoundFragment.this.jsonToBean(itemJson);
            }

            @Override
            public void handData(List list) {
                // Built-in sounds are removed first, so they never count as downloaded market
                // items.
                mLocalList = removeDefault(SoundDbOperator.queryList(mContext), "internal_sound_id_max");
                List<BaseInfo> listViewList = new ArrayList<>();
                mNeedToFresh = false;
                mNetList = list;
                mLoopList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    SoundInfo info = (SoundInfo) list.get(i);
                    // Defaults first: not downloaded and not in use, until a local row says
                    // otherwise.
                    info.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                    //设为默认不使用
                    info.setUseType(0);
                    // The local file name is the hash of the download URL, so the same URL always
                    // maps to the same .apk path and the same unpacked folder in afterDownload.
                    String name = String.valueOf(info.getDownloadUrl().hashCode());
                    String path = ImeApplication.getInstance().mSoundDexPath + File.separator + name + ".apk";
                    info.setFilePath(path);
                    info.setFileName(name);
                    boolean isAdd = true;
                    // A local row with the same net id supplies selection, database id, use type
                    // and preview path; an entry already in use (use type 1) stays out of the
                    // visible list.
                    for (BaseInfo localInfo : mLocalList) {
                        if (info.getNetId() == localInfo.getNetId()) {
                            info.setSelectType(localInfo.getSelectType());
                            info.setId(localInfo.getId());
                            info.setUseType(((SoundInfo) localInfo).getUseType());
                            if (info.getUseType() == 1) {
                                isAdd = false;
                            }
                            info.setPreviewFilePath(localInfo.getPreviewFilePath());
                            info.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
                            break;
                        }
                    }
                    // Carousel entries always go to mLoopList, with their preview pointed into the
                    // unpacked folder, even when they are in use.
                    if (info.isLoop()) {
                        info.setPreviewFilePath(ImeApplication.getInstance().mSoundDexPath + File.separator + name + File.separator + "preview.png");
                        mLoopList.add(info);
                    } else if (isAdd) {
                        listViewList.add(info);
                    }
                }
                // An empty reply leaves the previous list (for example, the cached one) on screen.
                if (mNetList != null && mNetList.size() > 0) {
                    // A shallow copy, so the entries are shared with mNetList.
                    mListViewList = (List<BaseInfo>) ((ArrayList) listViewList).clone();
                }
            }

            @Override
            public void updateUI() {
                mIsSoundFinish = true;
                if (mIsSoundFinish) {
                    if (mNetList != null && mNetList.size() > 0) {
                        setItem(mListViewList);
                    }
                    showContentView();
                }
            }

            @Override
            protected void updateCache(String json) {
                // Keeps the raw reply in memory and in preferences for the next cached start.
                mSoundCache = json;
                SharedPreferencesUtils.put("sound_net_cache", json);
            }
        };
        NetworkServices.getInstance().updateServices(listUpdateHandler);
    }

    private List<BaseInfo> removeDefault(List localList, String key) {
        // Entries with ids up to the stored maximum (default 1000) are built-in ones and are skipped
        int maxId = (int) SharedPreferencesUtils.get(key, 1000);
        // Always returns a new list, which is empty when the query gives null or no rows.
        List list = new ArrayList<>();
        if (localList != null && localList.size() > 0) {
            for (Object info : localList) {
                if (((BaseInfo) info).getId() > maxId) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    @Override
    public synchronized void afterDownload(BaseInfo baseInfo) {
        boolean isSound = baseInfo instanceof SoundInfo;

        try {
            if (isSound) {
                // Pulls only .ogg files and preview.png into a folder named after the file name;
                // on success, the folder replaces the .apk path.
                int count = FileUtils.unZipSomeFile(baseInfo.getFilePath(), ImeApplication.getInstance().mSoundDexPath + File.separator + baseInfo.getFileName(), new String[]{".ogg", "preview.png"});
                // Use the unpacked folder only if more than four files were extracted
                if (count > 4) {
                    baseInfo.setPreviewFilePath(ImeApplication.getInstance().mSoundDexPath + File.separator + baseInfo.getFileName() + File.separator + "preview.png");
                    baseInfo.setFilePath(ImeApplication.getInstance().mSoundDexPath + File.separator + baseInfo.getFileName());
                }
            } else {
                // Fonts unpack .ttf files and the preview; the file path then points at font.ttf
                // inside the folder.
                int count = FileUtils.unZipSomeFile(baseInfo.getFilePath(), ImeApplication.getInstance().mFontDexPath + File.separator + baseInfo.getFileName(), new String[]{".ttf", "preview.png"});
                if (count > 0) {
                    baseInfo.setPreviewFilePath(ImeApplication.getInstance().mFontDexPath + File.separator + baseInfo.getFileName() + File.separator + "preview.png");
                    baseInfo.setFilePath(ImeApplication.getInstance().mFontDexPath + File.separator + baseInfo.getFileName() + File.separator + "font.ttf");
                }
            }
        } catch (IOException e) {
            // An unpack failure is only logged, and the database step below still runs with the
            // archive path.
            DebugLog.loge(TAG, "up zip elected file " + baseInfo.getFileName(), e);
        }
        if (isSound) {
            // A row with the same package name is reused: it keeps its id, is updated and leaves
            // the list at once.
            BaseInfo storedInfo = SoundDbOperator.querySoundByPackageName(mContext, baseInfo.getPackageName());
            if (storedInfo != null) {
                baseInfo.setId(storedInfo.getId());
                SoundDbOperator.update(mContext, (SoundInfo) baseInfo);
                resetListViewList(isSound, baseInfo);
                return;
            } else {
                // A new sound gets a fresh id, and the list is only trimmed below if its use type
                // is not 0; fonts are always passed on.
                baseInfo.setId(IdUtils.getDBId());
                SoundDbOperator.insert(mContext, (SoundInfo) baseInfo);
            }
        }

        if (!isSound || ((SoundInfo) baseInfo).getUseType() != 0) {
            resetListViewList(isSound, baseInfo);
        }
    }

    /**
     * Called when an item is put into use: it is marked in use, saved, and removed from the
     * visible list.
     */
    public synchronized void afterAnim(SoundInfo info) {
        info.setUseType(1);
        SoundDbOperator.update(mContext, info);
        resetListViewList(true, info);
    }


    @Override
    public void switchTo(BaseInfo info) {
        //字体屏蔽
        if (info instanceof SoundInfo) {
            changeSelect(info.getId(), mListViewList);
            CustomSoundManager.getVoiceManagerInstances(getActivity()).switchSoundById(info.getId());
            AnalyticsUtils.getInstance(mContext).standardClickEvent("resource_event", "sound_use_id_" + info.getNetId());
        }
        info.setSelectType(1);
    }


    @Override
    public SoundInfo jsonToBean(JSONObject item) throws JSONException {
        SoundInfo info = new SoundInfo();
        info.setNetId(item.optInt("id"));
        info.setName(item.optString("title"));
        info.setPreviewUrl(item.optString("showImg"));
        info.setPackageName(item.optString("packageName"));
        info.setDownloadUrl(item.optString("resourceUrl"));
        info.setLoopImageUrl(item.optString("carouselImg"));
        info.setCategory(item.optString("category"));
        info.setLoop(1 == item.optInt("carousel"));
        return info;
    }

    /**
     * A selected, downloaded entry with another id is deselected, and any other entry with the id
     * becomes selected; e.g. A (id 5, selected, downloaded) and B (id 7) with id 7 give A 0 and B
     * 1.
     */
    public void changeSelect(int id, List<BaseInfo> list) {
        if (list != null) {
            for (BaseInfo info : list) {
                if (info.getSelectType() == 1 && info.getDownloadType() == MarketItemView.DOWNLOADED_TYPE) {
                    if (info.getId() != id) {
                        info.setSelectType(0);
                    }
                } else if (info.getId() == id) {
                    info.setSelectType(1);
                }
            }
            mListViewAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onResume() {
        // "sound_need_fresh" defaults to true, so the first resume loads; it is then stored as
        // false, and later resumes skip loading until something sets it again.
        super.onResume();
        UmengAnalytics.getInstance(mContext.getApplicationContext()).onPageStart("SoundFragment");
        mNeedToFresh = (boolean) SharedPreferencesUtils.get("sound_need_fresh", true);
        if (mNeedToFresh) {
            SharedPreferencesUtils.put("sound_need_fresh", false);
            mIsSoundFinish = false;
            initData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAnalytics.getInstance(mContext.getApplicationContext()).onPageEnd("SoundFragment");
        // Leaving the page forgets what was downloaded during this visit.
        mDownloadType = DOWNLOAD_TYPE_NULL;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the listener registration made in onAttach.
        mActivity.removeOnPagerScrollListener();
        isAttach = false;
    }

    @Override
    public void showCacheOnly() {
        mNeedToFresh = false;
        initData();
    }

    private void showSoundCache() {
        // Does the same merge as handData, but on the cached JSON "data" array.
        mLocalList = removeDefault(SoundDbOperator.queryList(mContext), "internal_sound_id_max");
        mNetList = new ArrayList<SoundInfo>();
        List<BaseInfo> listViewList = new ArrayList<>();
        mLoopList = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(mSoundCache);
            JSONArray array = json.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                mNetList.add(jsonToBean(item));
            }
        } catch (JSONException e) {
            // On a parse error, mNetList keeps whatever was parsed before the failure and
            // mListViewList is left unchanged.
            DebugLog.loge(TAG, "theme cache error", e);
            return;
        }
        for (int i = 0; i < mNetList.size(); i++) {
            SoundInfo info = mNetList.get(i);
            info.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
            //默认都设定默认不使用
            info.setUseType(0);
            String name = String.valueOf(info.getDownloadUrl().hashCode());
            String path = ImeApplication.getInstance().mSoundDexPath + File.separator + name + ".apk";
            info.setFilePath(path);
            info.setFileName(name);
            boolean isAdd = true;
            for (BaseInfo localInfo : mLocalList) {
                if (info.getNetId() == localInfo.getNetId()) {
                    info.setSelectType(localInfo.getSelectType());
                    info.setId(localInfo.getId());
                    info.setUseType(((SoundInfo) localInfo).getUseType());
                    info.setPreviewFilePath(localInfo.getPreviewFilePath());
                    if (info.getUseType() == 1) {
                        isAdd = false;
                    }
                    info.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
                    break;
                }
            }
            if (info.isLoop()) {
                info.setPreviewFilePath(ImeApplication.getInstance().mSoundDexPath + File.separator + name + File.separator + "preview.png");
                mLoopList.add(info);
            } else if (isAdd) {
                listViewList.add(info);
            }
        }
        // Unlike handData, this replaces the visible list even when the cache held no entries.
        mListViewList = (List<BaseInfo>) ((ArrayList) listViewList).clone();
    }


    private void showCache() {
        showSoundCache();
        showView();
    }

    private void showView() {
        // The adapter is updated on the global handler, and only when the cache produced entries.
        if (mNetList != null && mNetList.size() > 0) {
            ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
                @Override
                public void run() {
                    setItem(mListViewList);
                    showContentView();
                }
            });
        }
    }

    private void launchMoreActivity(List<BaseInfo> list, boolean isSound, String key) {
        MoreSoundFontActivity.launchSoundFontActivity(list, isSound, key, getActivity());
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a ColorKeyCenterActivity, or the cast throws; this page then receives
        // its pager scroll callbacks.
        mActivity = (ColorKeyCenterActivity) context;
        mActivity.setOnPagerScrollListener(this);
        isAttach = true;
    }

    @Override
    public void onClick(View view) {
        // Only the sound header is inflated here; launchMore(false) does nothing.
        switch (view.getId()) {
            case R.id.more_font_tv:
                launchMore(false);
                break;
            case R.id.more_sound_tv:
                launchMore(true);
                break;
        }
    }

    public void launchMore(boolean isSound) {
        if (isSound) {
            // Before leaving, every entry showing a preview is reset, and any downloader for its
            // URL is stopped; the list and cached JSON go to the next screen.
            for (BaseInfo info : mListViewList) {
                if (((SoundInfo) info).isShowPlay()) {
                    ((SoundInfo) info).setIsShowPlay(false);
                    Downloader downloader = DownloadManager.getInstance(mContext).getDownloaderByUrl(info.getDownloadUrl());
                    if (downloader != null) {
                        downloader.stop();
                    }
                }
            }
            launchMoreActivity(mListViewList, true, mSoundCache);
        }
    }


    private void resetListViewList(final boolean isSound, final BaseInfo baseInfo) {

        // From DOWNLOAD_TYPE_NULL, any completion gives DOWNLOAD_TYPE_SOUND; when already set, a
        // sound completion keeps DOWNLOAD_TYPE_SOUND and turns any other value into
        // DOWNLOAD_TYPE_ALL.
        if (mDownloadType > 0) {
            if (isSound) {
                mDownloadType = mDownloadType == DOWNLOAD_TYPE_SOUND ? DOWNLOAD_TYPE_SOUND : DOWNLOAD_TYPE_ALL;
            }
        } else {
            mDownloadType = DOWNLOAD_TYPE_SOUND;
        }

        // The list is changed on the global handler; the break after the first removal keeps the
        // for-each loop from touching the changed list.
        ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isSound) {
                    for (BaseInfo item : mListViewList) {
                        if (item.getNetId() == baseInfo.getNetId()) {
                            mListViewList.remove(item);
                            if (mItemHideListener != null) {
                                mItemHideListener.onRemove(baseInfo);
                            }
                            break;
                        }
                    }
                    mListViewAdapter.setSoundItems(mListViewList);
                }

                mListViewAdapter.notifyDataSetChanged();
                makeFABAnimIn();
                isShowNullView(mListViewList);
            }
        });
    }

    @Override
    public void setItem(List list) {
        mListViewAdapter.setItems(list);
        isShowNullView(list);
        mListViewAdapter.notifyDataSetChanged();
    }

    /**
     * An empty list shows the empty-state view, and anything else hides it.
     */
    public void isShowNullView(List list) {
        if (list.isEmpty()) {
            showNullItem();
        } else {
            hideNullItem();
        }
    }


    @Override
    public void onScroll(int position) {
        // When the pager leaves this page, preview-play flags are cleared so no item keeps showing
        // as playing.
        if (position != FRAGMENT_INDEX) {
            if (mListViewAdapter != null) {
                mListViewAdapter.resetShowPlayType();
                mListViewAdapter.notifyDataSetChanged();
            }
        }
    }
}

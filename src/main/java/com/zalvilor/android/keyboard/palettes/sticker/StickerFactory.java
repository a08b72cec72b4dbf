/*
 * Supplies sticker lists from four sources: recent stickers kept in preferences, packs unzipped on
 * disk, Giphy trending and search requests run through NetworkServices, and Imoji category and
 * search calls. Recent stickers live in mRecentStickerKeys as "url,localUrl,mp4Url" strings,
 * newest first. getRecentStickers or reloadRecent loads them from preferences and rebuilds
 * mRecentInfos, and addRecentKey edits the deque and writes it back. Network and SDK results reach
 * callers through OnUpdateUIListener callbacks, not return values, and unZip reports through
 * ZipCallback from a worker thread.
 */
package com.zalvilor.android.keyboard.palettes.sticker;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.android.inputmethod.latin.common.FileUtils;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.utils.JsonUtils;
import com.google.gson.Gson;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.network.Network;
import com.zalvilor.android.keyboard.network.NetworkServices;
import com.zalvilor.android.keyboard.network.UpdateHandler;
import com.zalvilor.android.keyboard.sticker.NetStickerInfo;
import com.zalvilor.android.keyboard.sticker.StickerDbOperator;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;

import io.imoji.sdk.ApiTask;
import io.imoji.sdk.ImojiSDK;
import io.imoji.sdk.objects.Category;
import io.imoji.sdk.objects.CategoryFetchOptions;
import io.imoji.sdk.objects.Imoji;
import io.imoji.sdk.response.CategoriesResponse;
import io.imoji.sdk.response.ImojisResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class StickerFactory {

    private SharedPreferences mPrefs;

    /**
     * The latest categories request; onPostExecute ignores responses from any task that a later
     * call has replaced here.
     */
    private ApiTask.WrappedAsyncTask mLastCategoriesTask;

    /**
     * The latest Imoji search task, also returned by getImojiByTerm.
     */
    private ApiTask.WrappedAsyncTask mLastImojiTask;

    private static final int THREAD_POOL_CORE_SIZE = 3;

    private static final int THREAD_POOL_MAX_SIZE = 3;

    private static final long THREAD_POOL_KEEP_ALIVE_TIME = 1;

    /**
     * Cap on stored recent stickers; addRecentKey trims the oldest beyond it.
     */
    private static final int MAX_RECENT_COUNT = 12;

    /**
     * Cap on categories kept from one Imoji categories response.
     */
    private static final int MAX_IMOJI_COUNT = 50;


    /**
     * File in a downloaded pack used as the category's tab image rather than as a sticker.
     */
    private static final String STICKER_TAB_NAME = "head.png";

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Appended to the app's files directory to form mLocationDir, under which unZip creates one
     * folder per pack.
     */
    private static final String STICKER_RESOURCE_FOLDER = "/app_stickers";

    private File mLocationDir;

    /**
     * Rebuilt from mRecentStickerKeys on every load, in the deque's order, newest first.
     */
    private Deque<StickerInfo> mRecentInfos = new ArrayDeque<>();

    /**
     * Starts true and is only set and read through setNeedNotify and getNeedNotify.
     */
    private boolean mNeedNotify = true;

    /**
     * Each entry is three comma-joined fields; the first identifies the sticker when addRecentKey
     * removes duplicates.
     */
    private final ArrayDeque<String> mRecentStickerKeys = new ArrayDeque<>();

    /**
     * Three threads at most, and the queue is also sized to three, so a seventh search submitted
     * while six are pending reaches the rejection handler below and is dropped.
     */
    private final ExecutorService THREAD_POOL_EXECUTOR_SERVICE = new ThreadPoolExecutor(THREAD_POOL_CORE_SIZE, THREAD_POOL_MAX_SIZE,
            THREAD_POOL_KEEP_ALIVE_TIME, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(THREAD_POOL_CORE_SIZE),
            new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    // rejected tasks are silently dropped
                }
            });

    public StickerFactory(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mLocationDir = new File(context.getFilesDir() + STICKER_RESOURCE_FOLDER);
    }

    /**
     * get recent
     */
    public List<StickerInfo> getRecentStickers() {
        // Replaces the in-memory keys with the stored ones. Splitting with limit -1 keeps empty
        // fields, so "a,," yields "a", "" and "". Each stored entry needs at least three fields,
        // and fields past the third are dropped when the key is rebuilt.
        mRecentStickerKeys.clear();
        String str = Settings.readStickerRecentKeys(mPrefs);
        List<Object> keys = JsonUtils.jsonStrToList(str);
        for (Object key : keys) {
            String[] strings = ((String) key).split(",", -1);
            String combinate = strings[0] + "," + strings[1] + "," + strings[2];
            mRecentStickerKeys.addLast(combinate);
        }
        return parseStickerInfo();
    }

    private List<StickerInfo> parseStickerInfo() {
        // Fields map by position: the first (gifPath in addRecentKey) becomes url, the second
        // (urlKey) becomes localUrl, the third becomes mp4Url.
        mRecentInfos.clear();
        Object[] keyArrays = mRecentStickerKeys.toArray();
        for (int i = 0; i < keyArrays.length; i++) {
            StickerInfo info = new StickerInfo();
            String[] strings = ((String) keyArrays[i]).split(",", -1);

            info.setUrl(strings[0]);
            info.setLocalUrl(strings[1]);
            info.setMp4Url(strings[2]);
            mRecentInfos.add(info);
        }
        return convertDeque2List();
    }

    /**
     * load trending stickers
     */
    public void getTreadingStickers(Context context, final OnUpdateUIListener listener) {
        // The handler carries the whole request. checkUpdate reports preReuquest before its own
        // check, doUpdateBefore sets only the default parameters, and doUpdateNow fetches the
        // trending address. The listener gets error 1 when the connection throws and 2 when
        // checkUpdateFail is called; an empty response makes doUpdateNow return false.
        UpdateHandler handler = new StickerHandler(context) {
            private final String mUrl = "http://api.giphy.com/v1/stickers/trending";

            @Override
            public void handError(int errorCode, String message) {
                listener.handError(errorCode, message);
            }

            @Override
            public boolean checkUpdate() {
                listener.preReuquest();
                return super.checkUpdate();
            }

            @Override
            public void doUpdateBefore() {
                setDefaultParams();
            }

            @Override
            public void checkUpdateFail() {
                listener.handError(2, "network unavailable");
            }

            @Override
            public boolean doUpdateNow() {
                // Cleared first so a thrown request leaves no response from an earlier run.
                mResponse = null;
                try {
                    mResponse = Network.doHttpGet(mContext, mUrl, getParams(), false);
                } catch (IOException e) {
                    listener.handError(1, "establish connection failed");
                    e.printStackTrace();
                    return false;
                }
                return !mResponse.isEmpty();

            }

            @Override
            public void handSuccess(List<StickerInfo> msg) {
                listener.handSuccess(msg);
            }
        };
        NetworkServices.getInstance().updateServices(handler);
    }

    /**
     * download tab and content
     */
    public List<StickerCategoryInfo> getDownloadStickers(Context context) {
        // Builds one category per downloaded pack with a non-empty unzip folder. Only the first
        // entry listed there is opened. Among its children, "head.png" sets the tab image, and
        // each other file becomes a sticker whose url, local url and mp4 url are all its absolute
        // path. A pack whose first entry is a plain file (listFiles gives null) or an empty folder
        // is left out.
        List<StickerCategoryInfo> downloadStickers = new ArrayList<>();
        List<NetStickerInfo> netStickerInfos = StickerDbOperator.queryDownloadList(context, true);
        List<StickerInfo> infoList;
        for (NetStickerInfo netStickerInfo : netStickerInfos) {
            File dirFolder = new File(netStickerInfo.getUnzipPath());
            File[] files = dirFolder.listFiles();
            if (files == null || files.length == 0) {
                continue;
            }
            StickerCategoryInfo categoryInfo = new StickerCategoryInfo();
            categoryInfo.setName(netStickerInfo.getName());
            infoList = new ArrayList<>();
            File[] files1 = files[0].listFiles();
            if (files1 != null && files1.length != 0) {
                for (File file : files1) {
                    if (STICKER_TAB_NAME.equals(file.getName())) {
                        categoryInfo.setHeadUrl(file.getAbsolutePath());
                    } else {
                        StickerInfo info = new StickerInfo();
                        info.setLocalUrl(file.getAbsolutePath());
                        info.setUrl(file.getAbsolutePath());
                        info.setMp4Url(file.getAbsolutePath());
                        infoList.add(info);
                    }
                }
                categoryInfo.setBodyUrls(infoList);
                downloadStickers.add(categoryInfo);
            }
        }
        return downloadStickers;
    }

    /**
     * Same flow as the trending handler but against the search address. tag is sent as the "q"
     * parameter, and the superclass's doUpdateBefore also runs. It does not override checkUpdate,
     * so the listener gets no preReuquest.
     */
    private void parseSearch(Context context, final int categoryId, final OnUpdateUIListener listener, final String tag) {
        UpdateHandler handler = new StickerHandler(context) {
            private String mURl = "http://api.giphy.com/v1/stickers/search";

            @Override
            public void handError(int errorCode, String message) {
                listener.handError(errorCode, message);
            }

            @Override
            public void doUpdateBefore() {
                setDefaultParams();
                setParams("q", tag);
                super.doUpdateBefore();
            }

            @Override
            public void checkUpdateFail() {
                listener.handError(2, "network unavailable");
            }

            @Override
            public boolean doUpdateNow() {
                mResponse = null;
                try {
                    mResponse = Network.doHttpGet(mContext, mURl, getParams(), false);
                } catch (IOException e) {
                    listener.handError(1, "establish connection failed");
                    e.printStackTrace();
                    return false;
                }
                return !mResponse.isEmpty();

            }

            @Override
            public void handSuccess(List<StickerInfo> msg) {
                listener.handSuccess(msg);
            }
        };
        NetworkServices.getInstance().updateServices(handler);
    }

    /**
     * reload recent stickers from preferences
     */
    public List<StickerInfo> reloadRecent() {
        // Same loading as getRecentStickers, written out inline: stored keys replace
        // mRecentStickerKeys, then mRecentInfos is rebuilt from them.
        mRecentStickerKeys.clear();
        String str = Settings.readStickerRecentKeys(mPrefs);
        List<Object> keys = JsonUtils.jsonStrToList(str);
        for (Object key : keys) {
            String[] strings = ((String) key).split(",", -1);
            String combinate = strings[0] + "," + strings[1] + "," + strings[2];
            mRecentStickerKeys.addLast(combinate);
        }

        mRecentInfos.clear();
        Object[] keyArrays = mRecentStickerKeys.toArray();
        for (int i = 0; i < keyArrays.length; i++) {
            StickerInfo info = new StickerInfo();
            String[] strings = ((String) keyArrays[i]).split(",", -1);

            info.setUrl(strings[0]);
            info.setLocalUrl(strings[1]);
            info.setMp4Url(strings[2]);
            mRecentInfos.add(info);
        }
        return convertDeque2List();
    }

    private List<StickerInfo> convertDeque2List() {
        // Returns a new list, so callers that change it leave mRecentInfos untouched.
        List<StickerInfo> stickerList = new ArrayList<>();
        for (StickerInfo info : mRecentInfos) {
            stickerList.add(info);
        }
        return stickerList;
    }


    /**
     * backup send url and file path and mp4 url
     */
    public void addRecentKey(String gifPath, String urlKey, String mp4UrlKey) {
        // Works on the in-memory keys, so recents should be loaded first; otherwise saveRecentKey
        // overwrites the stored list with only what is in memory.
        String combinate = gifPath + "," + urlKey + "," + mp4UrlKey;

        // Removes an older entry with the same first field so each sticker appears once. The loop
        // stops right after, because ArrayDeque iterators are fail-fast and the deque was changed
        // outside the iterator.
        Iterator<String> iterator = mRecentStickerKeys.iterator();
        while (iterator.hasNext()) {
            String item = iterator.next();
            String key = item.split(",")[0];
            if (key.equals(gifPath)) {
                mRecentStickerKeys.remove(item);
                break;
            }
        }
        // The newest goes first; with 12 entries, a new sticker makes 13 and the oldest, last
        // entry is dropped. Re-adding a stored sticker only moves it to the front.
        mRecentStickerKeys.addFirst(combinate);
        while (mRecentStickerKeys.size() > MAX_RECENT_COUNT) {
            mRecentStickerKeys.removeLast();
        }
        saveRecentKey();
    }

    public void saveRecentKey() {
        // Stored as a JSON list in deque order, newest first, the order the loaders read back.
        ArrayList<Object> list = new ArrayList<>();
        for (String k : mRecentStickerKeys) {
            list.add(k);
        }
        String listString = JsonUtils.listToJsonStr(list);
        Settings.writeStickerRecentKeys(mPrefs, listString);
    }

    public void setNeedNotify(boolean need) {
        this.mNeedNotify = need;
    }

    public boolean getNeedNotify() {
        return this.mNeedNotify;
    }

    public void unZip(final String dir, final String sourcePath, final ZipCallback callback) {

        // Extraction runs on its own thread, so zipReady or zipFailed is called off the main
        // thread. A missing source file or an IOException ends in zipFailed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(sourcePath);
                if (file.exists()) {
                    try {
                        // Extracts into mLocationDir/dir, creating it if missing; zipReady
                        // receives that folder's absolute path.
                        File dirFolder = new File(mLocationDir, dir);
                        if (!dirFolder.exists()) {
                            dirFolder.mkdirs();
                        }
                        FileUtils.unzip(new FileInputStream(file), dirFolder);
                        callback.zipReady(dirFolder.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.zipFailed();
                    }
                } else {
                    callback.zipFailed();
                }
            }
        }).start();

    }

    /**
     * Asks the Imoji SDK for categories on a new session. forceUpdate decides only whether the
     * listener hears the outcome. A non-empty response from the latest task is always cached as
     * JSON under "sticker_category_cache", capped at MAX_IMOJI_COUNT entries. Each entry holds the
     * preview thumbnail address and the category identifier.
     */
    public void getImojiCategories(final OnUpdateUIListener listener, final boolean forceUpdate) {
        ApiTask.WrappedAsyncTask<CategoriesResponse> categoriesTask = new ApiTask.WrappedAsyncTask<CategoriesResponse>() {

            @Override
            protected void onPostExecute(CategoriesResponse categoriesResponse) {
                // A response from a replaced task is ignored entirely, cache write included.
                if (mLastCategoriesTask == this) {
                    if (categoriesResponse != null && categoriesResponse.getCategories().size() > 0) {
                        List<CategoryWrap> categoryWraps = new ArrayList();
                        for (int i = 0; i < categoriesResponse.getCategories().size() && i < MAX_IMOJI_COUNT; i++) {
                            CategoryWrap categoryWrap = new CategoryWrap();
                            categoryWrap.setPreviewImojiUrl(
                                    categoriesResponse.getCategories().get(i).getPreviewImoji().getStandardThumbnailUri().toString());
                            categoryWrap.setTag(categoriesResponse.getCategories().get(i).getIdentifier());
                            categoryWraps.add(categoryWrap);
                        }
                        if (forceUpdate) {
                            listener.handSuccess(categoryWraps);
                        }
                        SharedPreferencesUtils.put("sticker_category_cache", new Gson().toJson(categoryWraps));
                    } else {
                        if (forceUpdate) {
                            listener.handError(1, "");
                        }
                    }
                }
            }

            @Override
            protected void onError(@NonNull Throwable e) {
                super.onError(e);
                // As with an empty response, the listener hears error 1 only when forceUpdate is
                // set.
                if (forceUpdate) {
                    listener.handError(1, "");
                }
            }
        };
        // Set before the request starts, so the check in onPostExecute sees this task as the
        // latest.
        mLastCategoriesTask = categoriesTask;
        ImojiSDK.getInstance().createSession(ImeApplication.getInstance().getApplicationContext())
                .getImojiCategories(new CategoryFetchOptions(Category.Classification.None))
                .executeAsyncTask(categoriesTask);
    }

    /**
     * Searches Imoji for term on the shared pool. The listener gets preReuquest before the task
     * runs, then handSuccess with one StickerInfo per result. It gets handError with code 1 for a
     * null or empty response and 2 for a thrown error. No latest-task check is made, and the task
     * is returned to the caller.
     */
    public ApiTask.WrappedAsyncTask getImojiByTerm(String term, final OnUpdateUIListener listener) {

        mLastImojiTask = new ApiTask.WrappedAsyncTask<ImojisResponse>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                listener.preReuquest();
            }

            @Override
            protected void onPostExecute(ImojisResponse imojisResponse) {
                // An empty or null response is reported as a failed load.
                if (imojisResponse != null && imojisResponse.getImojis().size() > 0) {

                    List<StickerInfo> infos = new ArrayList<>();
                    List<Imoji> imojis = imojisResponse.getImojis();
                    for (Imoji imoji : imojis) {
                        StickerInfo info = new StickerInfo();
                        String url = imoji.getStandardThumbnailUri().toString();
                        // Drops the query string, so "a.png?w=1" becomes "a.png". An address
                        // without one is kept whole.
                        int query = url.lastIndexOf("?");
                        if (query >= 0) {
                            url = url.substring(0, query);
                        }
                        // The same trimmed thumbnail address serves as url, mp4 url and gif url.
                        info.setUrl(url);
                        info.setMp4Url(url);
                        info.setGifUrl(url);
                        infos.add(info);
                    }
                    listener.handSuccess(infos);
                } else {
                    listener.handError(1, "");
                }
            }

            @Override
            protected void onError(@NonNull Throwable e) {
                super.onError(e);
                listener.handError(2, "");
            }
        };

        ImojiSDK.getInstance().createSession(ImeApplication.getInstance().getApplicationContext())
                .searchImojis(term)
                .executeAsyncTaskOnExecutor(mLastImojiTask, THREAD_POOL_EXECUTOR_SERVICE);
        return mLastImojiTask;
    }

    /**
     * Results of unZip, called on its extraction thread: zipReady with the extracted folder's
     * path, or zipFailed.
     */
    public interface ZipCallback {

        void zipReady(String zipPath);

        void zipFailed();
    }
}

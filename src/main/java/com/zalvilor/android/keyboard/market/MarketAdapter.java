/*
 * Feeds a list view of downloadable market items (themes, emoji, stickers or sounds) and wires
 * each cell to a detail dialog, a download task and an apply action. The getView method turns a
 * list row into one or two item indexes, and bindView fills each cell from a BaseInfo and attaches
 * click and download listeners. Each item's download state, percent and selection live on the
 * BaseInfo itself, so the cell, the cached dialog builder and the download listener all read and
 * write the same object. Download callbacks post cell updates to the application's global handler.
 * Progress is drawn only for rows inside the range last given to setVisibleItem.
 */
package com.zalvilor.android.keyboard.market;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.download.DownloadManager;
import com.android.download.Downloader;
import com.android.inputmethod.latin.utils.MarketTLogUtils;
import com.android.inputmethod.latin.utils.UncachedInputMethodManagerUtils;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.colorkey.ColorKeyCenterActivity;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiInfo;
import com.zalvilor.android.keyboard.sound.SoundInfo;
import com.zalvilor.android.keyboard.sticker.NetStickerInfo;
import com.zalvilor.android.keyboard.theme.ThemeInfo;
import com.zalvilor.android.keyboard.utils.AnalyticsUtils;
import com.zalvilor.android.keyboard.utils.NetworkUtils;
import com.zalvilor.android.keyboard.utils.ToastUtils;
import com.zalvilor.android.keyboard.view.MarketDialog;
import com.zalvilor.android.keyboard.view.MarketItemView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Binds items of type T to rows; with two columns each row carries two items, otherwise one.
 */
public class MarketAdapter<T extends BaseInfo> extends BaseAdapter {

    /**
     * Backing items in data order. setData keeps the caller's list object, while addItems and
     * setItems change this list in place.
     */
    protected List<T> mList = new ArrayList<T>();
    protected Context mContext;
    private String mRequestType = "emoji";
    /**
     * Tab index of the item type last clicked, passed to the dialog builder and the page log; 0
     * until the first click.
     */
    int mPosition = 0;
    private int mLayoutId;
    private BaseFragment mFragment;
    /**
     * Top padding is added to the first row only when this is exactly 0; the initial -1 means no
     * padding until setHeaderViewCount(0) is called.
     */
    private int mHeaderViewCount = -1;
    private int mItemColumns;
    private int postPosition = -1;
    /**
     * Inclusive range of rows whose cells get download progress updates, kept by setVisibleItem;
     * starts as rows 0 to 3.
     */
    private int mFirstVisiblePosition=0;
    private int mLastVisiblePosition=3;

    /**
     * Swaps the whole list and redraws at once, unlike addItems and setItems, which leave the
     * redraw to the caller.
     */
    public void setData(List<T> dataList) {
        mList = dataList;
        notifyDataSetChanged();
    }

    /**
     * One dialog builder per item, keyed by getNetId(), so re-binding a recycled cell reuses the
     * builder and its download text and progress. Each entry is dropped when that item's download
     * finishes.
     */
    private SparseArray<MarketDialog.Builder> mBuilders;

    /**
     * itemColumns of 2 gives paired rows; any other value binds one item per row and is also
     * passed to the cell views as the single-column flag when it equals 1.
     */
    public MarketAdapter(Context context, int layoutId, BaseFragment fragment, String request,
            int itemColumns) {
        mItemColumns = itemColumns;
        mContext = context;
        mLayoutId = layoutId;
        mFragment = fragment;
        mRequestType = request;
        mBuilders = new SparseArray<MarketDialog.Builder>();
    }

    /**
     * Defaults to two items per row.
     */
    public MarketAdapter(Context context, int layoutId, BaseFragment fragment, String request) {
        this(context, layoutId, fragment, request, 2);
    }


    @Override
    public int getCount() {
        // With two columns rows are counted by rounding up: 5 items give (5 + 1) / 2 = 3 rows, the
        // last holding one item. A null list gives 0 rows.
        return mList == null ? 0 : mItemColumns == 2 ? (mList.size() + 1) / 2 : mList.size();
    }

    /**
     * Takes an index into mList, not a row index; getView converts rows before calling this.
     */
    @Override
    public T getItem(int position) {
        return mList == null ? null : mList.get(position);
    }


    /**
     * The row or index itself serves as the id.
     */
    @Override
    public long getItemId(int id) {
        return id;
    }

    /**
     * The one dialog shown by this adapter at a time; a click dismisses the previous dialog before
     * showing a new one.
     */
    private MarketDialog marketDialog;

    /**
     * Row r binds item 2r into the left cell and, if it exists, item 2r + 1 into the right cell.
     * Row 2 of a 5-item list binds item 4 and hides its right cell.
     */
    @Override
    public View getView(final int viewPosition, View view, ViewGroup parent) {
        // Falls back to the parent's context when the adapter was built without one.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        // Reuses the recycled row view when one is given, so every cell must be fully re-bound
        // below.
        MarketViewHolder viewHolder =
                MarketViewHolder.get(mContext, view, parent, mLayoutId, viewPosition);
        if (mItemColumns == 2) {
            bindView(viewHolder, R.id.single_market_item, getItem(viewPosition * 2),
                    viewPosition * 2);
            // The padding is set on the cell's parent layout and spaces the first row from the top
            // of the list.
            if (viewPosition == 0 && mHeaderViewCount == 0) {
                View v = viewHolder.getView(R.id.single_market_item);
                LinearLayout linearLayout = (LinearLayout) v.getParent();
                linearLayout.setPadding(0, (int) mContext.getResources().
                        getDimension(R.dimen.market_item_divider), 0, 0);
            }
            // An odd-sized list leaves the last row without a right item.
            if (viewPosition * 2 + 1 < mList.size()) {
                viewHolder.setViewVisibility(R.id.right_item, View.VISIBLE);
                bindView(viewHolder, R.id.right_item, getItem(viewPosition * 2 + 1),
                        viewPosition * 2 + 1);
            } else {
                // INVISIBLE rather than GONE keeps the lone left cell at half width.
                viewHolder.setViewVisibility(R.id.right_item, View.INVISIBLE);
            }
        } else {
            bindView(viewHolder, R.id.single_market_item, getItem(viewPosition), viewPosition);
        }
        return viewHolder.getConverterView();
    }


    /**
     * Sets up the dialog builder and download listener for item t, reattaches a running download
     * to this cell, draws the cell's state, and installs click handlers. position is the item's
     * index in mList.
     */
    private void bindView(final MarketViewHolder viewHolder, final int itemId, final T t,
            final int position) {
        // Looks up the cached builder by network id and creates one on a miss, so dialog state
        // carries over between rebinds of the same item.
        MarketDialog.Builder builderT = mBuilders.get(t.getNetId());
        if (builderT == null) {
            builderT = new MarketDialog.Builder(mContext);
            mBuilders.put(t.getNetId(), builderT);
        }
        final MarketDialog.Builder builder = builderT;
        builder.setBaseInfo(t);
        // download type: 0 = not downloaded, 1 = downloading, 2 = downloaded; select type 1 = applied
        if (t.getDownloadType() == MarketItemView.UNDOWNLOADED_TYPE
                || (t.getDownloadType() == MarketItemView.DOWNLOADED_TYPE
                && t.getSelectType() == 0)) {
            // The dialog gets a download or apply button only while the item can still be
            // downloaded or applied. Downloading and already-applied items keep whatever listener
            // the cached builder already holds.
            builder.setButtonClickListener(new DialogInterface
                    .OnClickListener() {
                // Read once when this listener is created, from the list as it is at bind time.
                BaseInfo baseInfo = mList.get(position);

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Offline clicks are refused unless the item is already downloaded (type 2),
                    // since applying needs no network. Otherwise the click is forwarded to the
                    // cell's own button, so the dialog and the cell take the same path.
                    if (!NetworkUtils.isNetworkAvailable()
                            && baseInfo.getDownloadType()
                            != 2) {
                        ToastUtils.showNoNetworkToast();
                    } else {
                        ((MarketItemView) viewHolder.getView(itemId)).buttonClick();
                        builder.setDownloadText(baseInfo);
                    }
                }
            });

        }
        // One listener per bind; it closes over this cell's viewHolder and itemId, so progress is
        // drawn into whichever cell last bound the item.
        final Downloader.OnDownListener downListener = new Downloader.OnDownListener() {

            @Override
            public void onDownStart() {
                final BaseInfo baseInfo = t;
                builder.setDownloadText(baseInfo);
                // Resets the stored percent so a rebind during the download starts drawing from 0.
                baseInfo.setDownloadPercent(0);
                // indexOf(...) / mItemColumns is the row that holds the item; with two per row
                // index 7 is row 3. The cell is only updated while that row lies within the
                // inclusive range set by setVisibleItem.
                if (mList.indexOf(baseInfo) / mItemColumns >= mFirstVisiblePosition
                        && mList.indexOf(baseInfo) / mItemColumns <= mLastVisiblePosition) {
                    // Cell views are updated through the global handler because callbacks may come
                    // off the main thread.
                    ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            viewHolder.setMarketProgress(itemId, 0);
                        }
                    });
                }
            }

            @Override
            public void onDownProgress(final long finished, final long length) {
                final BaseInfo baseInfo = t;
                // Percent is finished * 100 / length in long arithmetic, then cut to int: 512 of
                // 2048 bytes gives 25.
                baseInfo.setDownloadPercent((int) (finished * 100 / length));
                if (mList.indexOf(baseInfo) / mItemColumns >= mFirstVisiblePosition
                        && mList.indexOf(baseInfo) / mItemColumns <= mLastVisiblePosition) {
                    ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            viewHolder.setMarketProgress(itemId, t.getDownloadPercent());
                        }
                    });
                }
                // The dialog's progress is updated even when the cell is scrolled out of range.
                builder.setProgressValue(baseInfo.getDownloadPercent());
            }

            @Override
            public void onDownFinish() {
                final BaseInfo baseInfo = t;
                // A finished item becomes downloaded but not applied, which makes it eligible for
                // the apply button on the next bind.
                baseInfo.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
                baseInfo.setSelectType(0);

                // Lets the fragment act on the new file before the cached dialog goes away.
                mFragment.afterDownload(baseInfo);

                // Closes the item's dialog if it is open, since its download button no longer
                // applies.
                ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Dialog dialog = builder.getDialog();
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                // The next bind of this item builds a fresh builder with the downloaded state.
                mBuilders.remove(baseInfo.getNetId());
            }


            @Override
            public void onDownError() {
                final BaseInfo baseInfo = t;
                // Marks the item undownloaded at once so the dialog text shows the download action
                // again.
                baseInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                builder.setDownloadText(baseInfo);
                // The cell is redrawn as undownloaded, and the no-network toast appears only when
                // the network is actually gone.
                ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.setMarketProgress(itemId, 0);
                        t.setDownloadPercent(0);
                        t.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                        viewHolder
                                .setMarketDownloadType(itemId, t.getDownloadType(),
                                        mItemColumns == 1);
                        if (!NetworkUtils.isNetworkAvailable()) {
                            ToastUtils.showNoNetworkToast();
                        }
                    }
                });
            }

            // Pause and resume change nothing on screen; the last drawn progress stays.
            @Override
            public void onDownPause() {

            }

            @Override
            public void onDownResume() {

            }

            // A stop resets the item to undownloaded with 0 percent and redraws the cell directly,
            // not through the handler.
            @Override
            public void onDownStop() {
                final BaseInfo baseInfo = t;
                viewHolder.setMarketProgress(itemId, 0);
                baseInfo.setDownloadPercent(0);
                baseInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                viewHolder
                        .setMarketDownloadType(itemId, baseInfo.getDownloadType(),
                                mItemColumns == 1);
            }

        };
        // A download already running for this URL marks the item as downloading and sends its
        // callbacks to this newly bound cell, which keeps progress visible after the cell is
        // recycled or the list is refreshed.
        Downloader downloader = DownloadManager.getInstance(mContext).
                getDownloaderByUrl(t.getDownloadUrl());
        if (downloader != null) {
            t.setDownloadType(MarketItemView.DOWNLOADING_TYPE);
            downloader.setDownloadListener(downListener);
        }
        // Draws the cell from the stored BaseInfo fields, so it matches the state set by the
        // callbacks above.
        viewHolder.setMarketPreview(itemId, t, mItemColumns);
        viewHolder.setMarketItemTitle(itemId, t.getName());
        viewHolder.setMarketProgress(itemId, t.getDownloadPercent());
        // Only selectType 1 counts as applied and shows the check mark.
        viewHolder.setMarketChecked(itemId, t.getSelectType() == 1,
                mItemColumns == 1, false);

        viewHolder.setMarketDownloadType(itemId, t.getDownloadType(), mItemColumns == 1);
        // A tap on the cell records a detail event named for the item type and picks the tab index
        // for the dialog. A request type outside the four checked keeps the previous mPosition.
        viewHolder.setMarketOnClickListener(itemId, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseInfo baseInfo = t;
                // The sticker branch logs a download event name even though it only opens the
                // detail screen.
                if (mRequestType.equals("theme")) {
                    AnalyticsUtils.getInstance(mContext).standardClickEvent(
                            "resource_event",
                            "theme_detail_click_id_" + baseInfo.getNetId());
                    mPosition = ColorCenterTabAdapter.FRAGMENT_THEME_TYPE;
                } else if (mRequestType.equals("emoji")) {
                    AnalyticsUtils.getInstance(mContext).standardClickEvent(
                            "resource_event",
                            "emoji_detail_click_id_" + baseInfo.getNetId());
                    mPosition = ColorCenterTabAdapter.FRAGMENT_EMOJI_TYPE;
                } else if (mRequestType.equals("sticker")) {
                    AnalyticsUtils.getInstance(mContext).standardClickEvent(
                            "resource_event",
                            "sticker_download_id_" + baseInfo.getNetId());
                    mPosition = ColorCenterTabAdapter.FRAGMENT_STICKER_TYPE;
                } else if (mRequestType.equals("sound")) {
                    AnalyticsUtils.getInstance(mContext).standardClickEvent(
                            "resource_event",
                            "sound_detail_click_id_" + baseInfo.getNetId());
                    mPosition = ColorCenterTabAdapter.FRAGMENT_SOUND_TYPE;
                }
                // The page log uses the tab index chosen above.
                MarketTLogUtils.getInstance().analyticsTlogByPageIndex(
                        mPosition, "detail_show",
                        "show");
                // Skips dialogs and activity starts once the host activity is finishing or
                // destroyed.
                if (!mFragment.getActivity().isFinishing() && !mFragment.getActivity().isDestroyed()) {
                    if (!mRequestType.equals("sticker")) {
                        // Dismissing first keeps a second tap from stacking dialogs.
                        if (marketDialog != null) {
                            marketDialog.dismiss();
                        }
                        builder.setDownloadText(baseInfo);
                        // The builder is refreshed with the item's download text before the dialog
                        // is created.
                        marketDialog = builder.create(mPosition);
                        marketDialog.show();
                    } else {
                        // Stickers open a detail screen instead of a dialog, but only once this
                        // keyboard is enabled and selected. Otherwise the user is sent to the
                        // input settings, with polling started so the activity notices the change,
                        // or to the input method picker.
                        ColorKeyCenterActivity activity = (ColorKeyCenterActivity) mFragment
                                .getActivity();
                        if (!UncachedInputMethodManagerUtils.isThisImeEnabled(activity,
                                activity.mImm)) {
                            ((ColorKeyCenterActivity) mFragment.getActivity())
                                    .invokeLanguageAndInputSettings();
                            activity.mHandler.startPollingImeSettings();
                            ToastUtils.showToast(mFragment.getContext(), R.string
                                    .activate_colorkey);
                        } else if (!UncachedInputMethodManagerUtils.isThisImeCurrent(activity, activity.mImm)) {
                            activity.invokeInputMethodPicker();
                            ToastUtils.showToast(mFragment.getContext(),
                                    R.string.choose_colorkey);
                        } else {
                            // Request code 1 and the "data" extra carry the clicked item to the
                            // detail activity.
                            Intent intent = new Intent(mContext, MarketDetailActivity.class);
                            intent.putExtra("data", baseInfo);
                            ((Activity) mContext).startActivityForResult(intent, 1);
                        }
                    }
                }
            }
        });


        // Single-column rows get a sticker button; other layouts get the combined download, apply
        // and stop button below.
        if (mItemColumns == 1) {
            viewHolder.setStickerButtonOnClickeListener(itemId, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseInfo baseInfo = t;
                    ColorKeyCenterActivity activity =
                            (ColorKeyCenterActivity) mFragment.getActivity();
                    if (!UncachedInputMethodManagerUtils.isThisImeEnabled(activity, activity.mImm)) {
                        ((ColorKeyCenterActivity) mFragment.getActivity())
                                .invokeLanguageAndInputSettings();
                        activity.mHandler.startPollingImeSettings();
                        ToastUtils.showToast(mFragment.getContext(), R.string.activate_colorkey);
                    } else if (!UncachedInputMethodManagerUtils.isThisImeCurrent(activity, activity.mImm)) {
                        activity.invokeInputMethodPicker();
                        ToastUtils.showToast(mFragment.getContext(), R.string.choose_colorkey);
                    } else {
                        // The button only starts downloads; downloading or downloaded stickers
                        // ignore it.
                        if (baseInfo.getDownloadType() == MarketItemView.UNDOWNLOADED_TYPE) {
                            if (!NetworkUtils.isNetworkAvailable()) {
                                Toast.makeText(mContext, R.string.gif_no_network,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // The item is marked downloading before the task starts so the
                                // redraw below shows the new state.
                                baseInfo.setDownloadType(MarketItemView.DOWNLOADING_TYPE);
                                // Only NetStickerInfo items start a file task, saved under the
                                // sticker directory with the item's file name and network id.
                                if (baseInfo instanceof NetStickerInfo) {
                                    MarketTLogUtils.getInstance().analyticsTlogMarketDownloadAndApply(
                                            "download",
                                            "sticker_" +
                                                    baseInfo.getNetId(), "direct");
                                    viewHolder.setDownloaderFileTask(baseInfo.getDownloadUrl(),
                                            ImeApplication.getInstance().mStickerDexPath +
                                                    File.separator, baseInfo.getFileName(),
                                            baseInfo.getNetId(),mRequestType, downListener);
                                }
                                // Redraws every row instead of only this cell.
                                notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
        }else {
            // The flag tells the cell whether the item is downloading when bound. On tap, after
            // the same keyboard checks as the sticker button, the item's download state chooses
            // the action: apply, start a download, or stop one.
            viewHolder.setMarketButtonOnClickListener(itemId,
                    t.getDownloadType() == MarketItemView.DOWNLOADING_TYPE, new View
                            .OnClickListener
                            () {

                        @Override
                        public void onClick(View view) {
                            BaseInfo baseInfo = t;
                            ColorKeyCenterActivity activity =
                                    (ColorKeyCenterActivity) mFragment.getActivity();
                            if (!UncachedInputMethodManagerUtils.isThisImeEnabled(activity, activity.mImm)) {
                                ((ColorKeyCenterActivity) mFragment.getActivity())
                                        .invokeLanguageAndInputSettings();
                                activity.mHandler.startPollingImeSettings();
                                ToastUtils.showToast(mFragment.getContext(), R.string.activate_colorkey);
                            } else if (!UncachedInputMethodManagerUtils.isThisImeCurrent(activity, activity.mImm)) {
                                activity.invokeInputMethodPicker();
                                ToastUtils.showToast(mFragment.getContext(), R.string.choose_colorkey);
                            } else {
                                // Tapping an already applied item does nothing.
                                if (baseInfo.getDownloadType() == MarketItemView.DOWNLOADED_TYPE) {
                                    if (baseInfo.getSelectType() != 1) {
                                        // Clears the first applied item only, keeping at most one
                                        // item applied when at most one was applied before.
                                        for (T item : mList) {
                                            if (item.getSelectType() == 1) {
                                                item.setSelectType(0);
                                                break;
                                            }
                                        }
                                        // Logs the apply before the fragment switches to the item.
                                        analyticsTlogByInfo(baseInfo);
                                        mFragment.switchTo(baseInfo);
                                    }
                                } else if (baseInfo.getDownloadType() == MarketItemView.UNDOWNLOADED_TYPE) {
                                    // Starting a download needs the network; the item stays
                                    // undownloaded if offline.
                                    if (!NetworkUtils.isNetworkAvailable()) {
                                        ToastUtils.showNoNetworkToast();
                                    } else {
                                        // The cell is redrawn as downloading at once, before the
                                        // first progress callback.
                                        baseInfo.setDownloadType(MarketItemView.DOWNLOADING_TYPE);
                                        viewHolder.setMarketDownloadType(itemId,
                                                baseInfo.getDownloadType(), mItemColumns == 1);
                                        // The item's class picks both the log prefix and the
                                        // target directory: themes, sounds and emoji each have
                                        // their own path on the application. Other types only
                                        // change state.
                                        if (baseInfo instanceof ThemeInfo) {
                                            MarketTLogUtils.getInstance().analyticsTlogMarketDownloadAndApply(
                                                    "download",
                                                    "theme_" +
                                                            baseInfo.getNetId(), "direct");
                                            viewHolder.setDownloaderFileTask(baseInfo.getDownloadUrl(),
                                                    ImeApplication.getInstance().mSkinDexPath +
                                                            File.separator, baseInfo.getFileName(),
                                                    baseInfo.getNetId(),mRequestType, downListener);
                                        } else if (baseInfo instanceof SoundInfo) {
                                            MarketTLogUtils.getInstance().analyticsTlogMarketDownloadAndApply(
                                                    "download", "sound_" +
                                                            baseInfo.getNetId(), "direct");
                                            viewHolder.setDownloaderFileTask(baseInfo.getDownloadUrl(),
                                                    ImeApplication.getInstance().mSoundDexPath +
                                                            File.separator, baseInfo.getFileName(),
                                                    baseInfo.getNetId(),mRequestType, downListener);
                                        } else if (baseInfo instanceof EmojiInfo) {
                                            MarketTLogUtils.getInstance().analyticsTlogMarketDownloadAndApply(
                                                    "download",
                                                    "emoji_" +
                                                            baseInfo.getNetId(), "direct");
                                            viewHolder.setDownloaderFileTask(baseInfo.getDownloadUrl(),
                                                    ImeApplication.getInstance().mEmojiDexPath +
                                                            File.separator, baseInfo.getFileName(),
                                                    baseInfo.getNetId(),mRequestType, downListener);
                                        }
                                    }
                                } else {
                                    // Any other state is treated as a running download, which is
                                    // looked up by URL and stopped.
                                    Downloader downloader = DownloadManager.getInstance(mContext)
                                            .getDownloaderByUrl(baseInfo.getDownloadUrl());
                                    stopDownload(downloader);
                                }
                            }
                        }

                        // Stops and then closes the downloader; a missing downloader is skipped,
                        // and a failure to close is only printed.
                        private void stopDownload(Downloader downloader) {
                            if (downloader != null) {
                                downloader.stop();
                                try {
                                    downloader.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

        }

    }

    /**
     * Appends a non-empty batch without redrawing; the caller must call notifyDataSetChanged.
     */
    public void addItems(List<T> items) {
        if (null != items && items.size() > 0) {
            mList.addAll(items);
        }
    }

    /**
     * Empties the list first, so null or empty input leaves no items. Like addItems, it does not
     * redraw.
     */
    public void setItems(List<T> items) {
        mList.clear();
        if (null != items && items.size() > 0) {
            mList.addAll(items);
        }
    }


    /**
     * Only 0 enables the first row's top padding in getView.
     */
    public void setHeaderViewCount(int count) {
        mHeaderViewCount = count;
    }

    /**
     * Logs an apply event named by item type and network id; other types, stickers included, log
     * nothing.
     */
    private void analyticsTlogByInfo(BaseInfo baseInfo) {
        if (baseInfo instanceof ThemeInfo) {
            MarketTLogUtils.getInstance().analyticsTlogMarketDownloadAndApply(
                    "apply", "theme_" +
                            baseInfo.getNetId(), "direct");

        } else if (baseInfo instanceof SoundInfo) {
            MarketTLogUtils.getInstance().analyticsTlogMarketDownloadAndApply(
                    "apply", "sound_" +
                            baseInfo.getNetId(), "direct");
        } else if (baseInfo instanceof EmojiInfo) {
            MarketTLogUtils.getInstance().analyticsTlogMarketDownloadAndApply(
                    "apply", "emoji_" +
                            baseInfo.getNetId(), "direct");
        }
    }

    /**
     * Takes row indexes, not item indexes, and both ends are inclusive. With two columns, rows 2
     * to 4 cover items 4 to 9.
     */
    public void setVisibleItem(int firstVisiblePosition,int lastVisiblePosition) {
        this.mFirstVisiblePosition=firstVisiblePosition;
        this.mLastVisiblePosition=lastVisiblePosition;
    }
}

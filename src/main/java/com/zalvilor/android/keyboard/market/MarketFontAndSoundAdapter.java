/*
 * Binds a list of market items into a grid of rows with two slots each, a left and a right, and
 * drives each slot's download, preview play and apply states. getView works out which items a row
 * holds and calls bindContent, which binds each slot with bindSoundView or bindView or shows an
 * empty-state message. Each binding builds an OnDownListener that updates the captured view holder
 * and the item's download type, then reports finished downloads to whichever host was given, a
 * fragment or a MoreSoundFontActivity. Taps first check that this input method is enabled and is
 * the current one, and only then start, stop or animate a download. State lives on the items
 * themselves (download type, use type, show-play flag), so notifyDataSetChanged redraws from it.
 */
package com.zalvilor.android.keyboard.market;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.download.DownloadManager;
import com.android.download.Downloader;
import com.android.download.Downloader.OnDownListener;
import com.android.inputmethod.latin.utils.MarketTLogUtils;
import com.android.inputmethod.latin.utils.UncachedInputMethodManagerUtils;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.colorkey.ColorKeyCenterActivity;
import com.zalvilor.android.keyboard.market.sound.SoundFragment;
import com.zalvilor.android.keyboard.sound.CustomSoundManager;
import com.zalvilor.android.keyboard.sound.SoundInfo;
import com.zalvilor.android.keyboard.utils.AnalyticsUtils;
import com.zalvilor.android.keyboard.utils.NetworkUtils;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;
import com.zalvilor.android.keyboard.utils.ToastUtils;
import com.zalvilor.android.keyboard.view.MarketItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * T must be a SoundInfo wherever bindSoundView, resetShowPlayType or the sound taps run, because
 * they cast to it. When the host is a fragment, its activity must be a ColorKeyCenterActivity,
 * because the tap handlers cast it.
 */
public class MarketFontAndSoundAdapter<T extends BaseInfo> extends BaseAdapter {

    private static final int MIN_SOUND_COUNT = 1;
    private static final int MIN_FONT_COUNT = 1;
    private static final int RECOMMED_COUNT = 4;
    /**
     * Used as the default column count that the two short constructors pass on. That count reaches
     * setMarketPreview.
     */
    private static final int MIN_COUNT = 2;

    protected Context mContext;
    private int mLayoutId;
    /**
     * Holds items in display order, two per row. setSoundItems can leave a single null entry here,
     * which a row shows as the empty-state message.
     */
    protected List<T> mSoundList = new ArrayList<T>();
    /**
     * Page index sent with the detail_show tlog event. It stays 0 until a sound item tap in
     * bindView sets it.
     */
    int mPosition = 0;
    private boolean mIsHideTitle;
    /**
     * Callbacks check mFragment first and use mActivity only when there is no fragment, so the
     * fragment wins if the five-argument constructor gets both.
     */
    private BaseFragment mFragment;
    private MoreSoundFontActivity mActivity;
    /**
     * Passed unchanged to setMarketPreview for every slot.
     */
    private int mItemColumns;
    private int postPosition = -1;
    /**
     * Read from the application once, when the adapter is built. Preview playback joins it with
     * the item's file name, and downloads are saved to the same directory.
     */
    private String mSoundPath = ImeApplication.getInstance().mSoundDexPath + File.separator;

    /**
     * Fragment-hosted adapter with the default column count and no activity.
     */
    public MarketFontAndSoundAdapter(Context context, int layoutId, BaseFragment fragment) {
        this(context, layoutId, fragment, null, MIN_COUNT);
    }

    /**
     * Activity-hosted adapter with the default column count and no fragment.
     */
    public MarketFontAndSoundAdapter(Context context, int layoutId, MoreSoundFontActivity activity) {
        this(context, layoutId, null, activity, MIN_COUNT);
    }

    /**
     * Either host may be null. Without both, a finished download is reported to nobody, and a tap
     * skips the input method checks.
     */
    public MarketFontAndSoundAdapter(Context context, int layoutId, BaseFragment fragment,
                                     MoreSoundFontActivity activity, int columns) {
        mItemColumns = columns;
        mContext = context;
        mLayoutId = layoutId;
        mFragment = fragment;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        // Counts rows, not items: each row holds two items, rounded up. For example, 5 items give
        // (5 + 1) / 2 = 3 rows, and a lone null placeholder gives 1 row.
        return (mSoundList.size() + 1) / 2;

    }

    @Override
    public T getItem(int position) {
        // Takes an item index, not a row index. Callers pass row * 2 for the left slot and row * 2
        // + 1 for the right.
        return mSoundList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Falls back to the parent's context when the adapter was built with a null context,
        // because the resource lookups below need one.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        final MarketViewHolder viewHolder = MarketViewHolder.get(mContext, convertView, parent,
                mLayoutId, position);
        final int paddingTop = (int) (mContext.getResources().getDimension(R.dimen.market_item_divider));
        boolean isBindSound = false;

        // The row count compared here is the same one getCount returns, so any row the list asks
        // for binds through the sound path. The font path runs only for a position at or past that
        // count.
        if (position < (mSoundList.size() + 1) / 2) {
            isBindSound = true;
        } else {
            isBindSound = false;
        }

        boolean isShowRight = false;

        // Shows the right slot only when its item index exists. With 5 items, row 2 has its left
        // item at index 4, and index 5 is not below 5, so the right slot stays hidden.
        if (((position * 2 + 1) < mSoundList.size()))
            isShowRight = true;

        bindContent(isBindSound, viewHolder, position, isShowRight);

        // Only the first row gets the divider padding above its title. Any other row, a recycled
        // first row too, has the layout's padding: the divider below the title.
        if (position == 0) {
            View v = viewHolder.getView(R.id.title);
            v.setPadding(0, paddingTop, 0, 0);
        } else {
            viewHolder.getView(R.id.title).setPadding(0, 0, 0, paddingTop);
        }
        return viewHolder.getConverterView();
    }

    /**
     * Binds the left slot, or the empty-state view when the left item is null, then shows and
     * binds the right slot or hides it. A null left item shows only the message that matches the
     * chosen path.
     */
    private void bindContent(boolean isBindSound, final MarketViewHolder viewHolder, final int position, boolean isShowRight) {
        if (isBindSound) {
            // A null here is the placeholder that setSoundItems adds for an empty list. The empty
            // message then takes the left slot's place.
            if (getItem(position * 2) != null) {
                bindSoundView(viewHolder, R.id.single_market_item, R.id.left_play, getItem(position * 2), position * 2);
                // Recycled rows may still show the empty-state view from an earlier bind, so it is
                // hidden again here.
                hideNullItemView(viewHolder);
            } else {
                prepareNullItemView(viewHolder,
                        mContext.getResources().getString(R.string.market_tones_null_item_message));
            }
        } else {
            if (getItem(position * 2) != null) {
                bindView(viewHolder, R.id.single_market_item, R.id.left_play, getItem(position * 2));
                hideNullItemView(viewHolder);
            } else {
                prepareNullItemView(viewHolder,
                        mContext.getResources().getString(R.string.market_fonts_null_item_message));
            }
        }

        if (isShowRight) {
            viewHolder.setViewVisibility(R.id.right_item, View.VISIBLE);
            if (isBindSound) {
                bindSoundView(viewHolder, R.id.right_item, R.id.right_play, getItem(position * 2 + 1),
                        position * 2 + 1);
            } else
                bindView(viewHolder, R.id.right_item, R.id.right_play, getItem(position * 2 + 1));
        } else {
            // INVISIBLE rather than GONE, so the left slot keeps its half-width place on the last
            // row of an odd-sized list.
            viewHolder.setViewVisibility(R.id.right_item, View.INVISIBLE);
        }
    }

    /**
     * Binds a slot that has no preview play: progress comes from the download listener, and a tap
     * on the item forwards to the slot's market button. The listener captures this holder and
     * item, so a running download keeps updating the holder it was bound with.
     */
    private void bindView(final MarketViewHolder viewHolder, final int itemId, final int playId,
                          final T t) {
        // This kind of slot never shows the play control.
        viewHolder.setViewVisibility(playId, View.GONE);
        OnDownListener downListener = new OnDownListener() {

            @Override
            public void onDownStart() {
                viewHolder.setMarketProgress(itemId, 0);
            }

            @Override
            public void onDownProgress(final long downSize, final long total) {
                ImeApplication.getInstance().getGloableHandler().post(
                        new Runnable() {

                            @Override
                            public void run() {
                                // Turns bytes into a whole percent. For example, 512 of 2048 bytes
                                // gives 512 * 100 / 2048 = 25.
                                viewHolder.setMarketProgress(itemId, (int) (downSize * 100 / total));
                            }
                        });

            }

            @Override
            public void onDownFinish() {
                // Marks the item downloaded before the host is told, so the host's afterDownload
                // sees the new state.
                t.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
                if (mFragment != null) {
                    mFragment.afterDownload(t);
                } else if (mActivity != null) {
                    mActivity.afterDownload(t);
                }
            }

            @Override
            public void onDownResume() {

            }

            @Override
            public void onDownPause() {

            }

            @Override
            public void onDownStop() {
                // Resets progress at once, and only the list refresh is posted to the handler, so
                // the slot returns to its not-downloaded look.
                viewHolder.setMarketProgress(itemId, 0);
                t.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                ImeApplication.getInstance().getGloableHandler().post(
                        new Runnable() {

                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
            }

            @Override
            public void onDownError() {
                // Marks the item not downloaded and redraws it. The no-network toast appears only
                // when the network is down at the moment the posted task runs.
                t.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                ImeApplication.getInstance().getGloableHandler().post(
                        new Runnable() {

                            @Override
                            public void run() {
                                notifyDataSetChanged();
                                if (!NetworkUtils.isNetworkAvailable()) {
                                    ToastUtils.showNoNetworkToast();
                                }
                            }
                        });
            }
        };

        // When a download for this URL is already running, for example after the row was recycled,
        // the item is marked downloading and the fresh listener replaces the old one. Progress
        // then goes to the holder bound here.
        Downloader downloader = DownloadManager.getInstance(mContext).getDownloaderByUrl(
                t.getDownloadUrl());
        if (downloader != null) {
            t.setDownloadType(MarketItemView.DOWNLOADING_TYPE);
            downloader.setDownloadListener(downListener);
        }

        viewHolder.setMarketPreview(itemId, t, mItemColumns);
        viewHolder.setMarketItemTitle(itemId, t.getName());
        // The last argument is false in every call in this class.
        viewHolder.setMarketDownloadType(itemId, t.getDownloadType(), false);

        viewHolder.setMarketOnClickListener(itemId, new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (t instanceof SoundInfo) {
                    AnalyticsUtils.getInstance(mContext).
                            standardClickEvent("resource_event",
                                    "sound_detail_click_id_" + t.getNetId());
                    // The sound page index is reported by the tlog call below for sound detail taps.
                    // mPosition keeps it for later taps on any row.
                    mPosition = ColorCenterTabAdapter.FRAGMENT_SOUND_TYPE;
                }
                MarketTLogUtils.getInstance().analyticsTlogByPageIndex(mPosition, "detail_show", "show");
                // && binds tighter than ||, so the button click runs when there is no fragment, or
                // when the fragment's activity is neither finishing nor destroyed.
                if (mFragment == null || !mFragment.getActivity().isFinishing() && !mFragment.getActivity().isDestroyed()) {
                    // Reuses the market button's own listener, including its input method checks,
                    // rather than repeating them here.
                    viewHolder.getMarketButton(itemId,
                            t.getDownloadType() == MarketItemView.DOWNLOADING_TYPE ? true : false).callOnClick();
                }
            }
        });

        viewHolder.setMarketButtonOnClickListener(itemId,
                t.getDownloadType() == MarketItemView.DOWNLOADING_TYPE ? true : false,
                new OnClickListener() {

                    @Override
                    public void onClick(final View v) {

                        // The order matters: an input method that is not enabled sends the user to
                        // input settings and starts polling, and only an enabled but not current
                        // one opens the picker. Each failed check returns before any download
                        // state changes.
                        if (mFragment != null && !UncachedInputMethodManagerUtils.isThisImeEnabled(mFragment.getActivity(), ((ColorKeyCenterActivity) mFragment.getActivity()).mImm)) {
                            ((ColorKeyCenterActivity) mFragment.getActivity()).invokeLanguageAndInputSettings();
                            ((ColorKeyCenterActivity) mFragment.getActivity()).mHandler.startPollingImeSettings();
                            ToastUtils.showToast(mFragment.getContext(), R.string.activate_colorkey);
                            return;
                        } else if (mActivity != null && !UncachedInputMethodManagerUtils.isThisImeEnabled(mContext, mActivity.mImm)) {
                            mActivity.invokeLanguageAndInputSettings();
                            mActivity.mHandler.startPollingImeSettings();
                            ToastUtils.showToast(mContext, R.string.activate_colorkey);
                            return;
                        } else if (mFragment != null && !UncachedInputMethodManagerUtils.isThisImeCurrent(mFragment.getContext(), ((ColorKeyCenterActivity) mFragment.getActivity()).mImm)) {
                            ((ColorKeyCenterActivity) mFragment.getActivity()).invokeInputMethodPicker();
                            ToastUtils.showToast(mFragment.getContext(), R.string.choose_colorkey);
                            return;
                        } else if (mActivity != null && !UncachedInputMethodManagerUtils.isThisImeCurrent(mContext, mActivity.mImm)) {
                            mActivity.invokeInputMethodPicker();
                            ToastUtils.showToast(mContext, R.string.choose_colorkey);
                            return;
                        } else {
                            if (mActivity != null) {
                                // Reached only when all checks pass. The flag is set for the
                                // activity host only.
                                SharedPreferencesUtils.put("sound_need_fresh", true);
                            }

                        }

                        // From the not-downloaded state a tap starts a download. From any other
                        // state it stops the running downloader, if any, and resets the item to
                        // not downloaded.
                        if (t.getDownloadType() == MarketItemView.UNDOWNLOADED_TYPE) {

                            if (!NetworkUtils.isNetworkAvailable()) {
                                ToastUtils.showNoNetworkToast();
                                return;
                            }

                            // Set before the task starts, so the refresh at the end already draws
                            // the downloading look.
                            t.setDownloadType(MarketItemView.DOWNLOADING_TYPE);

                            if (t instanceof SoundInfo) {
                                MarketTLogUtils.getInstance().analyticsTlogMarketDownloadAndApply("download",
                                        "sound_" + t.getNetId(), "direct");
                                viewHolder.setDownloaderFileTask(t.getDownloadUrl(),
                                        ImeApplication.getInstance().mSoundDexPath + File.separator, t.getFileName(),
                                        t.getNetId(), "sound", downListener);

                            }
                        } else {
                            // The lookup can find nothing, for example when the item is already
                            // downloaded, and then only the state is reset.
                            Downloader downloader = DownloadManager.getInstance(mContext)
                                    .getDownloaderByUrl(t.getDownloadUrl());
                            if (downloader != null) {
                                downloader.stop();
                            }
                            t.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                        }
                        // Every path that got past the checks redraws the list, which reflects the
                        // new download type.
                        notifyDataSetChanged();
                    }
                });
    }

    /**
     * Binds a sound slot with a play control. The SoundInfo use type tracks what a tap started: 2
     * while a download started by play runs, 1 after a download started by the button finishes, 3
     * while the apply animation runs, and 0 otherwise. The download listener, the play tap, the
     * item tap and the button tap read and change that value together with the download type.
     */
    private void bindSoundView(final MarketViewHolder viewHolder, final int itemId,
                               final int playId,
                               final T t, int position) {
        if (((SoundInfo) t).isShowPlay()) {
            viewHolder.setViewVisibility(playId, View.VISIBLE);
            // While a download started by play runs (use type 2), the loading icon shows in place
            // of the play icon.
            showSoundPlay(viewHolder, itemId, ((SoundInfo) t).getUseType() != 2);
        } else {
            viewHolder.setViewVisibility(playId, View.GONE);
        }

        OnDownListener downListener = new OnDownListener() {

            @Override
            public void onDownStart() {
                // A download started by play sets the item to not downloaded when it starts, so
                // the market button keeps its idle look. Other downloads reset the progress bar.
                if (((SoundInfo) t).getUseType() != 2)
                    viewHolder.setMarketProgress(itemId, 0);
                else
                    t.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
            }

            @Override
            public void onDownProgress(final long downSize, final long total) {
                ImeApplication.getInstance().getGloableHandler().post(
                        new Runnable() {

                            @Override
                            public void run() {
                                viewHolder.setMarketProgress(itemId, (int) (downSize * 100 / total));
                            }
                        });

            }

            @Override
            public void onDownFinish() {
                // A download started by play restores the play icon, reports to the host and then
                // plays the new file at once.
                if (((SoundInfo) t).getUseType() == 2) {
                    t.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
                    ((SoundInfo) t).setUseType(0);
                    ImeApplication.getInstance().getGloableHandler().post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    showSoundPlay(viewHolder, itemId, true);
                                }
                            });
                    if (mFragment != null) {
                        mFragment.afterDownload(t);
                    } else if (mActivity != null) {
                        mActivity.afterDownload(t);
                    }
                    CustomSoundManager.getVoiceManagerInstances(mContext).
                            playText(mSoundPath + t.getFileName());
                } else {
                    // A download started by the button sets use type 1. The play tap then treats
                    // the sound as ready to play.
                    t.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
                    ((SoundInfo) t).setUseType(1);
                    if (mFragment != null) {
                        mFragment.afterDownload(t);
                    } else if (mActivity != null) {
                        mActivity.afterDownload(t);
                    }

                    ImeApplication.getInstance().getGloableHandler().post(
                            new Runnable() {

                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });
                }

            }

            @Override
            public void onDownResume() {

            }

            @Override
            public void onDownPause() {

            }

            @Override
            public void onDownStop() {
                // A stop always clears the use type as well, so a later play tap can start a new
                // download.
                viewHolder.setMarketProgress(itemId, 0);
                t.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                ((SoundInfo) t).setUseType(0);
                ImeApplication.getInstance().getGloableHandler().post(
                        new Runnable() {

                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
            }

            @Override
            public void onDownError() {
                // For a download started by play, the download type is left as it stands:
                // onDownStart already set it to not downloaded. Only the use type and the play
                // icon are restored.
                if (((SoundInfo) t).getUseType() == 2) {
                    ((SoundInfo) t).setUseType(0);

                    ImeApplication.getInstance().getGloableHandler().post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    showSoundPlay(viewHolder, itemId, true);
                                    notifyDataSetChanged();
                                    if (!NetworkUtils.isNetworkAvailable()) {
                                        ToastUtils.showNoNetworkToast();
                                    }
                                }
                            });
                } else {
                    t.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                    ((SoundInfo) t).setUseType(0);
                    ImeApplication.getInstance().getGloableHandler().post(
                            new Runnable() {

                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                    if (!NetworkUtils.isNetworkAvailable()) {
                                        ToastUtils.showNoNetworkToast();
                                    }
                                }
                            });
                }
            }
        };

        // Reattaches a running download to this holder, as bindView does. It has to run before the
        // display type is worked out below, because it can change the download type.
        Downloader downloader = DownloadManager.getInstance(mContext).getDownloaderByUrl(
                t.getDownloadUrl());
        if (downloader != null) {
            t.setDownloadType(MarketItemView.DOWNLOADING_TYPE);
            downloader.setDownloadListener(downListener);
        }

        viewHolder.setMarketPreview(itemId, t, mItemColumns);
        viewHolder.setMarketItemTitle(itemId, t.getName());

        viewHolder.setPlayView(playId, new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked in this order: a download in progress is ignored first, then anything
                // with a nonzero use type or already downloaded plays the local file. Only then is
                // a network check made before a download starts.
                if (((SoundInfo) t).getUseType() == 2 || t.getDownloadType() == MarketItemView.DOWNLOADING_TYPE) {
                    // a download is already running; ignore the tap
                } else if (((SoundInfo) t).getUseType() != 0 || t.getDownloadType() == MarketItemView.DOWNLOADED_TYPE) {
                    // Plays from the sound directory. After a button download (use type 1) this
                    // works even though the item was never played before.
                    CustomSoundManager.getVoiceManagerInstances(mContext).
                            playText(mSoundPath + t.getFileName());
                } else if (!NetworkUtils.isNetworkAvailable() && t.getDownloadType() != MarketItemView.DOWNLOADED_TYPE) {
                    ToastUtils.showNoNetworkToast();
                } else {
                    ((SoundInfo) t).setUseType(2);
                    showSoundPlay(viewHolder, itemId, false);
                    viewHolder.setDownloaderFileTask(t.getDownloadUrl(),
                            ImeApplication.getInstance().mSoundDexPath + File.separator, t.getFileName(),
                            t.getNetId(), "sound", downListener);
                }

            }
        });

        // Works out the state the button shows without changing the item. A raw type of 2 with use
        // type 0 shows as 0, and a raw type of 1 with use type 2 shows as 0.
        int type = t.getDownloadType();
        if (type == 2 && ((SoundInfo) t).getUseType() == 0) {
            type = 0;
        } else if (type == 1 && ((SoundInfo) t).getUseType() == 2) {
            type = 0;
        }
        viewHolder.setMarketDownloadType(itemId, type, false);
        // A tap on the item shows the play control rather than starting a download. It first runs
        // the same input method checks as the button.
        viewHolder.setMarketOnClickListener(itemId, new OnClickListener() {
            @Override
            public void onClick(final View v) {

                if (mFragment != null && !UncachedInputMethodManagerUtils.isThisImeEnabled(mFragment.getActivity(), ((ColorKeyCenterActivity) mFragment.getActivity()).mImm)) {
                    ((ColorKeyCenterActivity) mFragment.getActivity()).invokeLanguageAndInputSettings();
                    ((ColorKeyCenterActivity) mFragment.getActivity()).mHandler.startPollingImeSettings();
                    ToastUtils.showToast(mFragment.getContext(), R.string.activate_colorkey);
                    return;
                } else if (mActivity != null && !UncachedInputMethodManagerUtils.isThisImeEnabled(mContext, mActivity.mImm)) {
                    mActivity.invokeLanguageAndInputSettings();
                    mActivity.mHandler.startPollingImeSettings();
                    ToastUtils.showToast(mContext, R.string.activate_colorkey);
                    return;
                } else if (mFragment != null && !UncachedInputMethodManagerUtils.isThisImeCurrent(mFragment.getContext(), ((ColorKeyCenterActivity) mFragment.getActivity()).mImm)) {
                    ((ColorKeyCenterActivity) mFragment.getActivity()).invokeInputMethodPicker();
                    ToastUtils.showToast(mFragment.getContext(), R.string.choose_colorkey);
                    return;
                } else if (mActivity != null && !UncachedInputMethodManagerUtils.isThisImeCurrent(mContext, mActivity.mImm)) {
                    mActivity.invokeInputMethodPicker();
                    ToastUtils.showToast(mContext, R.string.choose_colorkey);
                    return;
                }


                if (t instanceof SoundInfo) {
                    AnalyticsUtils.getInstance(mContext).
                            standardClickEvent("resource_event",
                                    "sound_detail_click_id_" + t.getNetId());
                }
                // Uses whatever page index mPosition holds at the moment. This listener never
                // changes it.
                MarketTLogUtils.getInstance().analyticsTlogByPageIndex(mPosition, "detail_show", "show");

                // The two host checks return before any view changes, so nothing touches the row
                // of a host that is going away.
                if (mFragment != null && (mFragment.getActivity().isFinishing() || mFragment.getActivity().isDestroyed()))
                    return;

                if (mActivity != null && (mActivity.isFinishing() || mActivity.isDestroyed()))
                    return;

                ((SoundInfo) mSoundList.get(position)).setIsShowPlay(true);

                // The show-play flag set just above is read from the list at click time, by this
                // slot's item index. The next bind of this slot uses it to show the play control.
                viewHolder.setViewVisibility(playId, View.VISIBLE);
                showSoundPlay(viewHolder, itemId, true);
            }
        });

        // Runs when the apply animation ends. It settles the item as downloaded, hands it to the
        // host's afterAnim and hides the play control. The fragment host must be a SoundFragment,
        // because it is cast to one.
        MarketViewHolder.onAnimFinishListener animFinishListener = new MarketViewHolder.onAnimFinishListener() {
            @Override
            public void onFinish(BaseInfo info) {
                info.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
                if (mFragment != null) {
                    ((SoundFragment) mFragment).afterAnim((SoundInfo) info);
                } else if (mActivity != null) {
                    mActivity.afterAnim((SoundInfo) info);
                }
                viewHolder.setViewVisibility(playId, View.GONE);
            }
        };

        // Same input method checks as the item tap. On success the play control is always hidden,
        // and the slot moves on according to use type and download type.
        viewHolder.setMarketButtonOnClickListener(itemId,
                t.getDownloadType() == MarketItemView.DOWNLOADING_TYPE ? true : false,
                new OnClickListener() {

                    @Override
                    public void onClick(final View v) {

                        if (mFragment != null && !UncachedInputMethodManagerUtils.isThisImeEnabled(mFragment.getContext(), ((ColorKeyCenterActivity) mFragment.getActivity()).mImm)) {
                            ((ColorKeyCenterActivity) mFragment.getActivity()).invokeLanguageAndInputSettings();
                            ((ColorKeyCenterActivity) mFragment.getActivity()).mHandler.startPollingImeSettings();
                            ToastUtils.showToast(mFragment.getContext(), R.string.activate_colorkey);
                            return;
                        } else if (mActivity != null && !UncachedInputMethodManagerUtils.isThisImeEnabled(mContext, mActivity.mImm)) {
                            mActivity.invokeLanguageAndInputSettings();
                            mActivity.mHandler.startPollingImeSettings();
                            ToastUtils.showToast(mContext, R.string.activate_colorkey);
                            return;
                        } else if (mFragment != null && !UncachedInputMethodManagerUtils.isThisImeCurrent(mFragment.getContext(), ((ColorKeyCenterActivity) mFragment.getActivity()).mImm)) {
                            ((ColorKeyCenterActivity) mFragment.getActivity()).invokeInputMethodPicker();
                            ToastUtils.showToast(mFragment.getContext(), R.string.choose_colorkey);
                            return;
                        } else if (mActivity != null && !UncachedInputMethodManagerUtils.isThisImeCurrent(mContext, mActivity.mImm)) {
                            mActivity.invokeInputMethodPicker();
                            ToastUtils.showToast(mContext, R.string.choose_colorkey);
                            return;
                        } else {
                            if (mActivity != null) {
                                SharedPreferencesUtils.put("sound_need_fresh", true);
                            }

                            // Clears the play control before any state change, so a tap while
                            // previewing ends the preview view.
                            viewHolder.setViewVisibility(playId, View.GONE);
                            ((SoundInfo) t).setIsShowPlay(false);
                            // A downloaded item with use type 0 starts the apply animation: it is
                            // marked downloading with use type 3 until the animation ends.
                            if (((SoundInfo) t).getUseType() == 0 && t.getDownloadType() == MarketItemView.DOWNLOADED_TYPE) {
                                mSoundList.get(position).setDownloadType(MarketItemView.DOWNLOADING_TYPE);
                                ((SoundInfo) t).setUseType(3);
                                viewHolder.starMarketDownloadAnim(itemId, animFinishListener, t);
                            } else if (((SoundInfo) t).getUseType() == 3 && t.getDownloadType() == MarketItemView.DOWNLOADING_TYPE) {
                                ((SoundInfo) t).setUseType(0);
                                // A second tap during the animation (use type 3 while downloading)
                                // cancels it and returns the item to downloaded with use type 0.
                                mSoundList.get(position).setDownloadType(MarketItemView.DOWNLOADED_TYPE);
                            } else if (t.getDownloadType() == MarketItemView.UNDOWNLOADED_TYPE) {
                                // Starting a download needs the network. Without it the tap shows
                                // a toast and returns before any state change or redraw.
                                if (!NetworkUtils.isNetworkAvailable()) {
                                    ToastUtils.showNoNetworkToast();
                                    return;
                                }

                                t.setDownloadType(MarketItemView.DOWNLOADING_TYPE);

                                if (t instanceof SoundInfo) {
                                    MarketTLogUtils.getInstance().analyticsTlogMarketDownloadAndApply("download",
                                            "sound_" + t.getNetId(), "direct");
                                    viewHolder.setDownloaderFileTask(t.getDownloadUrl(),
                                            ImeApplication.getInstance().mSoundDexPath + File.separator, t.getFileName(),
                                            t.getNetId(), "sound", downListener);
                                }
                            } else {
                                // Any other state, such as a button-downloaded item with use type
                                // 1, stops a running download if one is found and resets the item
                                // to not downloaded.
                                Downloader downloader = DownloadManager.getInstance(mContext)
                                        .getDownloaderByUrl(t.getDownloadUrl());
                                if (downloader != null) {
                                    downloader.stop();
                                }
                                t.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                            }
                            // Every branch after the checks, except the no-network return, ends
                            // with a redraw from the updated item state.
                            notifyDataSetChanged();
                        }
                    }
                });

    }

    /**
     * Shows exactly one of the play and loading icons inside the given slot. isShow true shows the
     * play icon, and false shows the loading spinner.
     */
    private void showSoundPlay(MarketViewHolder viewHolder, int parentId, boolean isShow) {
        int playId;
        int loadId;
        if (isShow) {
            playId = R.id.iv_play;
            loadId = R.id.iv_loading;
        } else {
            playId = R.id.iv_loading;
            loadId = R.id.iv_play;
        }
        viewHolder.setPlayViewVisibility(parentId,
                playId, View.VISIBLE);
        viewHolder.setPlayViewVisibility(parentId,
                loadId, View.GONE);
    }

    /**
     * A null list is ignored and the current items stay. Any other list goes through
     * setSoundItems, so an empty list becomes one placeholder row.
     */
    public void setItems(List<T> items) {
        if (items != null) {
            setSoundItems(items);
        }
    }

    /**
     * Clears the play control flag on every real item, skipping the null placeholder. The change
     * shows at the next bind.
     */
    public void resetShowPlayType() {
        for (T t : mSoundList) {
            if (t != null && ((SoundInfo) t).isShowPlay()) {
                ((SoundInfo) t).setIsShowPlay(false);
            }
        }
    }

    /**
     * An empty list stores a single null, so getCount returns 1 and that row shows the empty-state
     * message. A null list argument throws on size().
     */
    public void setSoundItems(List<T> items) {
        mSoundList.clear();
        if (items.size() > 0) {
            mSoundList.addAll(items);
        } else {
            mSoundList.add(null);
        }
    }

    /**
     * Unlike setSoundItems, an empty list leaves the adapter with zero rows and no placeholder.
     */
    public void setNoLimitSoundItems(List<T> items) {
        mSoundList.clear();
        if (items.size() > 0) {
            mSoundList.addAll(items);
        }

    }

    /**
     * Hides the left slot and shows the empty-state view with the given message. A tap on it calls
     * the fragment's go2faceBook, and does nothing for an activity host.
     */
    private void prepareNullItemView(MarketViewHolder viewHolder, String message) {
        View nullItemView = viewHolder.getView(R.id.null_item_layout);
        nullItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) {
                    mFragment.go2faceBook(mContext);
                }
            }
        });
        viewHolder.setViewVisibility(R.id.single_market_item, View.INVISIBLE);
        nullItemView.setVisibility(View.VISIBLE);
        ((TextView) viewHolder.getView(R.id.null_item_mes)).setText(message);
    }

    /**
     * Undoes prepareNullItemView on a recycled row: it shows the left slot and hides the
     * empty-state view.
     */
    private void hideNullItemView(MarketViewHolder viewHolder) {
        viewHolder.setViewVisibility(R.id.single_market_item, View.VISIBLE);
        viewHolder.setViewVisibility(R.id.null_item_layout, View.INVISIBLE);
    }

    /**
     * Stores the flag only. Nothing in this class reads it.
     */
    public void setIsHideTitle(boolean isHide) {
        mIsHideTitle = isHide;
    }

    /**
     * Logs an apply event for sound items only. Other item types are ignored.
     */
    private void analyticsTlogByInfo(T info) {
        if (info instanceof SoundInfo) {
            MarketTLogUtils.getInstance().analyticsTlogMarketDownloadAndApply("apply",
                    "sound_" + info.getNetId(), "direct");
        }
    }
}

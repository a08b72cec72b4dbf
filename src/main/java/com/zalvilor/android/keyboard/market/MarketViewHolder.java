/*
 * Binds one market list row (a theme, emoji, sound or sticker item) to its views, following the
 * adapter view-holder pattern. get either inflates a new row or takes back the holder stored in a
 * recycled row's tag, and getView caches each child lookup by id so later setters skip
 * findViewById. Most setters return the holder so calls can be chained on one row.
 * setDownloaderFileTask starts a download through DownloadManager, or reattaches a listener to one
 * already running for the same URL. starMarketDownloadAnim fills the row's progress bar from 0 to
 * 100 and then notifies the caller.
 */
package com.zalvilor.android.keyboard.market;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.download.DownloadManager;
import com.android.download.Downloader;
import com.bumptech.glide.Glide;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.utils.AnalyticsUtils;
import com.zalvilor.android.keyboard.view.MarketItemView;

public class MarketViewHolder {
    /*
     * 下载动画
     */
    private static final int ANIM_DURATION = 1000;

    /*
     * 进度分为100
     */
    private static final int PROGRESS_MAX = 100;
    private int mItemColumns = 2;
    private Context mContext;
    private View mConverterView;
    /**
     * Cache of child views keyed by id, filled lazily by getView; if an id is not found, null is
     * stored and the lookup is repeated on the next call.
     */
    private SparseArray<View> mViews;
    /**
     * Adapter position last passed to get; it is overwritten each time the row is reused.
     */
    private int mPosition;

    /**
     * parent and layoutId are accepted but not stored; only the inflated root, the context and the
     * position are kept.
     */
    public MarketViewHolder(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        mConverterView = convertView;
        this.mContext = context;
        // get reads this tag back on reuse, so every row passed to get as convertView must have
        // come through this constructor.
        mConverterView.setTag(this);
    }

    /**
     * A non-null convertView must carry a MarketViewHolder tag, or the cast throws; a reused
     * holder keeps the context it was first built with.
     */
    public static synchronized MarketViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            // attachToRoot is false, so the parent's layout params are applied but the adapter
            // itself adds the row.
            View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            MarketViewHolder holder = new MarketViewHolder(context, view, parent, layoutId, position);
            return holder;
        } else
            {
            MarketViewHolder holder = (MarketViewHolder)convertView.getTag();
            // Only the position changes on reuse; the cached child views stay valid because the
            // root view is the same.
            holder.mPosition = position;
            return holder;
        }
    }

    /**
     * The cast is unchecked, so a wrong expected type fails with ClassCastException at the
     * caller's assignment, not here.
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConverterView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConverterView() {
        return mConverterView;
    }

    public MarketViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public MarketViewHolder setVisibility(int viewId, int visibility) {
        View view = getView(viewId);
        view.setVisibility(visibility);
        return this;
    }

    /**
     * Same effect as setVisibility.
     */
    public MarketViewHolder setViewVisibility(int viewId, int visibility) {
        View view = getView(viewId);
        view.setVisibility(visibility);
        return this;
    }

    public MarketViewHolder setPlayViewVisibility(int viewId, int playviewId, int visibility) {
        View view = getView(viewId);
        // The play view is looked up inside the view for viewId and is not added to the cache.
        View playView = view.findViewById(playviewId);
        playView.setVisibility(visibility);
        return this;
    }

    /**
     * Downloads are de-duplicated by URL. If DownloadManager already holds a downloader for the
     * URL, only its listener is swapped, so a recycled row redirects callbacks to its new listener
     * and no second download starts.
     */
    public MarketViewHolder setDownloaderFileTask(String downloadUrl, String downloadPath, String name, int netId, String requestType,
            Downloader.OnDownListener onDownListener) {
        // Only "sticker" is saved as a .zip; theme, emoji, sound and any other requestType fall
        // through to the .apk download below. A null requestType throws here. An unrecognised
        // requestType logs no event but still downloads.
        if (requestType.equals("theme")) {
            // The event label joins the type and the id; for example, netId 42 gives
            // "theme_download_id_42".
            AnalyticsUtils.getInstance(mContext).standardClickEvent("resource_event", "theme_download_id_" + netId);
        } else if (requestType.equals("emoji")) {
            AnalyticsUtils.getInstance(mContext).standardClickEvent("resource_event", "emoji_download_id_" +
                    netId);
        } else if (requestType.equals("sound")) {
            AnalyticsUtils.getInstance(mContext).standardClickEvent("resource_event", "sound_download_id_" +
                    netId);
        } else if (requestType.equals("sticker")) {
            AnalyticsUtils.getInstance(mContext).standardClickEvent("resource_event", "sticker_download_id_" +
                    netId);
            Downloader downloader = DownloadManager.getInstance(mContext).getDownloaderByUrl(downloadUrl);
            if (downloader == null) {
                // For example, name "hearts" is saved as "hearts.zip" under downloadPath.
                Downloader newDownloader = new Downloader(mContext, downloadUrl, downloadPath, name + ".zip",
                        onDownListener);
                DownloadManager.getInstance(mContext).download(newDownloader);
            } else {
                downloader.setDownloadListener(onDownListener);
            }
            return this;
        }
        Downloader downloader = DownloadManager.getInstance(mContext).getDownloaderByUrl(downloadUrl);
        if (downloader == null) {
            // For example, name "blue" is saved as "blue.apk".
            Downloader newDownloader = new Downloader(mContext, downloadUrl, downloadPath, name + ".apk", onDownListener);
            DownloadManager.getInstance(mContext).download(newDownloader);
        } else {
            downloader.setDownloadListener(onDownListener);
        }
        return this;
    }

    public MarketViewHolder setMarketItemTitle(int viewId, String title) {
        MarketItemView view = getView(viewId);
        view.setTitle(title);
        return this;
    }

    /**
     * Themes use the single-type setter; every other kind of item uses setDownloadType.
     */
    public MarketViewHolder setMarketDownloadType(int viewId, int downloadType, boolean isTheme) {
        MarketItemView view = getView(viewId);
        if (isTheme) {
            view.setOneDownloadType(downloadType);
        } else {
            view.setDownloadType(downloadType);
        }
        return this;
    }

    /**
     * 动画完成
     */
    public interface onAnimFinishListener {

        void onFinish(BaseInfo baseInfo);
    }

    /**
     * 动画
     * @param viewId
     * @param onAnimFinishListener
     * @param baseInfo
     */
    public void starMarketDownloadAnim(final int viewId, final onAnimFinishListener onAnimFinishListener, final
    BaseInfo baseInfo) {
        // Runs from 0 to 100 over 1000 ms with an accelerating curve, so the bar moves slowly at
        // first and fastest near the end.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, PROGRESS_MAX);
        valueAnimator.setDuration(ANIM_DURATION);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // getAnimatedValue returns a boxed Integer, which is unboxed here for the int
                // progress.
                int progress = (int)animation.getAnimatedValue();
                setMarketProgress(viewId, progress);
                // The int animator ends on exactly PROGRESS_MAX, so onFinish runs on the closing
                // frame, once the bar shows full.
                if (PROGRESS_MAX == progress) {
                    // download type 2 means the item is already downloaded
                    if (onAnimFinishListener != null && baseInfo.getDownloadType() != MarketItemView.DOWNLOADED_TYPE) {
                        // The download type is read when the animation ends, not when it starts. A
                        // null listener short-circuits the check, so baseInfo is not touched in
                        // that case.
                        onAnimFinishListener.onFinish(baseInfo);
                    }
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * Themes use a radio-style check that also takes the edit flag; other items use a plain
     * checked state.
     */
    public MarketViewHolder setMarketChecked(int viewId, boolean isChecked, boolean isTheme, boolean isEdit) {
        MarketItemView view = getView(viewId);
        if (isTheme) {
            view.setRadioChecked(isChecked, isEdit);
        } else {
            view.setChecked(isChecked);
        }
        return this;
    }

    public MarketViewHolder setMarketEdit(int viewId, boolean isEdit, boolean visibleState) {
        MarketItemView view = getView(viewId);
        view.setIsEditState(isEdit, visibleState);
        return this;
    }

    public MarketViewHolder setMarketEditSelected(int viewId, boolean marketEditSelected) {
        MarketItemView view = getView(viewId);
        view.setEditSelected(marketEditSelected);
        return this;
    }

    /**
     * Sets the plain checked state, matching the non-theme branch of setMarketChecked.
     */
    public MarketViewHolder setCheckSelected(int viewId, boolean marketEditSelected) {
        MarketItemView view = getView(viewId);
        view.setChecked(marketEditSelected);
        return this;
    }

    public MarketViewHolder setMarketOnClickListener(int viewId, View.OnClickListener listener) {
        MarketItemView view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public MarketViewHolder setMarketButtonOnClickListener(int viewId, boolean isDownLoadIng, View.OnClickListener
            listener) {
        MarketItemView view = getView(viewId);
        // isDownLoadIng tells the item view which of its buttons receives the listener.
        view.setMarketButtonOnclick(listener, isDownLoadIng);
        return this;
    }

    public View getMarketButton(int viewId, boolean isDownLoadIng) {
        MarketItemView view = getView(viewId);
        // The flag selects which button is returned, matching setMarketButtonOnClickListener.
        return view.getMarketButton(isDownLoadIng);
    }

    public MarketViewHolder setStickerButtonOnClickeListener(int viewId, View.OnClickListener listener) {
        MarketItemView view = getView(viewId);
        view.setStickerButtonOnClick(listener);
        return this;
    }

    public MarketViewHolder setMarketProgress(int viewId, int progress) {
        MarketItemView view = getView(viewId);
        view.setProgress(progress);
        return this;
    }

    /**
     * Only a two-column grid resizes the preview: its height is set to
     * MarketItemView.computeImageWidth. Any other column count leaves the layout height unchanged.
     */
    public MarketViewHolder setMarketPreview(int viewId, BaseInfo baseInfo, int itemColumns) {
        MarketItemView view = getView(viewId);
        ImageView previewImageView = view.getPreviewImageView();
        if (itemColumns == 2) {
            ViewGroup.LayoutParams layoutParams = previewImageView.getLayoutParams();
            layoutParams.height = MarketItemView.computeImageWidth(mContext);
            previewImageView.setLayoutParams(layoutParams);
        }
        String url;
        // Downloaded items prefer the local preview file, and others use the network URL. If the
        // chosen path is null or empty, the network URL is used, so a downloaded item with no
        // stored file still shows its online preview.
        if (baseInfo.getDownloadType() == MarketItemView.DOWNLOADED_TYPE) {
            url = baseInfo.getPreviewFilePath();
        } else {
            url = baseInfo.getPreviewNetUrl();
        }
        if (TextUtils.isEmpty(url)) {
            url = baseInfo.getPreviewNetUrl();
        }
        // The preview image view is switched to software rendering before the image is loaded into
        // it.
        previewImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The placeholder drawable is shown until Glide finishes loading, then the image
        // cross-fades in; the load is tied to the holder's context.
        Glide.with(mContext)
                .load(url)
                .crossFade()
                .placeholder(R.drawable.colorkey_theme)
                .into(previewImageView);
        return this;
    }

    /**
     * Gives the play view the same computed height as a two-column preview, so the overlay matches
     * the image size.
     */
    public MarketViewHolder setPlayView(int playViewId, View.OnClickListener listener) {
        View view = getView(playViewId);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = MarketItemView.computeImageWidth(mContext);
        view.setLayoutParams(layoutParams);
        view.setOnClickListener(listener);
        return this;
    }

    public MarketViewHolder setMarketPreview(int viewId, BaseInfo baseInfo) {
        // Passing 1 column skips the height change and only loads the image.
        return setMarketPreview(viewId, baseInfo, 1);
    }
}

/*
 * Detail screen for one market item, read as a serialized BaseInfo from the "data" extra, that
 * shows its name, a detail image and a banner, and drives its download. On open it re-attaches to
 * any download the DownloadManager already runs for the same URL, so progress keeps showing after
 * the screen is reopened. The item's download type drives updateState, which switches between the
 * download button and the progress bar. Downloader callbacks post their work to the application's
 * global handler, which changes the views and shared state. When the download finishes, the zip is
 * unpacked and the sticker is written to the database. On error or stop the item goes back to "not
 * downloaded" so a tap starts a fresh download.
 */
package com.zalvilor.android.keyboard.market;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.download.DownloadManager;
import com.android.download.Downloader;
import com.android.inputmethod.latin.utils.MarketTLogUtils;
import com.bumptech.glide.Glide;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.palettes.sticker.StickerFactory;
import com.zalvilor.android.keyboard.sticker.NetStickerInfo;
import com.zalvilor.android.keyboard.sticker.StickerDbOperator;
import com.zalvilor.android.keyboard.utils.AnalyticsUtils;
import com.zalvilor.android.keyboard.utils.NetworkUtils;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;
import com.zalvilor.android.keyboard.utils.ToastUtils;
import com.zalvilor.android.keyboard.view.MarketItemView;

import java.io.File;

public class MarketDetailActivity extends Activity implements Downloader.OnDownListener {

    private BaseInfo mBaseInfo;
    private ImageView mDetailIv;
    private ImageView mBannerIv;
    private StickerFactory mDataFactory;
    private ImageButton mDownloadBtn;
    private Downloader mDownloader;
    private ProgressBar mDownloadBar;
    private ImageButton mStopBtn;
    /**
     * Values of the "type" extra: opened from the list or from the carousel.
     */
    public static final int SOURCE_LIST_TYPE = 0;
    public static final int SOURCE_SWITCH_TYPE = 1;

    private int mSourceType = SOURCE_LIST_TYPE;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_detail);
        mBaseInfo = (BaseInfo) getIntent().getSerializableExtra("data");
        mSourceType = getIntent().getIntExtra("type", SOURCE_LIST_TYPE);
        initView();
        initData();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_name)).setText(R.string.market_detail_title);
        mBannerIv = (ImageView) findViewById(R.id.iv_market_preview);
        mDownloadBtn = (ImageButton) findViewById(R.id.btn_market_download);
        mStopBtn = (ImageButton) findViewById(R.id.stop);
        mDownloadBar = (ProgressBar) findViewById(R.id.pb_download);
        findViewById(R.id.btn_layout_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opened from the carousel and a download was started or re-attached,
                // RESULT_OK is returned with the incoming intent, so the caller can refresh that
                // item.
                if(mSourceType == SOURCE_SWITCH_TYPE && mDownloader != null) {
                    setResult(RESULT_OK, getIntent());
                }
                finish();
            }
        });
        mDetailIv = (ImageView) findViewById(R.id.iv_market_detail);
    }

    // download type: 0 = not downloaded, 1 = downloading, otherwise done
    private void updateState() {
        // "Not downloaded" shows the selected download button, "downloading" swaps in the progress
        // layout, and every other type shows the deselected button with a done icon.
        if(mBaseInfo.getDownloadType() == MarketItemView.UNDOWNLOADED_TYPE) {
            findViewById(R.id.layout_download).setSelected(true);
            findViewById(R.id.layout_download).setVisibility(View.VISIBLE);
            mDownloadBtn.setImageResource(R.drawable.ic_sticker_download);
            findViewById(R.id.layout_progress).setVisibility(View.GONE);
        } else if (mBaseInfo.getDownloadType() == MarketItemView.DOWNLOADING_TYPE) {
            findViewById(R.id.layout_download).setVisibility(View.GONE);
            findViewById(R.id.layout_progress).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_progress).setVisibility(View.GONE);
            findViewById(R.id.layout_download).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_download).setSelected(false);
            mDownloadBtn.setImageResource(R.drawable.ic_sticker_done_white);
        }
    }

    private void initData() {
        int[] colors = getResources().getIntArray(R.array.tab_item_color);
        // The tab bar takes the third entry of the tab colour array, so that array needs at least
        // three colours.
        findViewById(R.id.market_tab).setBackgroundColor(colors[2]);

        ((TextView) findViewById(R.id.tv_market_name)).setText(mBaseInfo.getName());
        mDataFactory = new StickerFactory(this);
        // A downloader already registered for this URL means a download is still running: this
        // screen becomes its listener and the item is marked as downloading before the first
        // updateState.
        mDownloader = DownloadManager.getInstance(this)
                .getDownloaderByUrl(mBaseInfo.getDownloadUrl());
        if(mDownloader != null) {
            mDownloader.setDownloadListener(this);
            mBaseInfo.setDownloadType(MarketItemView.DOWNLOADING_TYPE);
        }
        updateState();
        findViewById(R.id.btn_market_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection only a toast is shown; a download starts only when
                // the item is not downloaded and no downloader is attached, so repeated taps don't
                // queue duplicates.
                if(!NetworkUtils.isNetworkAvailable())
                    ToastUtils.showNoNetworkToast();
                else if(mBaseInfo.getDownloadType() == MarketItemView.UNDOWNLOADED_TYPE){
                    if( mDownloader == null) {
                        // The file is saved in the application's sticker directory as the item's
                        // file name plus ".zip".
                        mDownloader = new Downloader(MarketDetailActivity.this,
                                mBaseInfo.getDownloadUrl(),
                                ImeApplication.getInstance().mStickerDexPath + File.separator,
                                mBaseInfo.getFileName() + ".zip", MarketDetailActivity.this);
                        // The new type only reaches the views when onDownStart posts updateState.
                        mBaseInfo.setDownloadType(MarketItemView.DOWNLOADING_TYPE);
                        AnalyticsUtils.getInstance(MarketDetailActivity.this)
                                .standardClickEvent("resource_event", "sticker_download_id_" + mBaseInfo.getNetId());

                        MarketTLogUtils.getInstance().analyticsTlogMarketDownloadAndApply("download", "sticker_" + mBaseInfo.getNetId(), "detail");
                        DownloadManager.getInstance(MarketDetailActivity.this).download(mDownloader);
                    }
                }
            }
        });
        findViewById(R.id.stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when no download is attached.
                if(mDownloader != null) {
                    mDownloader.stop();
                }
            }
        });
        // The detail image and the banner load on their own; a failed banner keeps its loading
        // picture.
        Glide.with(this).load(mBaseInfo.getDetailsImg()).placeholder(R.drawable.img_sticker_loading)
                .error(R.drawable.img_sticker_loadingfiled).into(mDetailIv);
        Glide.with(this).load(mBaseInfo.getLoopImageUrl()).placeholder(R.drawable.img_sticker_banner_loading)
                .error(R.drawable.img_sticker_banner_loading).into(mBannerIv);
    }

    @Override
    public void onDownStart() {
        ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
            @Override
            public void run() {
                updateState();
                // The bar starts from zero for each new download.
                mDownloadBar.setProgress(0);
            }
        });
    }

    @Override
    public void onDownProgress(final long progress, final long total) {
        ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
            @Override
            public void run() {
                // Progress is multiplied before dividing so integer math keeps the percentage: 512
                // of 2048 bytes gives 51200 / 2048 = 25; dividing first would give 0.
                mDownloadBar.setProgress((int) (progress * 100 / total));

            }
        });
    }

    @Override
    public void onDownPause() {

    }

    @Override
    public void onDownResume() {

    }

    @Override
    public void onDownFinish() {
        ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
            @Override
            public void run() {
                // Marked as done before unzipping, so the done icon shows while the archive is
                // being unpacked.
                mBaseInfo.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
                updateState();
                mDataFactory.unZip(mBaseInfo.getFileName(), mBaseInfo.getFilePath(), new StickerFactory.ZipCallback() {
                    @Override
                    public void zipReady(String unzipPath) {
                        // Flags that the sticker tabs need rebuilding.
                        SharedPreferencesUtils.put("sticker_tabs_changed", true);
                        // The cast expects this item to be a NetStickerInfo; its preview path is
                        // set to the preview's network URL, and the record is inserted with the
                        // unzip path.
                        NetStickerInfo stickerInfo = (NetStickerInfo) mBaseInfo;
                        stickerInfo.setPreviewFilePath(mBaseInfo.getPreviewNetUrl());
                        stickerInfo.setUnzipPath(unzipPath);
                        StickerDbOperator.insert(ImeApplication.getInstance(), stickerInfo);
                    }

                    @Override
                    public void zipFailed() {
                        // Nothing was installed: back to "not downloaded", so a tap downloads again.
                        onDownError();
                    }
                });
            }
        });

    }

    @Override
    public void onDownError() {
        ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
            @Override
            public void run() {
                // Dropping the downloader lets the next tap create a new one, since the click
                // handler only starts a download while mDownloader is null.
                mBaseInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                mDownloader = null;
                updateState();
            }
        });
    }

    @Override
    public void onDownStop() {
        ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
            @Override
            public void run() {
                // Same reset as an error: not downloaded, no downloader, button shown again.
                mBaseInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                mDownloader = null;
                updateState();
            }
        });
    }
}

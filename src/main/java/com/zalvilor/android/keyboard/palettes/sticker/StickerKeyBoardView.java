/*
 * Shows stickers in a grid inside the keyboard, switches between a loading bar, the grid and a
 * failure view, and shares the sticker a user taps. setStickerFactory stores the factory, send
 * type and action listener, so it must be called before the recent, trending or imoji paths, or a
 * tap. Data comes either straight from the factory (recent, downloaded category, search) or
 * through the OnUpdateUIListener callbacks. Those callbacks post their UI changes to the
 * application's global handler. A tap queues an ImageDecodeTask; when decoding succeeds, send
 * picks the target app and MIME type from the local file and records the sticker as recent.
 */
package com.zalvilor.android.keyboard.palettes.sticker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.HapticFeedbackManager;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.adapter.OnItemClickListerner;
import com.zalvilor.android.keyboard.adapter.StickerRecyclerAdapter;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.palettes.PalettesFailedView;
import com.zalvilor.android.keyboard.theme.SelfDefineTheme;
import com.zalvilor.android.keyboard.utils.ShareUtils;
import com.zalvilor.android.keyboard.utils.ToastUtils;
import com.zalvilor.android.keyboard.view.RecycleViewDivider;

import io.imoji.sdk.ApiTask;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 贴纸面板
 * 
 *        以网格显示贴纸，处理加载状态并发送所选贴纸
 */

public class StickerKeyBoardView extends FrameLayout implements OnUpdateUIListener<StickerInfo>,
		OnItemClickListerner<StickerInfo> {

	private RecyclerView mRecylerView;

	private StickerRecyclerAdapter mAdapter;

	private StickerFactory mDataFactory;

	private PalettesFailedView mFailedView;

	private ProgressBar mLoadingBar;

	/**
	 * Grid column counts: 4 in portrait and 5 in landscape, chosen once in initView.
	 */
	private static final int PORTRAIT_COUNT = 4;

	private static final int LANDSCAPE_COUNT = 5;

	private int mColumnCount = PORTRAIT_COUNT;

	/**
	 * Passed to every adapter through setGifType and to each ImageDecodeTask, so it decides which
	 * form of a sticker is decoded and sent.
	 */
	private int mSendType;

	private KeyboardActionListener mKeyboardActionListener;

	private int mGifFailedTextColor;

	/**
	 * Only the imoji search request is kept here, so cancellTerm can stop that request and no
	 * other.
	 */
	private ApiTask.WrappedAsyncTask task;

	public StickerKeyBoardView(Context context) {
		super(context);
	}

	public StickerKeyBoardView(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public StickerKeyBoardView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/*
	 * @brief
	 * 
	 * @details 当控件初始化完毕后
	 * 
	 * 初始化 贴纸集合控件
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child views exist only after inflation, so the findViewById lookups in initView
		// cannot run earlier.
		initView();
		setupTheme();
	}

	/**
	 * 初始化控件
	 *
	 */
	public void initView() {
		mRecylerView = (RecyclerView) findViewById(R.id.sticker_waterfall);
		// The orientation is read once at inflation; in landscape the grid gets 5 columns, in
		// portrait 4.
		mColumnCount = getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE ? LANDSCAPE_COUNT : PORTRAIT_COUNT;
		mRecylerView.setLayoutManager(new GridLayoutManager(getContext(),
                mColumnCount));
		mAdapter = new StickerRecyclerAdapter(new ArrayList<StickerInfo>(),
                this);
		// At this point mSendType is whatever setStickerFactory has stored, or 0 if it has not run
		// yet.
		mAdapter.setGifType(mSendType);
		mRecylerView.setAdapter(mAdapter);
		mRecylerView.addItemDecoration(new RecycleViewDivider(getContext(),
                RecyclerView.VERTICAL));

		mLoadingBar = (ProgressBar) findViewById(R.id.sticker_loading);
		mFailedView = (PalettesFailedView) findViewById(R.id.palettes_failed_parent);
	}

	public void setupTheme(){
		// With a self-defined theme enabled, the failure text takes the theme's emoji top icon
		// color; otherwise it uses the fixed resource color.
		if (SelfDefineTheme.getInstance().mIsSelfEnable) {
			mGifFailedTextColor = SelfDefineTheme.getInstance().getColorTheme().getEmojiTopIcoNormal();
		} else {
			mGifFailedTextColor = getContext().getResources().getColor(R.color.gif_fail_text_color);
		}
	}

	/**
	 * Reads from the factory passed in, not from mDataFactory; an empty list shows the no-recent
	 * message instead of the grid.
	 */
	public void reloadRecent(StickerFactory factory){
		List<StickerInfo> datas = factory.reloadRecent();
		if(datas.size() > 0){
			mRecylerView.setVisibility(VISIBLE);
			mFailedView.setVisibility(GONE);
			if(mRecylerView != null){
				// Detaches the old adapter before attaching a new one built on the reloaded list.
				mRecylerView.setAdapter(null);
				StickerRecyclerAdapter adapter = new StickerRecyclerAdapter(datas, this);
				adapter.setGifType(mSendType);
				mRecylerView.setAdapter(adapter);
			}
		}else{
			mRecylerView.setVisibility(GONE);
			mFailedView.setVisibility(VISIBLE);
			mFailedView.setFailedContent(getResources().getString(R.string.sticker_no_recent_data))
							.setFailedImage(R.drawable.icon_no_recent)
							.setFailedTextColor(mGifFailedTextColor)
							.resetViewParams();
		}
	}

	/**
	 * Only stores the three values; no data is loaded until setShowTerm or showNetStickers runs.
	 */
	public void setStickerFactory(StickerFactory factory, int sendType, KeyboardActionListener keyboardActionListener) {
		mDataFactory = factory;
		mSendType = sendType;
		mKeyboardActionListener = keyboardActionListener;
	}
	
	/**
	 * 初始化点击显示的内容
     */
	public void setShowTerm(Object term) {
		// Dispatches on the runtime type: any String shows the recent stickers. A term of any
		// other type changes nothing.
		if(term instanceof String){
			//显示最近的贴纸
			showRecentStickers();
		}else if(term instanceof StickerCategoryInfo) {
			//显示网络下载单独文字的贴纸
			showDownloadStickers((StickerCategoryInfo) term);
		}else if(term instanceof CategoryWrap){
			//显示imoji搜索的贴纸
			showImojiSticker((CategoryWrap)term);
		}
	}

	public void cancellTerm() {
		// Only the imoji task is tracked; cancel(true) may interrupt it while it runs.
		if(task != null && !task.isCancelled()){
			task.cancel(true);
		}
	}
	/**
	 * 显示最近
	 *
	 */
	private void showRecentStickers() {
    	mFailedView.setVisibility(View.GONE);
		List<StickerInfo> stickerInfos = mDataFactory.getRecentStickers();
    	// An empty recent list goes to failure type 0, which shows the no-recent text and image.
    	if(stickerInfos.size() == 0){
    		showLoadFailedView(0);
    	}else{
    		mRecylerView.setVisibility(View.VISIBLE);
    		mLoadingBar.setVisibility(View.GONE);
    		StickerRecyclerAdapter adapter = new StickerRecyclerAdapter(stickerInfos, this);
    		adapter.setGifType(mSendType);
    		mRecylerView.setAdapter(adapter);
    	}
	}
	
	/**
	 * 加载热门贴纸
	 *
	 */
	public void showNetStickers(int sendType, KeyboardActionListener keyboardActionListener) {
		// Replaces the send type and listener stored by setStickerFactory. Results come back
		// through preReuquest, handSuccess or handError on this view.
		mSendType = sendType;
		mKeyboardActionListener = keyboardActionListener;
		mDataFactory.getTreadingStickers(getContext(), this);
	}

	/**
	 * 显示从网络下载的贴纸
	 *
	 * @param categoryInfo
	 */
	private void showDownloadStickers(StickerCategoryInfo categoryInfo) {
		mFailedView.setVisibility(View.GONE);
		mRecylerView.setVisibility(View.VISIBLE);
		mLoadingBar.setVisibility(View.GONE);
		// Replaces mAdapter, so a later handSuccess resets this adapter rather than the one from
		// initView.
		mAdapter = new StickerRecyclerAdapter(categoryInfo.getBodyUrls(), this);
		mAdapter.setGifType(mSendType);
		mRecylerView.setAdapter(mAdapter);
	}

	/**
	 * 显示imoji api 贴纸
	 */
	private void showImojiSticker(CategoryWrap category) {
		// The returned task is kept for cancellTerm; its results arrive through the same callbacks
		// as the trending request.
		task = mDataFactory.getImojiByTerm(category.getTag(), this);
	}

	/**
	 * 页面请求前
	 *
	 */
	@Override
	public void preReuquest() {
		// The visibility changes run on the global handler's thread, whichever thread the factory
		// calls back from.
		ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
			@Override
			public void run() {
				mLoadingBar.setVisibility(View.VISIBLE);
				mFailedView.setVisibility(View.GONE);
				mRecylerView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 成功的回调 用新数据重置列表
	 *
	 */
	@Override
	public void handSuccess(final List<StickerInfo> msg) {
		ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
			@Override
			public void run() {
				mRecylerView.setVisibility(View.VISIBLE);
				mLoadingBar.setVisibility(View.GONE);
				mFailedView.setVisibility(View.GONE);
				// mAdapter is attached again, as showRecentStickers and afterSearched attach
				// their own adapters.
				mAdapter.reset(msg);
				// The current send type is applied on each success, because showNetStickers may
				// have changed it since the adapter was created.
				mAdapter.setGifType(mSendType);
				mAdapter.notifyDataSetChanged();
				mRecylerView.setAdapter(mAdapter);
			}
		});
	}

	/**
	 * 失败的回调
	 *
	 */
	@Override
	public void handError(final int errorCode, String error) {
		ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
			@Override
			public void run() {
				// The error code becomes the failure type: 1 shows load failed with a refresh
				// button and 2 shows no network. For any other code except 0, the view only gets
				// its text color and a hidden refresh button.
				showLoadFailedView(errorCode);
			}
		});

	}

	public void beforeSearch() {
		// Hides the grid at once; preReuquest then posts the loading state to the handler.
		mRecylerView.setVisibility(GONE);
		preReuquest();
	}

	/**
	 * Runs directly rather than through the handler. The new adapter is given no send type, unlike
	 * the adapters built in the other paths.
	 */
	public void afterSearched(List<StickerInfo> stickers) {
		mLoadingBar.setVisibility(GONE);
		mRecylerView.setVisibility(VISIBLE);
		mRecylerView.setAdapter(null);
		StickerRecyclerAdapter adapter = new StickerRecyclerAdapter(stickers, this);
		mRecylerView.setAdapter(adapter);
	}

	/**
	 * 显示加载失败的 view
	 *
	 */
	private void showLoadFailedView(int failedType) {
		mLoadingBar.setVisibility(View.GONE);
		mRecylerView.setVisibility(View.GONE);
		mFailedView.setVisibility(VISIBLE);
		// The refresh button shows only for type 1, whose listener reloads trending stickers.
		mFailedView.setRefreshVisible(GONE).setFailedTextColor(mGifFailedTextColor);

		// For example, a failedType of 2 shows the no-network text and image, and the refresh
		// button stays hidden.
		if(failedType == 1){//加载失败
			mFailedView.setRefreshVisible(VISIBLE).setFailedImage(R.drawable.icon_gif_load_error)
							.setFailedContent(getContext().getResources()
                                    .getString(R.string.gif_load_failed))
							.setRefreshListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									mFailedView.setVisibility(GONE);
									// The retry sends a new trending request with this view as the
									// callback, so preReuquest shows the loading bar again.
									mDataFactory.getTreadingStickers(getContext(), StickerKeyBoardView.this);
								}
							}).resetViewParams();
		}else if(failedType == 2){//无网络
			mFailedView.setFailedContent(getContext().getResources()
					.getString(R.string.gif_no_network))
							.setFailedImage(R.drawable.icon_gif_no_network)
							.resetViewParams();
		}else if(failedType == 0){//没有最近
			mFailedView.setFailedContent(getContext().getResources()
					.getString(R.string.sticker_no_recent_data))
							.setFailedImage(R.drawable.icon_no_recent)
							.resetViewParams();
		}
	}

	/**
	 * 点击回调
	 *
	 * @param imageWrapperInfo
	 */
	@Override
	public void onItemClick(StickerInfo imageWrapperInfo) {
		HapticFeedbackManager.getInstance().performHapticAndAudioFeedback(-4, StickerKeyBoardView.this);
		copy(imageWrapperInfo);
	}

	/**
	 * 解码图片后发送
	 *
	 * @param info
	 */
	private void copy(StickerInfo info) {
		// Decoding is queued on ImageManager. Both outcomes are posted to the global handler:
		// success calls send and failure shows the share hint toast.
		ImageManager.getsInstance().push(new ImageDecodeTask(info, mSendType,
				new ImageDecodeCallback<StickerInfo>() {
					@Override
					public void onDecodeReady(final StickerInfo wrapperInfo) {
						ImeApplication.getInstance().getGloableHandler()
								.post(new Runnable() {
									@Override
									public void run() {
										send(wrapperInfo);
									}
								});
					}

					@Override
					public void onException() {
						ImeApplication.getInstance().getGloableHandler()
								.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												getContext(),
												getResources()
														.getString(
																R.string.sticker_share_hint),
												Toast.LENGTH_LONG).show();
									}
								});
					}
				}));
	}

	/**
	 * 发送
	 * @param info
	 */
	private void send(StickerInfo info) {
		// The target is the app that owns the field currently being edited.
		String packageName =
				KeyboardSwitcher.getInstance().getEditorInfo().packageName;
		String tp = "";
		String sendUrl = info.getLocalUrl();
		if (sendUrl.endsWith(".mp4")) {
			tp = "video/*";
		} else if (sendUrl.endsWith(".png")) {
			tp = "image/*";
		} else if (sendUrl.endsWith(".gif")) {
			tp = "image/*";
		}

		String url = info.getUrl();
		// Lists the activities that handle an SMS SENDTO intent, to find out whether the current
		// editor's app is one of them.
		Uri uri = Uri.parse("smsto:");
		Intent infoIntent = new Intent(Intent.ACTION_SENDTO, uri);
		List<ResolveInfo> resolveInfos = getContext().getPackageManager()
				.queryIntentActivities(infoIntent, PackageManager.MATCH_DEFAULT_ONLY);
		ResolveInfo sendInfo = null;
		for (ResolveInfo resolveInfo : resolveInfos) {
			if (resolveInfo.activityInfo.packageName.equals(packageName)) {
				sendInfo = resolveInfo;
				break;
			}
		}
		// An SMS app with a PNG sticker gets the local file shared directly, whether or not a
		// share target exists for tp.
		if (sendInfo != null && info.getLocalUrl().endsWith(".png")) {
			String localUrl = info.getLocalUrl();
			ShareUtils.shareToSelectApp(getContext(), packageName, localUrl, tp);

			//将发送的贴纸存入到 recent中
			mDataFactory.addRecentKey(info.getUrl(), info.getLocalUrl(), info.getMp4Url());
			mDataFactory.setNeedNotify(true);
		} else {
			// Otherwise the file is shared when the app accepts tp. If not, a non-PNG url is typed
			// in as text. A PNG url only shows a hint and returns before the sticker is recorded.
			if (ShareUtils.isHasShareApp(getContext(), packageName, tp)) {
				String localUrl = info.getLocalUrl();
				ShareUtils.shareToSelectApp(getContext(), packageName,
						localUrl, tp);
			} else if(!url.endsWith(".png")){
				mKeyboardActionListener.onTextInput(url);
			} else if(url.endsWith(".png")) {
				ToastUtils.showToast(getContext(),getResources().getString(R.string.sticker_share_hint));
				return;
			}
			// Every branch except the PNG hint records the sticker in recent and flags the factory
			// to notify.
			mDataFactory.addRecentKey(info.getUrl(), info.getLocalUrl(), info.getMp4Url());
			mDataFactory.setNeedNotify(true);
		}
	}

}

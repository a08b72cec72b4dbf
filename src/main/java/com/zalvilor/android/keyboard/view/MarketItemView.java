/*
 * Card for one sticker or emoji pack that inflates one of four child layouts, chosen by the
 * layoutType attribute, and then switches download states, check marks and edit overlays by
 * looking up child views by id. The constructor reads mLayoutType before initView inflates, and
 * onFinishInflate sizes the edit overlay for every layout except the common-menu one.
 * setDownloadType drives the pack layout's check area and progress area, and setOneDownloadType
 * drives the single-sticker checkbox, edit layer and progress bar; both record the state that
 * getDownloadType returns. Each setter assumes the ids it touches exist in the inflated layout.
 */
package com.zalvilor.android.keyboard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.utils.ScreenUtils;

public class MarketItemView extends CardView{

	public static final int MARKET_ITEM_IMAGE_MARGIN=12;//图片边距
	public static final float MARKET_ITEM_IMAGE_PERCENT=0.72619045F;//图片百分比
	public static final int LAYOUT_TYPE_MARKET=1;//market表情的layout布局
	public static final int LAYOUT_TYPE_COMMONMENU=2;//点击键盘更多符号的样式
	public static final int LAYOUT_TYPE_SINGLE=3;//自定义高度的显示item
	public static final int LAYOUT_TYPE_MANAGE=4;
	public static final int UNDOWNLOADED_TYPE=0;//没下载状态
	public static final int DOWNLOADING_TYPE=1;//正在下载
	public static final int DOWNLOADED_TYPE=2;//下载完成
	private View mEditView;
	private int mCheckVisibility;
	private int mDownloadType=UNDOWNLOADED_TYPE;
	private int mLayoutType=LAYOUT_TYPE_MARKET;

	public MarketItemView(Context context) {
		this(context, null);
	}

	public MarketItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MarketItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// With null attrs, as from the one-argument constructor, obtainStyledAttributes yields
		// defaults, so mLayoutType falls back to LAYOUT_TYPE_MARKET; the array is recycled at once
		// because only this integer is needed.
		TypedArray typearray=context.obtainStyledAttributes(attrs,R.styleable.MarketItemView);
		mLayoutType=typearray.getInteger(R.styleable.MarketItemView_layoutType,LAYOUT_TYPE_MARKET);
		typearray.recycle();
		// Must follow the attribute read, since initView picks the child layout from mLayoutType.
		initView(context);
	}

	private void initView(Context context){
		// Any value other than 1, 3 or 4, including LAYOUT_TYPE_COMMONMENU and unknown numbers,
		// falls through to the common-menu layout.
		if(mLayoutType==LAYOUT_TYPE_MARKET){
			LayoutInflater.from(context).inflate(R.layout.market_item,this,true);
		}else if(mLayoutType==LAYOUT_TYPE_SINGLE){
			LayoutInflater.from(context).inflate(R.layout.sticker_item_for_market,this,true);
		}else if(mLayoutType==LAYOUT_TYPE_MANAGE){
			LayoutInflater.from(context).inflate(R.layout.sticker_manager_item_for_market,this,true);
		} else{
			LayoutInflater.from(context).inflate(R.layout.market_item_for_commonmenu,this,true);
		}

	}

	public void setChecked(boolean checked){

		if(checked){
			findViewById(R.id.img_checkbox).setBackgroundResource(R.drawable.ic_select_selected);
		}else{
			findViewById(R.id.img_checkbox).setBackgroundResource(R.drawable.ic_radio_button_unchecked);
		}
	}

	public void setRadioChecked(boolean checked,boolean isManage){
		if(!isManage){

			findViewById(R.id.img_checkbox).setBackgroundResource(Color.alpha(0));
		}else{
			if(checked){
				findViewById(R.id.img_checkbox).setBackgroundResource(R.drawable.ic_sticker_radio_button_checked);
			}else{
				findViewById(R.id.img_checkbox).setBackgroundResource(R.drawable.ic_sticker_radio_button_unchecked);
			}
		}

	}

	/**
	 * Takes half the screen width minus the 12 dp margin, scales it by MARKET_ITEM_IMAGE_PERCENT
	 * and truncates; a 1000 px screen with the margin at 36 px gives (500 - 36) * 0.72619 ≈
	 * 336.95, returned as 336.
	 */
	public static int computeImageWidth(Context ctx){
		float imageWidth=(ScreenUtils.getScreenWidth(ctx)/2-ScreenUtils.dip2px(ctx,MARKET_ITEM_IMAGE_MARGIN));
		return (int)(MARKET_ITEM_IMAGE_PERCENT * imageWidth);
	}
	/**
	 * Subtracts both side margins and one column gap from the screen width, halves with integer
	 * division, then scales and truncates; 1080 - 2*20 - 10 = 1030, 1030/2 = 515, 515 * 0.72619 ≈
	 * 373.99, returned as 373.
	 */
	public static int menuComputeImageWidth(Context ctx){
		int availableWidth=
				(ScreenUtils.getScreenWidth(ctx)-ctx.getResources().getDimensionPixelSize(R.dimen.common_menu_gridview_marginleft)
						*2-ctx.getResources().getDimensionPixelSize(R.dimen.common_menu_gridview_horizontal_spacing));
		float imageWidth=availableWidth/2;
		return (int)(MARKET_ITEM_IMAGE_PERCENT * imageWidth);
	}

	public int getDownloadType(){
		return mDownloadType;
	}

	/**
	 * Each known type shows exactly one of the check area and the progress area; an unknown type
	 * is still stored but changes no view.
	 */
	public void setDownloadType(int type){
		mDownloadType=type;
		switch (type){
			case UNDOWNLOADED_TYPE:
				findViewById(R.id.check_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_progress).setVisibility(View.GONE);

				findViewById(R.id.img_checkbox).setBackgroundResource(R.drawable.bt_market_download);
				break;

			case DOWNLOADING_TYPE:
				findViewById(R.id.check_layout).setVisibility(View.GONE);
				findViewById(R.id.layout_progress).setVisibility(View.VISIBLE);

				break;
			case DOWNLOADED_TYPE:
				findViewById(R.id.check_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_progress).setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	/**
	 * 单个stickers 下载操作布局
	 */
	public void setOneDownloadType(int type){
		mDownloadType=type;
		switch (type){
			case UNDOWNLOADED_TYPE:
				findViewById(R.id.img_checkbox).setVisibility(View.VISIBLE);
				findViewById(R.id.img_checkbox).setBackgroundResource(R.drawable.bt_market_download);
				findViewById(R.id.layout_edit).setVisibility(View.GONE);
				findViewById(R.id.pb_download).setVisibility(View.GONE);
				break;
			case DOWNLOADING_TYPE:
				// Entering the downloading state also resets the bar to 0, so a new download does
				// not start from the previous one's progress.
				findViewById(R.id.img_checkbox).setVisibility(View.GONE);
				findViewById(R.id.layout_edit).setVisibility(View.GONE);
				((ProgressBar)findViewById(R.id.pb_download)).setProgress(0);
				findViewById(R.id.pb_download).setVisibility(View.VISIBLE);
				break;
			case DOWNLOADED_TYPE:
				findViewById(R.id.img_checkbox).setBackgroundResource(R.drawable.ic_sticker_done);
				findViewById(R.id.img_checkbox).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_edit).setVisibility(View.GONE);
				findViewById(R.id.pb_download).setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	public void setTitle(String title){
		((TextView)findViewById(R.id.tv_title)).setText(title);
	}

	public void setProgress(int progress){
		((ProgressBar)findViewById(R.id.pb_download)).setProgress(progress);
	}

	public ImageView getPreviewImageView(){
		return  (ImageView)findViewById(R.id.img_preview);
	}

	/**
	 * Both areas get the same listener, so it fires from whichever one setDownloadType has made
	 * visible.
	 */
	public void setMarketButtonOnclick(OnClickListener listener,boolean isDownLoading){
		findViewById(R.id.layout_progress).setOnClickListener(listener);
		findViewById(R.id.check_layout).setOnClickListener(listener);


	}
	/**
	 * Returns the progress area while downloading and the check area otherwise, matching what
	 * setDownloadType shows for that state.
	 */
	public View getMarketButton(boolean isDownLoading){
		if (isDownLoading) {
			return findViewById(R.id.layout_progress);
		}
		return findViewById(R.id.check_layout);
	}

	public void setStickerButtonOnClick(OnClickListener listener){
		findViewById(R.id.img_checkbox).setOnClickListener(listener);
	}

	public void buttonClick(){
		// Fires the listener that setMarketButtonOnclick put on check_layout, even while that area
		// is hidden.
		findViewById(R.id.check_layout).callOnClick();
	}

	public void setEditSelected(boolean select){
		if(mEditView!=null){
			if(select){
				mEditView.setVisibility(VISIBLE);
			}else{
				mEditView.setVisibility(INVISIBLE);
			}
		}
	}

	public void setIsEditState(boolean isEdit,boolean select){
		// Editing a selected card hides only the checkbox and leaves the edit overlay as
		// setEditSelected last set it; any other combination hides the overlay and shows the
		// checkbox.
		if(isEdit&&select){
			findViewById(R.id.img_checkbox).setVisibility(INVISIBLE);

		}else{
			// mEditView stays null for a card made in code or with the common-menu layout.
			if(mEditView!=null){
				mEditView.setVisibility(INVISIBLE);
			}
			findViewById(R.id.img_checkbox).setVisibility(VISIBLE);
		}
	}



	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		if(mLayoutType==LAYOUT_TYPE_MARKET||mLayoutType==LAYOUT_TYPE_SINGLE||mLayoutType==LAYOUT_TYPE_MANAGE){

			mEditView=findViewById(R.id.layout_edit);

			int imageWidth=computeImageWidth(this.getContext());

			// Makes the overlay as tall as the image width plus the market button height, e.g. 336
			// + 48 = 384 px; the single and manage layouts also use this pack-grid width.
			mEditView.getLayoutParams().height=imageWidth
					+this.getContext().getResources().getDimensionPixelSize(R.dimen.market_bt_height);

		}
	}

	public ImageView getCheckImage(){
		ImageView checkImag=(ImageView)findViewById(R.id.img_checkbox);
		return checkImag;
	}


	
}

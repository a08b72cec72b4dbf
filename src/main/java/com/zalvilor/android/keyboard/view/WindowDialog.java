/*
 * Lazily created overlay that puts a full-screen window above apps, with a centred content card
 * and a looping slide-button animation. The private constructor builds the window parameters and
 * views once from the application context; show adds the window, registers for the
 * close-system-dialogs broadcast and, 300 ms later, reveals the card and starts the animation
 * loop. The close button, a Home-key broadcast and the content view's outside callback all lead to
 * remove, which stops the loop, takes the window down and unregisters the receiver. isFirst blocks
 * a second show until remove runs, and isAlreadyRemove makes repeat removes after one show do
 * nothing.
 */
package com.zalvilor.android.keyboard.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.common.StringUtils;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.utils.ScreenUtils;

import java.util.Locale;

public class WindowDialog implements WindowDialogContent.onOutSideRemove{
	/**
	 * Extra key and value the receiver matches to spot a Home-key press in the
	 * close-system-dialogs broadcast.
	 */
	final String SYSTEM_DIALOG_REASON_KEY = "reason";
	final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final int ANIMATION_TIME=800;
	private static final int DELAY_TIME=300;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mParams;
	private WindowDialogContent mView;
	private TextView mTitle;
	private ImageView mImageView;
	private boolean isFirst=true;
	private static WindowDialog mWindowDialog;
	private Context mContext;
	private TextView mMessage;
	private TextView mCountryName;
	private RelativeLayout mContentView;
	/**
	 * Created with the looper of the thread that first calls getWindowDialogInstance, which then
	 * runs the delayed reveal and animation steps.
	 */
	private Handler mHandler=new Handler();
	private static final float CONTENT_SCALE=(float)350/(float)450;
	private static final float SCALE=(float)310/(float)350;
	private boolean isNeedRemove;
	private boolean isPositive;
	private boolean isAlreadyRemove ;

	public static WindowDialog getWindowDialogInstance(){
		if(mWindowDialog==null){
			mWindowDialog=new WindowDialog();
		}
		return mWindowDialog;
	}

	public static void releaseWindowDialogInstance(){
		// The next getWindowDialogInstance call builds a new instance with fresh views.
		if(mWindowDialog!=null){
			mWindowDialog.releaseDrawable();
			mWindowDialog=null;
		}
	}

	private  WindowDialog(){
		//设置属性
		mContext= ImeApplication.getInstance();
		mWindowManager=(WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		mParams=new WindowManager.LayoutParams();
		// TYPE_PHONE draws above applications. Width and height are MATCH_PARENT, so the root
		// fills the screen.
		mParams.type=WindowManager.LayoutParams.TYPE_PHONE;
		mParams.width=WindowManager.LayoutParams.MATCH_PARENT;
		mParams.height=WindowManager.LayoutParams.MATCH_PARENT;
		mParams.format=PixelFormat.RGBA_8888;
		mView = (WindowDialogContent)LayoutInflater.from(mContext).inflate(R.layout.window_dialog,null);
		mImageView=(ImageView)mView.findViewById(R.id.slide_button);
		mCountryName = (TextView)mView.findViewById(R.id.county_text);

		mTitle=(TextView)mView.findViewById(R.id.title);
		mMessage=(TextView)mView.findViewById(R.id.message_text);
		mMessage.setText(StringUtils.replaceColorkeyFromString(mContext,
                mContext.getResources().getString(R.string.window_dialog_third)));
		mTitle.setText(StringUtils.replaceColorkeyFromString(mContext,
                mContext.getResources().getString(R.string.window_dialog_title)));
		mContentView=(RelativeLayout)mView.findViewById(R.id.content_view);
		// The card takes 350/450 of the screen width and a height of 310/350 of that width, both
		// truncated: a 1000 px screen gives 777 by 688.
		int w= ScreenUtils.getScreenWidth(mContext);
		int width = (int) (w*CONTENT_SCALE);
		int height = (int) (width*SCALE);
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)mContentView.getLayoutParams();
		params.width=width;
		params.height=height;
		mContentView.setLayoutParams(params);
		// Hidden until show's delayed step reveals it.
		mContentView.setVisibility(View.GONE);
		TextView closeButton=(TextView)mView.findViewById(R.id.beture_buttton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				WindowDialog.this.remove();
			}
		});

		Locale locale = mContext.getResources().getConfiguration().locale;
		mView.setOutSideListener(this);
		mView.setOutSideFinish(true);
	}

	private void starAnim(){
		// Alternates the negative and positive frame animations, starting with positive since
		// isPositive begins false, and schedules the next swap after 800 ms.
		if(isPositive){
			mImageView.setImageResource(R.drawable.slide_button_anim_negative);
			AnimationDrawable ad = (AnimationDrawable)mImageView.getDrawable();
			ad.start();
		}else{
			mImageView.setImageResource(R.drawable.slide_button_anim_positive);
			AnimationDrawable ad = (AnimationDrawable)mImageView.getDrawable();
			ad.start();
		}

		isPositive=!isPositive;
		mHandler.postDelayed(new Runnable() {
			@Override public void run() {
				// Checked when the step runs, so a remove between scheduling and running ends the
				// loop.
				if(!isNeedRemove){
					starAnim();
				}
			}
		},ANIMATION_TIME);
	}

	public void show(){
		// A show while already shown does nothing until remove resets isFirst.
		if(isFirst){
			isNeedRemove=false;
			isFirst=false;
			isAlreadyRemove=false;
			IntentFilter intentFilter=new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			mContext.registerReceiver(mBroadcastReceiver,intentFilter);
			mWindowManager.addView(mView,mParams);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mContentView.setVisibility(View.VISIBLE);
					starAnim();
				}
			},DELAY_TIME);
		}
	}

	private void remove(){
		// The close button, Home key and outside callback can all fire for the same show, and only
		// the first gets through; show clears the flag again.
		if(mBroadcastReceiver!=null&&!isAlreadyRemove){
			isAlreadyRemove=true;
			isFirst=true;
			isNeedRemove=true;
			// A show within the same period must not find the last loop's step still pending.
			mHandler.removeCallbacksAndMessages(null);
			mWindowManager.removeView(mView);
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
	}

	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (reason != null) {
					// Only the Home-key reason removes the dialog; other close reasons leave it
					// up.
					if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
						if (mWindowManager != null && WindowDialog.this.mView != null) {
							WindowDialog.this.remove();
						}
					}
				}
			}
		}
	};

	/**
	 * Called by WindowDialogContent through the listener registered in the constructor.
	 */
	@Override
	public void onRemove() {
		remove();
	}

	/**
	 * Drops the slide button's image and background, including any running frame animation
	 * drawable.
	 */
	public void releaseDrawable(){
		mImageView.setImageDrawable(null);
		mImageView.setBackground(null);
	}
}

/*
 * Shows a screen for trying out the keyboard: an input area is sized to the keyboard height plus
 * the suggestion strip, and an edit field appears and takes focus after a short delay. The
 * activity registers with ResizeSubject so that updateView can resize the area again, and it
 * unregisters in onDestroy. A touch that reaches the activity, the back key or a pause all close
 * it.
 */
package com.zalvilor.android.keyboard.market.theme;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.view.ResizeObserver;
import com.zalvilor.android.keyboard.view.ResizeSubject;

public class PreviewKeyboardActivity extends Activity implements ResizeObserver {

	private EditText mEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_keyboard);
		init();
	}
	
	private void init() {
		//延迟显示输入框
		findViewById(R.id.input_area).getLayoutParams().height
				= ResourceUtils.getKeyboardHeight(
				getResources(), Settings.getInstance().getCurrent())
				+ getResources().getDimensionPixelSize(
				R.dimen.config_suggestions_strip_height);
		
		mEditText = (EditText) findViewById(R.id.et_review_keyboard);
		// The field is made visible and focused 500 ms later on the application's global handler
		// rather than right away in onCreate.
		ImeApplication.getInstance().getGloableHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mEditText.setVisibility(View.VISIBLE);
				mEditText.requestFocus();
			}
		},500);

		ResizeSubject.getInstance().register(this);
	}

	/**
	 * Only touches that no child view consumes reach this method, so tapping outside the input
	 * area closes the preview.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity, and the event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void updateView() {
		// Uses the same height formula as init, keyboard height plus suggestion strip height, so
		// the area keeps matching the keyboard after a resize.
		findViewById(R.id.input_area).getLayoutParams().height
				= ResourceUtils.getKeyboardHeight(
				getResources(), Settings.getInstance().getCurrent())
				+ getResources().getDimensionPixelSize(
				R.dimen.config_suggestions_strip_height);
		// Changing the height field of the existing LayoutParams does not trigger a layout pass by
		// itself, so requestLayout is needed for the new height to show.
		findViewById(R.id.input_area).requestLayout();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause means the preview never stays in the back stack once it leaves the
		// foreground.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ResizeSubject.getInstance().unregister(this);
	}
}

/*
 * Starts one file download when the activity is created. It builds a Downloader for a fixed remote
 * APK, saved under the external storage root, and hands it to the DownloadManager singleton. Only
 * progress and completion are logged; the other listener callbacks do nothing.
 */
package com.example.downserver;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.android.download.DownloadManager;
import com.android.download.Downloader;

import io.imoji.sdk.R;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abc_action_bar_title_item);
		Downloader downloader = new Downloader(MainActivity.this, 
				"http://dldir1.qq.com/weixin/android/weixin6325android861.apk", 
				Environment.getExternalStorageDirectory().getPath(), 
				"weixin.apk", new Downloader.OnDownListener() {
					
					@Override
					public void onDownStop() {
					}
					
					@Override
					public void onDownStart() {
					}
					
					@Override
					public void onDownResume() {
					}
					
					@Override
					public void onDownProgress(long finishSize, long fileSize) {
						// Logs the bytes done and the total size on each progress callback.
						Log.i("DownServer", "progress"+finishSize+" fileSize"+fileSize);
						
					}
					
					@Override
					public void onDownPause() {
					}
					
					@Override
					public void onDownFinish() {
						Log.i("DownServer", "Finish");
						
					}
					
					@Override
					public void onDownError() {
					}
				});
		DownloadManager.getInstance(this).download(downloader);

	}

}

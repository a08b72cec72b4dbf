/*
 * Stores downloaded sticker records through a content provider whose StickerInfo URI is built from
 * the authority string in the app resources. insert replaces any row with the same sticker id and
 * stamps the download time. queryDownloadList reads every row back into NetStickerInfo objects
 * ordered by that time, and updateDownloadTime changes the time and so the order.
 */
package com.zalvilor.android.keyboard.sticker;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.ImeApplication;

import java.util.LinkedList;

public class StickerDbOperator {
	/**
	 * Built once when the class is first used, so ImeApplication.getInstance() must already return
	 * the application at that point.
	 */
	public static final Uri STICKER_INFO_URL = Uri.parse("content://"
			+ ImeApplication.getInstance().getString(R.string.theme_authority)
			+ "/StickerInfo");

	public static long insert(Context context, NetStickerInfo info) {
		// Deleting first keeps at most one row per sticker id for rows written here. Inserting an
		// existing id again gives it a fresh download_time, which moves it to the newest end of
		// the list.
		deleteById(context, info.getId());
		ContentValues values = new ContentValues();
		values.put("sticker_id", info.getId());
		values.put("net_id", info.getNetId());
		values.put("name", info.getName());
		values.put("package_name", info.getPackageName());
		values.put("file_path", info.getFilePath());
		values.put("select_type", info.getSelectType());
		values.put("preview_url", info.getPreviewFilePath());
		values.put("download_time", System.currentTimeMillis());
		values.put("unzip_path", info.getUnzipPath());
		values.put("detail_url", info.getDetailsImg());
		values.put("banner_url", info.getLoopImageUrl());
		Uri uri = context.getContentResolver().insert(STICKER_INFO_URL, values);
		// Returns the number that the provider puts at the end of the returned Uri's path.
		return ContentUris.parseId(uri);
	}

	public static LinkedList<NetStickerInfo> queryDownloadList(Context context,
                                                               boolean byDesc) {
		LinkedList<NetStickerInfo> downloadedList = new LinkedList<NetStickerInfo>();
		String select = " '1=1' ";
		Cursor cursor = context.getContentResolver().query(STICKER_INFO_URL,
				null, select, null, "download_time"
						+ (byDesc ? " DESC" : " ASC"), null);
		NetStickerInfo info = null;
		try {
			while (cursor != null && cursor.moveToNext()) {
				info = new NetStickerInfo();
				info.setId(cursor.getInt(cursor
						.getColumnIndex("sticker_id")));
				info.setNetId(cursor.getInt(cursor
						.getColumnIndex("net_id")));
				info.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				info.setPackageName(cursor.getString(cursor
						.getColumnIndex("package_name")));
				info.setFilePath(cursor.getString(cursor
						.getColumnIndex("file_path")));
				info.setPreviewFilePath(cursor.getString(cursor
						.getColumnIndex("preview_url")));
				info.setSelectType(cursor.getInt(cursor
						.getColumnIndex("select_type")));
				info.setUnzipPath(cursor.getString(cursor
						.getColumnIndex("unzip_path")));
				info.setDetailsImg(cursor
						.getString(cursor
								.getColumnIndex("detail_url")));
				info.setLoopImageUrl(cursor
						.getString(cursor
								.getColumnIndex("banner_url")));
				info.setDownloadTime(cursor.getLong(cursor
						.getColumnIndex("download_time")));
				downloadedList.add(info);
			}
		} finally {
			// The finally block closes the cursor even if reading a column throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return downloadedList;
	}

	/**
	 * Returns the number of rows removed, which is zero when the id is absent.
	 */
	public static int deleteById(Context context, int stickerId) {
		String where = "sticker_id" + "=" + stickerId + " ";
		return context.getContentResolver()
				.delete(STICKER_INFO_URL, where, null);
	}

	/**
	 * 更新下載時間
	 * 
	 * @param context
	 * @param stickerId
	 * @param downTime
	 * @return
	 */
	public static int updateDownloadTime(Context context, int stickerId,
			long downTime) {
		// Returns how many rows got the new time; setting a later time moves the sticker toward
		// the front of a descending list.
		String where = "sticker_id" + "= " + stickerId + " ";
		ContentValues values = new ContentValues();
		values.put("download_time", downTime);
		return context.getContentResolver().update(STICKER_INFO_URL, values,
				where, null);
	}

}

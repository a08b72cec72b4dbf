/*
 * Holds one sticker's remote, video and local file addresses plus its send mode as a mutable bean;
 * the sticker palette reads the local file's extension to choose how to share it.
 */
package com.zalvilor.android.keyboard.palettes.sticker;

/**
 * @brief 图片包装类
 */

public class StickerInfo {

	private String gifUrl;

	private String mp4Url;

	private String url;

	/**
	 * Starts as an empty string, not null, so the palette's send step can call endsWith on it
	 * before a decoded local file has been set.
	 */
	private String localUrl = "";

	private int sendType;

	private String glideUrl;

	public StickerInfo() {

	}

	public String getGifUrl() {
		return gifUrl;
	}

	public void setGifUrl(String gifUrl) {
		this.gifUrl = gifUrl;
	}

	public String getMp4Url() {
		return mp4Url;
	}

	public void setMp4Url(String mp4Url) {
		this.mp4Url = mp4Url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public String getGlideUrl() {
		return glideUrl;
	}

	public void setGlideUrl(String glideUrl) {
		this.glideUrl = glideUrl;
	}
}

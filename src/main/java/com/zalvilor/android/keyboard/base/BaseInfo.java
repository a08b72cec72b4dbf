/*
 * Plain Serializable bean of fields with getters and setters, with no logic of its own. InfoRows
 * copies id, netId, name, packageName, filePath, fileName, previewFilePath, selectType and, for
 * sounds, useType to and from database rows, and sets downloadType on rows it reads back. The
 * other fields, such as the URLs, percent, edit state and links, are only held in memory.
 */
package com.zalvilor.android.keyboard.base;

import java.io.Serializable;

/**
 * A market item (theme, emoji pack, sticker pack or sound): the server fields, the local ones
 * (id, filePath, fileName, previewFilePath) and the list state (downloadType, downloadPercent,
 * selectType, editSelected).
 */
public class BaseInfo implements Serializable {
    /**
     * Local id, stored in the table's theme_id, emoji_id or sound_id column rather than in _id.
     * New theme, emoji and sound rows take theirs from IdUtils.getDBId, which starts at 1001.
     */
    private int id;
    /**
     * The item's id on the server, stored in net_id.
     */
    private int netId;
    private String name;
    private String packageName;
    private String downloadUrl;
    private String filePath;
    private String fileName;
    /**
     * Local path of the preview image; InfoRows stores it in the preview_url column, not
     * previewUrl.
     */
    private String previewFilePath;
    // showImg of the server item: written through setPreviewUrl, read through getPreviewNetUrl.
    private String previewUrl;
    private String loopImageUrl;
    private String detailsImg;
    /**
     * Written through setCategory; this class has no getter for it.
     */
    private String category;
    private boolean loop;
    // 0 none, 1 downloading, 2 downloaded
    private int downloadType;
    /**
     * Progress shown while downloadType is 1.
     */
    private int downloadPercent;
    // 1 = applied
    private int selectType;
    /**
     * List edit state, held only in memory and never written to the database.
     */
    private boolean editSelected;
    /**
     * InfoRows neither reads nor writes this field, though stickerInfo has a download_time column.
     */
    private long downloadTime;
    private int resourceType;
    private String appLink;
    private String redirectLink;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNetId() {
        return netId;
    }

    public void setNetId(int netId) {
        this.netId = netId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * A file path, unlike getPreviewNetUrl, which returns the server preview address.
     */
    public String getPreviewFilePath() {
        return previewFilePath;
    }

    public void setPreviewFilePath(String previewFilePath) {
        this.previewFilePath = previewFilePath;
    }

    public String getPreviewNetUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getLoopImageUrl() {
        return loopImageUrl;
    }

    public void setLoopImageUrl(String loopImageUrl) {
        this.loopImageUrl = loopImageUrl;
    }

    public String getDetailsImg() {
        return detailsImg;
    }

    public void setDetailsImg(String detailsImg) {
        this.detailsImg = detailsImg;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public int getDownloadPercent() {
        return downloadPercent;
    }

    public void setDownloadPercent(int downloadPercent) {
        this.downloadPercent = downloadPercent;
    }

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public boolean isEditSelected() {
        return editSelected;
    }

    public void setEditSelected(boolean editSelected) {
        this.editSelected = editSelected;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public String getRedirectLink() {
        return redirectLink;
    }

    public void setRedirectLink(String redirectLink) {
        this.redirectLink = redirectLink;
    }
}

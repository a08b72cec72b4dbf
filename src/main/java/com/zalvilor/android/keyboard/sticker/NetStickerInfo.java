package com.zalvilor.android.keyboard.sticker;

import com.zalvilor.android.keyboard.base.BaseInfo;

/**
 * One row of stickerInfo. unzipPath is the folder the sticker zip was unpacked to.
 */
public class NetStickerInfo extends BaseInfo {
    private String unzipPath;

    public String getUnzipPath() {
        return unzipPath;
    }

    public void setUnzipPath(String unzipPath) {
        this.unzipPath = unzipPath;
    }
}

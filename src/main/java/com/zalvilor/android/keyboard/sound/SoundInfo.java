package com.zalvilor.android.keyboard.sound;

import com.zalvilor.android.keyboard.base.BaseInfo;

/**
 * One row of soundInfo. Once installed, filePath is the folder holding the voice_*.ogg files.
 */
public class SoundInfo extends BaseInfo {
    // 0 not used, 1 applied, 2 preview download running, 3 apply animation running; stored.
    private int useType;
    // play button shown; list state only
    private boolean isShowPlay;

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public boolean isShowPlay() {
        return isShowPlay;
    }

    public void setIsShowPlay(boolean isShowPlay) {
        this.isShowPlay = isShowPlay;
    }
}

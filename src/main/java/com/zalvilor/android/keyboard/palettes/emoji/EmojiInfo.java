package com.zalvilor.android.keyboard.palettes.emoji;

import com.zalvilor.android.keyboard.base.BaseInfo;

/**
 * One row of emojiInfo. filePath is the emoji pack .apk.
 */
public class EmojiInfo extends BaseInfo {
}

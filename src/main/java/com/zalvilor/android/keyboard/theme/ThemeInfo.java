package com.zalvilor.android.keyboard.theme;

import com.zalvilor.android.keyboard.base.BaseInfo;

/**
 * One row of themeInfo. filePath is the theme .apk, packageName the package its resources are
 * looked up under.
 */
public class ThemeInfo extends BaseInfo {
}

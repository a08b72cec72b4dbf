package com.zalvilor.android.keyboard;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.dalrivo.keyboard";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "smart";
    public static final int VERSION_CODE = 20161228;
    public static final String VERSION_NAME = "1.3.3";
    public static final String DICT_AUTHORITY = "com.dalrivo.keyboard.dictionarypack.aosp";
    public static final String IME_AUTHORITY = "com.dalrivo.keyboard.selfdefine";
    public static final Boolean DEBUG_MODE = false;
}

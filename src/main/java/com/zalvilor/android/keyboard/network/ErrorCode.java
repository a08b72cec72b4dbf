/*
 * Integer status codes for network results, with zero meaning success and one to seven naming the
 * kinds of failure.
 */
package com.zalvilor.android.keyboard.network;

public class ErrorCode {
    public static final int NO_ERROR = 0;

    // 网络错误
    public static final int ERROR_NET = 1;

    //参数错误
    public static final int ERROR_PARAM = 2;

    //请求过于频繁
    public static final int ERROR_REQFREQ = 3;

    //其它错误
    public static final int ERROR_OTHER = 4;

    //请求失败
    public static final int ERROR_REQUEST = 5;

    //数据格式错误
    public static final int ERROR_FORMAT = 6;

    //token错误
    public static final int ERROR_TOKEN = 7;

}

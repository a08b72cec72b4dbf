/*
 * Holds the JSON key names read from network responses: the top-level result, message and data
 * keys, and in BaseParams the field names of a resource item.
 */
package com.zalvilor.android.keyboard.network;

public class NetParams {

    public final static String RESULT = "result";
    public final static String MESSAGE = "message";
    public final static String DATA = "data";

    /**
     * The constants are compile-time values, so NetParams.BaseParams.NAME can be read without an
     * instance of this inner class.
     */
    public class BaseParams {
        public final static String NAME = "title";
        public final static String DOWNLOAD_URL = "resourceUrl";
        public final static String DETAIL_URL = "detailsImg";
        public final static String PREVIEW_URL = "showImg";
        public final static String RESOURCE_TYPE = "resourceType";
        public final static String CATEGORY = "category";
        public final static String PACKAGE_NAME = "packageName";
        public final static String NET_ID = "id";
        public final static String IS_LOOP = "carousel";
        public final static String CAROUSEL_IMG = "carouselImg";
        /**
         * Has the same key as DETAIL_URL, so either constant reads the same field.
         */
        public final static String DETAILS_IMG = "detailsImg";
        public final static String REDIRECT_LINK = "redirectLink";//点击轮播图的跳转URL
        public final static String app_Link = "appLink";
    }
}

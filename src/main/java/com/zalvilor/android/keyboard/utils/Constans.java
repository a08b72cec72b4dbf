package com.zalvilor.android.keyboard.utils;

/**
 * Server end points, all under one base URL.
 */
public class Constans {

    public static final String BASE_URL = "http://market.dalrivo.test/";

    /**
     * The market lists share one end point; the "tp" parameter picks the kind.
     */
    public static final String THEME_URL = BASE_URL + "market/list";
    public static final String EMOJI_URL = BASE_URL + "market/list";
    public static final String SOUND_URL = BASE_URL + "market/list";
    public static final String STICKER_URL = BASE_URL + "market/list";

    public static final String DICTIONARY_URL = BASE_URL + "dictionary/list";
}

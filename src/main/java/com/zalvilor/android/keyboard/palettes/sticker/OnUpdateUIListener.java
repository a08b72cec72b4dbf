package com.zalvilor.android.keyboard.palettes.sticker;

import java.util.List;

/**
 * The callbacks of one sticker load: preReuquest before the request, then handSuccess or
 * handError (codes: 0 no recents, 1 load failed, 2 no network). They may come on a worker thread.
 */
public interface OnUpdateUIListener<T> {
    void preReuquest();

    void handSuccess(List<T> msg);

    void handError(int errorCode, String error);
}

/*
 * Base for the market tab fragments, each bound to one kind of BaseInfo item: subclasses parse
 * items from JSON, react to finished downloads, switch to a chosen item and show cached content
 * only. It holds two optional host callbacks, one for list scrolling and one for item removal, and
 * clears both on detach.
 */
package com.zalvilor.android.keyboard.market;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class BaseFragment<T extends BaseInfo> extends Fragment {

    protected onItemHideListener mItemHideListener;
    protected FragmentListScrollListener mListScrollListener;

    abstract public void afterDownload(T info);

    abstract public T jsonToBean(JSONObject object) throws JSONException;

    abstract public void switchTo(T bean);

    abstract public void showCacheOnly();

    public void setOnListViewScrollListener(FragmentListScrollListener listViewScrollListener) {
        mListScrollListener = listViewScrollListener;
    }

    public void setonItemHideListener(onItemHideListener itemHideListener) {
        mItemHideListener = itemHideListener;
    }

    public void removeOnItemHideListener() {
        mItemHideListener = null;
    }

    public void removeOnListViewScrollListener() {
        mListScrollListener = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both listeners become null once detached, so subclasses must null-check them before use.
        removeOnItemHideListener();
        removeOnListViewScrollListener();
    }

    public void go2faceBook(Context context){
        AppUtils.visitFaceBook(context);
    }

    public interface FragmentListScrollListener {
        void onListViewScroll(int top);
    }

    public interface onItemHideListener {
        void onRemove(BaseInfo info);
    }
}

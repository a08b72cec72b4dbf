/*
 * Generic fetch for a market list: it checks network and user token, POSTs to the given URL, and
 * turns the "data" array of the JSON reply into items through the subclass's jsonToBean. Results
 * and errors are kept in shared fields, mRequestSuccess, mErrorCode and mErrorMessage, that are
 * written while the update runs and read in runnables posted to the application's global handler.
 * Those runnables then call updateUI or handError. The error codes are 1 for no network, 7 for an
 * empty token, 3 or 5 for a server error without or with a message, 6 for bad JSON, and 4 for a
 * failure reported after a success.
 */
package com.zalvilor.android.keyboard.market;

import android.content.Context;

import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.network.Network;
import com.zalvilor.android.keyboard.network.UpdateHandler;
import com.zalvilor.android.keyboard.utils.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MarketUpdateHandler<T extends BaseInfo> extends UpdateHandler {

    private String mUrl;
    private String mResponse;

    private List<T> mNetDataList;

    private boolean mRequestSuccess = false;
    private int mErrorCode = 0;
    private String mErrorMessage = "";

    public MarketUpdateHandler(Context context, String url) {
        super(context);
        mUrl = url;
    }

    @Override
    public boolean checkUpdate() {
        boolean success = false;
        // The early exits set their error code without calling the base check; checkUpdateFail,
        // when it runs, keeps such a code because mRequestSuccess is false.
        if (!NetworkUtils.isNetworkAvailable()) {//无网路
            mRequestSuccess = false;
            mErrorCode = 1;
            mErrorMessage = mContext.getString(R.string.gif_no_network);
        } else if (String.valueOf(ImeApplication.getInstance().getUserToken()).isEmpty()) {
            mRequestSuccess = false;
            mErrorCode = 7;
            mErrorMessage = "empty token";
        } else {
            Map<String, String> params = new HashMap<String, String>();
            // Request parameters are gathered through the inherited setParams and setDefaultParams
            // before the base class carries out the check.
            setParams(params);
            setDefaultParams();
            success = super.checkUpdate();
        }
        return success;
    }

    @Override
    public boolean doUpdateNow() {
        boolean success = false;
        mResponse = null;
        try {
            // On an IOException the update fails and mResponse stays null; an empty reply also
            // returns false without calling the base update.
            mResponse = Network.doHttpPost(mContext, mUrl, getParams());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (!mResponse.isEmpty()) {
            success = super.doUpdateNow();
        }
        return success;
    }

    //数据请求成功的处理
    @Override
    public void doUpdateSuccess() {
        // jsonStringToList never returns null, so handData gets a list every time, an empty one on
        // server or parse errors.
        mNetDataList = jsonStringToList(mResponse);
        if (mNetDataList != null && mNetDataList.size() >= 0) {
            handData(mNetDataList);
        }
        ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
            @Override
            public void run() {
                // The flag was set while parsing; a reply whose result is not RESULT_ERROR counts
                // as success and leads to updateUI.
                if (mRequestSuccess) {
                    //请求服务器成功
                    updateUI();
                } else {
                    //网络异常或者服务器异常
                    handError(mErrorCode, mErrorMessage);
                }
            }
        });
    }

    //请求失败的处理
    @Override
    public void checkUpdateFail() {
        // A failure after a successful parse is given code 4; otherwise the code and message
        // already set, such as 1 for no network, are reported unchanged.
        if (mRequestSuccess) {
            mRequestSuccess = false;
            mErrorCode = 4;
            mErrorMessage = "other error!";
        }
        ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
            @Override
            public void run() {
                handError(mErrorCode, mErrorMessage);
            }
        });
    }

    @Override
    public void doUpdateFail() {
        // Any update failure is reported to the subclass as no network, code 1.
        mRequestSuccess = false;
        mErrorCode = 1;
        mErrorMessage = mContext.getString(R.string.gif_no_network);
        ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
            @Override
            public void run() {
                handError(mErrorCode, mErrorMessage);
            }
        });
    }

    /**
     * 将响应的JSON字符串转为List列表
     */
    private List<T> jsonStringToList(String s) {
        List<T> list = new ArrayList<T>();
        if (s.isEmpty()) {
            return list;
        }
        try {
            JSONObject jsonObject = new JSONObject(s);
            int result = jsonObject.getInt("result");
            // Any result value other than RESULT_ERROR is treated as success; an empty server
            // message gives code 3, any other gives code 5 with that message.
            if (result == RESULT_ERROR) {
                mRequestSuccess = false;
                mErrorMessage = jsonObject.getString("message");
                if ("".equals(mErrorMessage)) {
                    mErrorCode = 3;
                } else {
                    mErrorCode = 5;
                }
            } else {
                mRequestSuccess = true;
                mErrorCode = 0;
                JSONArray items = jsonObject.getJSONArray("data");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject itemJson = items.getJSONObject(i);
                    T item = jsonToBean(itemJson);
                    list.add(item);
                }
                // The raw reply is cached only after every item has been parsed.
                updateCache(s);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mRequestSuccess = false;
            mErrorCode = 6;
            mErrorMessage = "error format for: " + s;
            // A JSON error part-way through drops the items parsed so far and reports code 6 with
            // the raw reply in the message.
            list = new ArrayList<T>();
        }
        return list;
    }

    public abstract void handData(List<T> list);

    public abstract T jsonToBean(JSONObject jsonObject) throws JSONException;

    public abstract void handError(int errorCode, String errorMessage);

    public abstract void updateUI();

    protected abstract void updateCache(String s);

}

package com.zalvilor.android.keyboard.network;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * One request's life cycle, run by NetworkServices on a worker thread: initForUpdate, then
 * checkUpdate (false leads to checkUpdateFail), doUpdateBefore and doUpdateNow (true leads to
 * doUpdateSuccess, false to doUpdateFail). Subclasses override the steps they need.
 */
public class UpdateHandler {

    /**
     * The value of "result" in a server reply that reports a failure.
     */
    public static final int RESULT_ERROR = -1;

    protected Context mContext;

    private final Map<String, String> mParams = new HashMap<String, String>();

    public UpdateHandler(Context context) {
        mContext = context;
    }

    public void initForUpdate() {
    }

    public boolean checkUpdate() {
        return true;
    }

    public void checkUpdateFail() {
    }

    public void doUpdateBefore() {
    }

    public boolean doUpdateNow() {
        return true;
    }

    public void doUpdateSuccess() {
    }

    public void doUpdateFail() {
    }

    /**
     * Adds the given parameters to the ones sent with the request.
     */
    protected void setParams(Map<String, String> params) {
        mParams.putAll(params);
    }

    protected void setParams(String key, String value) {
        mParams.put(key, value);
    }

    /**
     * Adds the parameters every request to this handler's server carries; the market server
     * needs none beyond the ones the callers set.
     */
    protected void setDefaultParams() {
    }

    protected Map<String, String> getParams() {
        return mParams;
    }
}

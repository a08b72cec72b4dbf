package com.zalvilor.android.keyboard.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.utils.UncachedInputMethodManagerUtils;

import java.lang.ref.WeakReference;

/**
 * While the system input-method settings are open, checks on a short delay whether this keyboard
 * has been enabled there, and then brings the given activity back to the front.
 */
public class SettingsPoolingHandler extends Handler {
    private static final int MSG_POLLING_IME_SETTINGS = 0;
    private static final long IME_SETTINGS_POLLING_INTERVAL = 200;

    /** Set while the user is in the system settings or the input-method picker. */
    public boolean mNeedsToAdjustStepNumberToSystemState;

    private final WeakReference<Context> mOwner;
    private final InputMethodManager mImm;
    private final Class<?> mActivityToReturnTo;

    public SettingsPoolingHandler(Context owner, InputMethodManager imm, Class<?> activityToReturnTo) {
        super(Looper.getMainLooper());
        mOwner = new WeakReference<>(owner);
        mImm = imm;
        mActivityToReturnTo = activityToReturnTo;
    }

    @Override
    public void handleMessage(Message msg) {
        Context owner = mOwner.get();
        if (owner == null || msg.what != MSG_POLLING_IME_SETTINGS) {
            return;
        }
        if (UncachedInputMethodManagerUtils.isThisImeEnabled(owner, mImm)) {
            Intent intent = new Intent(owner, mActivityToReturnTo);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            owner.startActivity(intent);
        } else {
            startPollingImeSettings();
        }
    }

    public void startPollingImeSettings() {
        sendMessageDelayed(obtainMessage(MSG_POLLING_IME_SETTINGS), IME_SETTINGS_POLLING_INTERVAL);
    }

    public void cancelPollingImeSettings() {
        removeMessages(MSG_POLLING_IME_SETTINGS);
    }
}

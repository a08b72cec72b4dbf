package com.zalvilor.android.keyboard.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the daily report alarm and starts LongRunningService, which reports and sets the next
 * alarm.
 */
public class ReportService extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, LongRunningService.class));
    }
}

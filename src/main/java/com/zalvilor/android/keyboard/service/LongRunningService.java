/*
 * Service that, on each start, works out the next 1:00 local time and compares it with the trigger
 * time stored under report_active_day. When the new time is later, it reports an active event,
 * refreshes dictionary data and sets a wake-up alarm for that time that broadcasts to
 * ReportService. The trigger time is then stored, so further starts before it compute the same
 * value and do nothing. Reporting therefore happens at most once per scheduled 1:00 slot.
 */
package com.zalvilor.android.keyboard.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.network.NetworkServices;
import com.zalvilor.android.keyboard.network.UpdateHandler;
import com.zalvilor.android.keyboard.settings.LanguageAndDictionary.DictionaryDownloaderManager;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;
import com.zalvilor.android.keyboard.utils.TLogUtils;
import com.zalvilor.android.keyboard.utils.UmengAnalytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LongRunningService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        long reportActiveDay = (long) SharedPreferencesUtils.get(
                "report_active_day", 0L);
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        long systemTime = System.currentTimeMillis();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long selectTime = calendar.getTimeInMillis();

        // If 1:00 today has already passed, use 1:00 tomorrow
        if (systemTime > selectTime) {
            // Example: at 14:30, 1:00 today has passed, so the trigger is 1:00 tomorrow; at 00:30,
            // 1:00 today is still ahead and is used.
            calendar.add(Calendar.DAY_OF_MONTH, 1); // add one day
        }
        long triggerAtTime = calendar.getTimeInMillis();
        // Stored value 0 on first run always passes; a second start the same day yields an equal
        // trigger and is skipped.
        if (triggerAtTime > reportActiveDay) {
            report();
            Intent i = new Intent(this, ReportService.class);
            // Request code 0 and no flags give the same PendingIntent each time, so
            // AlarmManager.set replaces any earlier alarm rather than adding one.
            PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, 0);
            manager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pi);
            SharedPreferencesUtils.put("report_active_day", triggerAtTime);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Reports the active event and refreshes the dictionary data
     */
    private void report() {
        // The reporting work runs inside doUpdateNow, whenever NetworkServices invokes the
        // handler, not at the time report() is called.
        UpdateHandler reportHandler = new UpdateHandler(ImeApplication.getInstance()) {

            @Override
            public boolean doUpdateNow() {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                Map<String, Object> map = new HashMap<>();
                String activeTime = "report_time";
                Date time = calendar.getTime();
                // Timestamp uses the default locale and time zone, in the form yyyy-MM-dd
                // HH:mm:ss.
                map.put(activeTime, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time));
                UmengAnalytics.getInstance(ImeApplication.getInstance()).onEvent("active", null);
                TLogUtils.getInstance(ImeApplication.getInstance()).
                        addEvent("active", "", map);
                DictionaryDownloaderManager.getInstance().getDictionaryData(ImeApplication.getInstance());
                // The events and dictionary request are sent first; the result of the base update
                // is what gets returned.
                return super.doUpdateNow();
            }
        };
        NetworkServices.getInstance().updateServices(reportHandler);

    }
}

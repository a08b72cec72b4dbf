/*
 * Checks the daily report scheduling. Starting LongRunningService sets one wake-up alarm for the
 * next 1 o'clock and stores its trigger time in preferences. The alarm's intent reaches
 * ReportService, which starts the service again. The run also fetches the dictionary list into
 * preferences.
 */
package com.zalvilor.android.keyboard.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.concurrent.Callable;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ReportServiceTest {

    @Test
    public void reportSchedulesTheNextOneOClockAlarmOnce() throws Exception {
        StandIn.start();
        ImeApplication app = ImeApplication.getInstance();
        // The service is started twice, with start ids 1 and 2. Exactly one alarm must still be
        // scheduled afterwards.
        Robolectric.buildService(LongRunningService.class).create().startCommand(0, 1);
        Robolectric.buildService(LongRunningService.class).create().startCommand(0, 2);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarm.getTriggerAtMs());
        // Calendar.getInstance uses the default time zone, so the hour is local. The trigger must
        // lie after now, meaning the next 1 o'clock and not one already past.
        assertEquals(1, trigger.get(Calendar.HOUR_OF_DAY));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        // SharedPreferencesUtils.get returns an Object, so the value is cast to Long and unboxed
        // before it is compared with the trigger time.
        assertEquals(alarm.getTriggerAtMs(), (long) (Long) SharedPreferencesUtils.get("report_active_day", 0L));

        // The alarm reaches ReportService, which starts the report service again.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ReportService.class.getName(), fired.getComponent().getClassName());
        // Calling onReceive directly with the saved intent takes the place of the alarm firing.
        new ReportService().onReceive(app, fired);
        assertEquals(LongRunningService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The report also fetched the dictionary list.
        StandIn.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((String) SharedPreferencesUtils.get("dictionary_net_cache", "")).contains("en_US");
            }
        });
    }
}

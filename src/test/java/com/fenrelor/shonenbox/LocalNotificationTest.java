package com.fenrelor.shonenbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

/** Local notifications through the alarm and LocalNotificationReceiver (job 7). */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

    @Test
    public void alarmShowsTheMessageAndSameIdReplacesAndCancelRemoves() throws Exception {
        Shonenbox activity = ShonenboxTest.launch().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));

        Shonenbox.showLocalNotification("first", 30, 7);
        Shonenbox.showLocalNotification("come back", 60, 7);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(ShadowSystem.currentTimeMillis() + 60_000, alarm.getTriggerAtMs(), 1_000);

        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(7);
        assertEquals("come back", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Shonenbox", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Shonenbox.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        Shonenbox.cancelLocalNotification(7);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}

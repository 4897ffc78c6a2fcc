/*
 * Seeds two launches and notification consent, launches, then pauses and resumes twice. The first
 * pause schedules three churn-prevention alarms and the second replaces them, so three remain.
 * Each alarm is checked for wake-up type, day, an hour moved to 12 or 20, and its title and text
 * extras. Firing the first alarm must show one notification whose tap opens AndroidLauncher as an
 * activity.
 */
package com.caltebex.roll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.caltebex.space.AndroidLauncher;
import com.caltebex.space.SpaceGame;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Test
    public void pausingFromTheThirdLaunchReplacesTheChurnPreventionSeriesWhoseAlarmShowsANotification() {
        Services.preferences(SpaceGame.APP_PREFERENCES_NAME).edit()
                .putLong(SpaceGame.APP_LAUNCH_PREFERENCES_KEY, 2)
                .putBoolean("com.caltebex.roll.user_agree_to_get_notifications", true).commit();
        GameHost host = GameHost.launch(false);
        host.pause();
        host.resume();
        AlarmManager alarmManager = host.activity.getSystemService(AlarmManager.class);
        // Three alarms already exist after the first pause.
        assertEquals(3, shadowOf(alarmManager).getScheduledAlarms().size());
        // Taken before the second pause, so it is the base the replacement alarms are measured
        // from.
        long now = System.currentTimeMillis();
        host.pause();
        host.resume();

        List<ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
        String[] titles = {"Your rocket is waiting", "We miss you", "Space is calling"};
        int[] hours = {24, 72, 165};
        int[] coins = {10, 25, 50};
        // Still three, so the second pause replaced the series rather than adding to it.
        assertEquals(3, alarms.size());
        for (int i = 0; i < 3; i++) {
            ScheduledAlarm alarm = alarms.get(i);
            Calendar due = Calendar.getInstance();
            // Due time is now plus 24, 72 or 165 hours, matching titles and coins by index.
            due.setTimeInMillis(now + hours[i] * 3600_000L);
            Calendar fire = Calendar.getInstance();
            fire.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            // The alarm stays on the due day; only its hour is moved.
            assertEquals(due.get(Calendar.DAY_OF_YEAR), fire.get(Calendar.DAY_OF_YEAR));
            // Picks whichever of 12 or 20 is nearer the due hour: 15 is 3 from 12 and 5 from 20,
            // so 12; at 16 both are 4 away, and the strict comparison picks 20.
            assertEquals(Math.abs(12 - due.get(Calendar.HOUR_OF_DAY)) < Math.abs(20 - due.get(Calendar.HOUR_OF_DAY)) ? 12 : 20,
                    fire.get(Calendar.HOUR_OF_DAY));
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(titles[i], intent.getStringExtra("title"));
            assertEquals("Come back and get " + coins[i] + " free coins", intent.getStringExtra("text"));
        }

        shadowOf(alarmManager).fireAlarm(alarms.get(0));
        // A frame is served before the notification manager is read.
        host.frame();
        List<Notification> shown = shadowOf(host.activity.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Your rocket is waiting", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back and get 10 free coins", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(AndroidLauncher.class.getName(), open.getComponent().getClassName());
        assertTrue(shadowOf(shown.get(0).contentIntent).isActivityIntent());
    }
}

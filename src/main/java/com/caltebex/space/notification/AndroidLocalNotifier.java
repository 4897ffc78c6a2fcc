/*
 * Implements LocalNotifier on Android with AlarmManager. schedule registers a broadcast
 * PendingIntent aimed at NotificationAlarm that carries the title and body as extras, and
 * NotificationAlarm posts the notification when the alarm fires. Cancelling rebuilds a
 * PendingIntent with the same receiver and request code, which Android matches to the scheduled
 * one without comparing extras, so uids must be decimal integer strings.
 */
package com.caltebex.space.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.caltebex.roll.R;
import com.caltebex.space.AndroidLauncher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AndroidLocalNotifier implements LocalNotifier {
    private final Context context;

    public AndroidLocalNotifier(Context context) {
        this.context = context;
    }

    @Override
    public void cancelLocalNotification(final String uid) {
        List<String> uidList = new ArrayList<String>() {{
            add(0, uid);
        }};
        cancelLocalNotification(uidList);
    }

    /**
     * Cancels the alarms scheduled under these uids; the single-uid overload ends up here too.
     */
    @Override
    public void cancelLocalNotification(List<String> uidList) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (String uid : uidList) {
            Intent intent = new Intent(context, NotificationAlarm.class);
            // Integer.parseInt throws NumberFormatException on a non-numeric uid, which ends the
            // loop at that entry; here the flag only serves to obtain the matching PendingIntent
            // to cancel.
            alarmManager.cancel(PendingIntent.getBroadcast(context, Integer.parseInt(uid), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    @Override
    public void schedule(Date fireDate, String title, String body) {
        schedule(fireDate, title, body, null);
    }

    @Override
    public void schedule(Date fireDate, String title, String body, Map<String, String> userInfo) {
        // The Calendar only converts fireDate into epoch milliseconds for AlarmManager.
        Calendar cal = Calendar.getInstance();
        cal.setTime(fireDate);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The PendingIntent request code is the userInfo uid, so a new alarm of the same uid
        // replaces the earlier one; without a uid it is the current time truncated to int.
        int id = userInfo != null && userInfo.containsKey("uid") ? Integer.parseInt(userInfo.get("uid")) : (int) System.currentTimeMillis();
        Intent intent = new Intent(context, NotificationAlarm.class);
        intent.putExtra("title", title);
        intent.putExtra("text", body);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP reads the time as wall-clock milliseconds and wakes the device to deliver the
        // broadcast.
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
    }

    /**
     * Receiver that the alarms target; it builds the notification from the title and text extras
     * that schedule put on the intent.
     */
    public static class NotificationAlarm extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Intent notificationIntent = new Intent(context, AndroidLauncher.class);
            // Tapping the notification opens AndroidLauncher, and setAutoCancel dismisses it
            // afterwards.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            Notification notification = builder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(intent.getStringExtra("ticker"))
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("text"))
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setContentIntent(contentIntent)
                .build();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed notification id of 1 means each fired alarm replaces the notification
            // already shown instead of adding another.
            notificationManager.notify(1, notification);
        }
    }
}

/*
 * Schedules one delayed notification per call. It takes the next id from private preferences,
 * packs the raw payload and that id into a broadcast intent for NotificationReceiver, and sets a
 * wall-clock alarm that sends it. ApplicationContextHolder must already hold a context.
 */
package com.pelberex.unity.unityandroidnotifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelberex.unity.androidutils.ApplicationContextHolder;

public class NotificationsScheduler {

    /**
     * NotificationReceiver reads these extra names back, so both classes must use the same keys.
     */
    static final String EXTRA_MESSAGE = "message";
    static final String EXTRA_ID = "id";
    private static final String LAST_ID = "last_id";

    /** Sets an alarm at now + the data's delay; NotificationReceiver shows the notification then. */
    public static void SetAlarmNotifications(NotificationData data) {
        Context context = ApplicationContextHolder.getContext();
        // Each notification gets its own id, kept across processes, so none replaces another.
        SharedPreferences preferences = context.getSharedPreferences("NotificationsScheduler", Context.MODE_PRIVATE);
        // With no stored value the first id is 0 + 1 = 1, then 2, 3 and so on.
        int id = preferences.getInt(LAST_ID, 0) + 1;
        preferences.edit().putInt(LAST_ID, id).apply();

        Intent intent = new Intent(context, NotificationReceiver.class)
                .putExtra(EXTRA_MESSAGE, data.getMessage())
                .putExtra(EXTRA_ID, id);
        // The id is also the request code, so each alarm gets its own PendingIntent. With a shared
        // code, FLAG_UPDATE_CURRENT would overwrite the earlier payload and the new alarm would
        // replace the earlier one.
        PendingIntent operation = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts wall-clock milliseconds and wakes the device. A delay of 60 gives now
        // + 60000 ms, and a delay of 0 is due at once. On recent Android, set is inexact, so
        // delivery may come later.
        alarmManager.set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + data.getDelaySeconds() * 1000, operation);
    }
}

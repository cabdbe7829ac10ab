/*
 * Turns a fired alarm back into a notification. It rebuilds NotificationData from the raw message
 * extra, then posts what the view helper builds under the alarm's id.
 */
package com.pelberex.unity.unityandroidnotifications;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the alarms of NotificationsScheduler and posts their notifications. */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationData data = new NotificationData(intent.getStringExtra(NotificationsScheduler.EXTRA_MESSAGE));
        // Id 0 is used if the extra is missing; the scheduler's ids start at 1.
        context.getSystemService(NotificationManager.class).notify(
                intent.getIntExtra(NotificationsScheduler.EXTRA_ID, 0),
                NotifContext.getViewHelper().build(context, data));
    }
}

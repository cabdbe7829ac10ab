/*
 * Builds the notification that is posted for parsed notification data. A custom collapsed view
 * shows the title and text over a fixed background and two side icons, and a tap opens the game's
 * activity. It posts on the channel that NotifContext creates. Its icon color and light timings
 * come from integer resources, so they can change without code edits.
 */
package com.pelberex.unity;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.RemoteViews;

import com.pelberex.moonlight.resources.R;
import com.pelberex.unity.unityandroidnotifications.NotifContext;
import com.pelberex.unity.unityandroidnotifications.NotificationData;

/** The game's own look for its notifications. */
public class NotifViewHelper {

    /**
     * NotificationReceiver calls this when an alarm fires. It does not check data.isInvalid(), so
     * callers decide which payloads reach it.
     */
    public Notification build(Context context, NotificationData data) {
        // The collapsed layout and every view id set below must exist in the resources package, or
        // the view cannot be applied.
        RemoteViews collapsed = new RemoteViews(context.getPackageName(), R.layout.notification_collapsed);
        collapsed.setTextViewText(R.id.notification_title, data.getTitle());
        collapsed.setTextViewText(R.id.notification_text, data.getText());
        collapsed.setImageViewResource(R.id.notification_collapsed_background_id, R.drawable.notification_collapsed_background);
        collapsed.setImageViewResource(R.id.notification_collapsed_icon_left_id, R.drawable.notification_collapsed_icon_left);
        collapsed.setImageViewResource(R.id.notification_collapsed_icon_right_id, R.drawable.notification_collapsed_icon_right);

        // getActivityClass finds the game's activity even in a process that has none.
        Intent open = new Intent(context, PelbeRexApplication.getActivityClass())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Every notification uses request code 0 and the same intent, so all share one
        // PendingIntent that FLAG_UPDATE_CURRENT updates in place; the intent has no extras, so
        // nothing is lost. FLAG_IMMUTABLE is needed when targeting Android 12 and later.
        PendingIntent tap = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Resources resources = context.getResources();
        // Using NotifContext.CHANNEL_ID ties this builder to the channel that InitNotifSystem
        // created; auto-cancel removes the notification once it is tapped.
        return new Notification.Builder(context, NotifContext.CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_small_icon)
                .setColor(resources.getInteger(R.integer.notification_icon_color))
                .setLights(resources.getInteger(R.integer.notification_lights_color),
                        resources.getInteger(R.integer.notification_lights_on),
                        resources.getInteger(R.integer.notification_lights_off))
                .setCustomContentView(collapsed)
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build();
    }
}

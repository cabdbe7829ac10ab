/*
 * Creates the app's notification channel and holds the view helper that NotificationReceiver uses
 * to build each notification. InitNotifSystem reads ApplicationContextHolder at once, so that
 * holder needs a context first. After ClearNotifSystem, getViewHelper returns null until
 * InitNotifSystem runs again.
 */
package com.pelberex.unity.unityandroidnotifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.pelberex.moonlight.resources.R;
import com.pelberex.unity.NotifViewHelper;
import com.pelberex.unity.androidutils.ApplicationContextHolder;

public class NotifContext {

    /**
     * NotifViewHelper and the tests also use this id, so posted notifications land on this
     * channel.
     */
    public static final String CHANNEL_ID = "pelberex_notifications";
    private static NotifViewHelper s_viewHelper;

    public static void InitNotifSystem(NotifViewHelper viewHelper) {
        s_viewHelper = viewHelper;
        Context context = ApplicationContextHolder.getContext();
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(context.getString(R.string.notification_channel_description));
        // Creating a channel whose id already exists only updates its name and description, so
        // this can run on every start.
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }

    public static void ClearNotifSystem() {
        s_viewHelper = null;
    }

    public static NotifViewHelper getViewHelper() {
        return s_viewHelper;
    }
}

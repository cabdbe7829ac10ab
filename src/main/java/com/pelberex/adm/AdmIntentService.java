/*
 * Handles Amazon Device Messaging callbacks. A new registration ID is stored in the static
 * registrationId and sent to the Unity object "[CM.Instance]" as OnTokenRefresh. Each incoming
 * message's "message" extra is turned into NotificationData and scheduled through
 * NotificationsScheduler. PelbeRexApplication also writes registrationId at startup, so the field
 * holds whichever ID was set last.
 */
package com.pelberex.adm;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.pelberex.unity.unityandroidnotifications.NotificationData;
import com.pelberex.unity.unityandroidnotifications.NotificationsScheduler;
import com.unity3d.player.UnityPlayer;

public class AdmIntentService extends ADMMessageHandlerBase {

    static final String TAG = "AdmIntentService";
    static final String GO_RECEIVER_NAME = "[CM.Instance]";
    static final String EXTRAS_MESSAGE = "message";

    public static String registrationId = "";

    public AdmIntentService() {
        super(TAG);
    }

    @Override
    protected void onRegistered(String newRegistrationId) {
        Log.i(TAG, "onRegistered '" + registrationId + "'->'" + newRegistrationId + "'");
        registrationId = newRegistrationId;
        // registrationId is already updated before this call, so it keeps the new ID even when
        // sending to Unity throws; the exception is only logged.
        try {
            UnityPlayer.UnitySendMessage(GO_RECEIVER_NAME, "OnTokenRefresh", newRegistrationId);
        } catch (Exception ex)
        {
            Log.e(TAG, "onRegistered CloudMessaging.RegisterDevice invokation error: " + ex.getMessage());
        }
    }

    @Override
    protected void onUnregistered(String s) {
        Log.i(TAG, "onRegistered " + s);
    }

    @Override
    protected void onRegistrationError(String s) {
        Log.i(TAG, "onRegistrationError " + s);
    }

    @Override
    protected void onMessage(Intent intent) {
        Log.i(TAG, "onMessage");

        final Bundle extras = intent.getExtras();

        Log.i(TAG, "Received: " + extras.toString());
        for (String key : extras.keySet()) {
            Log.v(TAG, key + "|" + extras.get(key).toString());
        }

        // Intents without a "message" extra end after logging and schedule nothing.
        if (extras.containsKey(EXTRAS_MESSAGE))
        {
            String message = extras.getString(EXTRAS_MESSAGE);
            sendNotification(message);
        }
    }

    private void sendNotification(String message) {
        Log.v(TAG, message);
        NotificationData data = new NotificationData(message);
        // An invalid payload is logged and dropped before anything is scheduled.
        if (data.isInvalid())
        {
            Log.e(TAG, "Data is invalid. Skip notification: " + message);
            return;
        }

        NotificationsScheduler.SetAlarmNotifications(data);
    }
}

// Stand-in for Amazon Device Messaging's handler service (see ADM): it keeps a registration for
// ADM.getRegistrationId and hands each intent to the matching callback.
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public abstract class ADMMessageHandlerBase extends IntentService {
    protected ADMMessageHandlerBase(String name) {
        super(name);
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("ADM", Context.MODE_PRIVATE);
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (!ADM.REGISTRATION.equals(intent.getAction())) {
            onMessage(intent);
        } else if (intent.hasExtra("error")) {
            onRegistrationError(intent.getStringExtra("error"));
        } else if (intent.hasExtra("unregistered")) {
            preferences(this).edit().remove(ADM.REGISTRATION_ID).apply();
            onUnregistered(intent.getStringExtra("unregistered"));
        } else {
            String registrationId = intent.getStringExtra(ADM.REGISTRATION_ID);
            preferences(this).edit().putString(ADM.REGISTRATION_ID, registrationId).apply();
            onRegistered(registrationId);
        }
    }

    protected abstract void onRegistered(String registrationId);

    protected abstract void onUnregistered(String registrationId);

    protected abstract void onRegistrationError(String errorId);

    protected abstract void onMessage(Intent intent);
}

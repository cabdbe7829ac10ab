// Stand-in for Amazon Device Messaging, a device service not rebuilt here. Registering makes a new
// id and delivers it, as the device would, by starting the app's handler service.
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class ADM {
    static final String REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
    static final String REGISTRATION_ID = "registration_id";
    private final Context context;

    public ADM(Context context) {
        this.context = context;
    }

    /** Null until the handler service has been handed a registration. */
    public String getRegistrationId() {
        return ADMMessageHandlerBase.preferences(context).getString(REGISTRATION_ID, null);
    }

    public void startRegister() {
        context.startService(new Intent(REGISTRATION).setPackage(context.getPackageName())
                .putExtra(REGISTRATION_ID, UUID.randomUUID().toString()));
    }
}

/*
 * Initializes the default Firebase app for the given context through one static call.
 */
package com.pelberex.firebase.cloud.messaging;

import android.content.Context;

import com.google.firebase.FirebaseApp;

public class FirebaseHelper {

    public static void InitFirebase(Context context) {
        FirebaseApp.initializeApp(context);
    }
}

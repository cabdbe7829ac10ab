// Stand-in for Firebase Instance ID, whose servers no machine here reaches: the token is made once
// for this install and kept in the app's preferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String TOKEN = "token";
    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    /** Throws IllegalStateException until FirebaseApp.initializeApp has run. */
    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
    }

    public Task<InstanceIdResult> getInstanceId() {
        SharedPreferences preferences = context.getSharedPreferences("FirebaseInstanceId", Context.MODE_PRIVATE);
        String token = preferences.getString(TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(TOKEN, token).apply();
        }
        return Tasks.forResult(new InstanceIdResult(token));
    }
}

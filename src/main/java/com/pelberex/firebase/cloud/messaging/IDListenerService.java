/*
 * Caches the Firebase instance ID token in a static field and pushes each new value to the Unity
 * object "[CM.Instance]" as OnTokenRefresh. getToken starts an asynchronous RequestToken when
 * nothing is cached and returns the cache right away. The first call therefore yields null, and
 * the token reaches Unity later through SetToken.
 */
package com.pelberex.firebase.cloud.messaging;

import android.util.Log;

import com.pelberex.unity.PelbeRexApplication;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class IDListenerService {
    public IDListenerService(){
    }

    private static final String MESSAGE_RECEIVER = "OnTokenRefresh";
    private static final String UNITY_OBJECT = "[CM.Instance]";

    private static final String TAG = "FCM.InstanceIdService";

    static void RequestToken()
    {
        Log.d(TAG, "RequestToken");
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // A failed task is only logged and s_token is left unchanged, so a later
                        // getToken call requests again.
                        if (!task.isSuccessful()) {
                            Log.e(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        Log.d(TAG, "getInstanceId onComplete");
                        SetToken(token);
                    }
                });
    }

    private static String s_token;
    static void SetToken(String token)
    {
        // A token equal to the cached one returns early, so Unity is notified only when the value
        // changes.
        if (s_token != null && s_token.equals(token))
            return;

        s_token = token;
        Log.d(TAG, "Refreshed token: " + s_token);
        sendRegistrationToUnity(s_token);
    }

    private static void sendRegistrationToUnity(String token) {
        PelbeRexApplication.SendMessageToUnityObject(UNITY_OBJECT, MESSAGE_RECEIVER, token);
    }

    public static String getToken() {
        Log.d(TAG, "Try get token");
        if (s_token == null) {
            RequestToken();
        }
        return s_token;
    }

}

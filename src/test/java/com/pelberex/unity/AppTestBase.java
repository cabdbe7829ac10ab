/*
 * Base for tests that need a freshly started app. Before each test it resets the static state that
 * PelbeRexApplication and its helpers keep, then runs the application's onCreate again, so each
 * test sees one clean start. Subclasses also get a helper that runs the ADM handler service to
 * completion and one that lists the messages the UnityPlayer stub logged for the game.
 */
package com.pelberex.unity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.pelberex.adm.AdmIntentService;
import com.pelberex.firebase.cloud.messaging.IDListenerService;
import com.pelberex.unity.androidutils.ApplicationContextHolder;
import com.pelberex.unity.unityandroidnotifications.NotifContext;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected PelbeRexApplication app;

    /** Starts the app as a new process would: Robolectric keeps static fields from test to test. */
    @Before
    public void newProcess() {
        app = (PelbeRexApplication) RuntimeEnvironment.getApplication();
        // Each value is cleared first, so any value seen after onCreate was set by this start and
        // not left by an earlier test.
        UnityPlayer.currentActivity = null;
        AdmIntentService.registrationId = "";
        ApplicationContextHolder.Initialize(null);
        NotifContext.ClearNotifSystem();
        // Reflection reaches private statics that have no reset method; ReflectionHelpers throws
        // if a field name no longer matches its class.
        ReflectionHelpers.setStaticField(PelbeRexApplication.class, "_activityClass", null);
        ReflectionHelpers.setStaticField(IDListenerService.class, "s_token", null);
        ReflectionHelpers.setStaticField(InstallReceiver.class, "_referrerClient", null);
        ReflectionHelpers.setStaticField(InstallReceiver.class, "_installReferrer", null);
        ReflectionHelpers.setStaticField(FirebaseApp.class, "instance", null);
        // This drops the service starts of the earlier start, so the next started service seen is
        // one this start made.
        shadowOf(app).clearStartedServices();
        ShadowLog.clear();
        // When a test calls this again mid-test, the shared preferences written so far stay, as
        // data on disk does across a real process restart.
        app.onCreate();
    }

    /** Runs AdmIntentService as Android runs a started service, until its worker is done. */
    protected static void deliverToAdmService(Intent intent) {
        // startCommand hands the intent to the IntentService, which works on its own worker
        // looper. Idling every looper runs that work and anything it posts back to the main
        // looper.
        Robolectric.buildService(AdmIntentService.class, intent).create().startCommand(0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers())
            shadowOf(looper).idle();
    }

    /**
     * Lists messages in the order they were logged, each as object, method and message joined by
     * spaces.
     */
    protected static List<String> unityMessages() {
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
    }
}

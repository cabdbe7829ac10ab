/*
 * Checks how push tokens and the install referrer reach the game. A Firebase token comes from the
 * preferences-backed stub once the main looper runs, and is sent to the game once. An ADM
 * registration is delivered by running the handler service on the start's request; it is stored,
 * so a new start reuses it without registering again. The Play install referrer is read only when
 * a Play Store referrer service answers the bind.
 */
package com.pelberex.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.pelberex.adm.AdmIntentService;
import com.pelberex.firebase.cloud.messaging.IDListenerService;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

public class TokensTest extends AppTestBase {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firebaseTokenReachesUnityOnce() {
        assertNull(IDListenerService.getToken());
        // The token arrives through work posted to the main looper, so it stays null until that
        // looper is idled.
        idle();
        String token = IDListenerService.getToken();
        idle();
        // A second idle sends nothing more: exactly one message, carrying the same token.
        assertEquals(List.of("[CM.Instance] OnTokenRefresh " + token), unityMessages());
    }

    @Test
    public void admRegistrationReachesUnityAndIsKept() {
        // The registration that this start's ADM.startRegister asked for.
        Intent registration = shadowOf(app).getNextStartedService();
        // The request resolves to the app's AdmIntentService, so the manifest routes ADM
        // registration there.
        assertEquals(AdmIntentService.class.getName(),
                app.getPackageManager().resolveService(registration, 0).serviceInfo.name);
        deliverToAdmService(registration);
        String registrationId = AdmIntentService.registrationId;
        // The stub's id is a random UUID, so only that it is non-empty is checked.
        assertFalse(registrationId.isEmpty());
        // The new registration id goes to the game in the same message form as the Firebase token.
        assertEquals(List.of("[CM.Instance] OnTokenRefresh " + registrationId), unityMessages());

        // The new start finds the stored id and starts no second registration request.
        newProcess();
        assertEquals(registrationId, AdmIntentService.registrationId);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void installReferrerOnlyFromPlayStore() {
        idle();
        // With no Play Store installed the referrer connection cannot succeed, so reading the
        // referrer throws.
        assertThrows(IllegalStateException.class, InstallReceiver::getInstallReferrer);

        ComponentName service = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = service.getPackageName();
        playStore.setLongVersionCode(80837300);
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        // The package, the service and the bind action together make the Play Store's referrer
        // service discoverable.
        packageManager.installPackage(playStore);
        packageManager.addServiceIfNotPresent(service);
        packageManager.addIntentFilterForService(service,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        // Binding to that component now returns this in-process fake, which answers with a fixed
        // referrer bundle.
        shadowOf(app).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle details = new Bundle();
                details.putString("install_referrer", "utm_source=moon");
                return details;
            }
        });
        // A second onCreate opens a new referrer connection now that the service exists; idling
        // delivers the bind and the reply.
        app.onCreate();
        idle();
        assertEquals("utm_source=moon", InstallReceiver.getInstallReferrer());
    }
}

/*
 * Checks what one start of PelbeRexApplication sets up and the static helpers the game calls: the
 * notification channel, Firebase and ADM registration, gallery paths and sharing, music volume,
 * install source, app info, the activity kept across starts, and what onTerminate clears. Each
 * test begins from AppTestBase's fresh start. The Amazon test starts again after changing the
 * reported manufacturer.
 */
package com.pelberex.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;

import com.google.firebase.FirebaseApp;
import com.pelberex.moonlight.resources.R;
import com.pelberex.unity.androidutils.ApplicationContextHolder;
import com.pelberex.unity.unityandroidnotifications.NotifContext;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;

public class ApplicationTest extends AppTestBase {

    /**
     * A game subclass of the engine activity, so the test can show that the app records the real
     * activity class rather than the base one.
     */
    public static class GameActivity extends UnityPlayerActivity {
    }

    /**
     * Checks common to any start: the context holder has the app, the notification helper is set,
     * and the first started service is ADM's registration request. The analytics log line tells
     * whether the Firebase step ran.
     */
    private void assertStarted(boolean withFirebase) {
        assertSame(app, ApplicationContextHolder.getContext());
        assertNotNull(NotifContext.getViewHelper());
        assertEquals("com.amazon.device.messaging.intent.REGISTRATION", shadowOf(app).getNextStartedService().getAction());
        assertEquals(withFirebase, ShadowLog.getLogsForTag("PelbeRexApplication").stream()
                .anyMatch(log -> log.msg.equals("Init FirebaseAnalyticsWrapper.")));
    }

    @Test
    public void startRunsEachPart() {
        assertStarted(true);
        NotificationChannel channel = app.getSystemService(NotificationManager.class)
                .getNotificationChannel(NotifContext.CHANNEL_ID);
        // Name and description come from string resources, so the channel shown in system settings
        // follows the app's translations.
        assertEquals(app.getString(R.string.notification_channel_name), channel.getName());
        assertEquals(app.getString(R.string.notification_channel_description), channel.getDescription());
        // The Firebase stub keeps the context it was given, so this shows Firebase was started
        // with the application itself.
        assertSame(app, FirebaseApp.getInstance().getApplicationContext());
    }

    @Test
    public void amazonStartSkipsFirebaseAndAnalytics() {
        // The manufacturer only counts for a start that runs after it is set, so newProcess is
        // called again.
        ShadowBuild.setManufacturer("Amazon");
        newProcess();
        assertStarted(false);
        // This path never calls initializeApp, so getInstance throws.
        assertThrows(IllegalStateException.class, FirebaseApp::getInstance);
    }

    @Test
    public void gallery() {
        // As on a device, Pictures lies in external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The file name is cleaned: here the space and the '#' both become '_' ("my pic#1.png"
        // gives "my_pic_1.png"), under the public Pictures folder.
        String path = Gallery.GetPathToGallery("my pic#1.png");
        Uri uri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "my_pic_1.png"));
        assertEquals(uri.getPath(), path);

        // Saving announces the file to the media scanner by a broadcast that carries the same file
        // URI.
        Gallery.SaveSnapshotToGallery(path);
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(uri, scan.getData());

        // Sharing starts an ACTION_SEND activity with the text, title and PNG type given here.
        Gallery.ShareImage(path, "New record!", "Moonlight");
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // A file:// stream makes startActivity throw on Android 7 and later.
        assertEquals(Uri.parse("content://com.pelberex.moonlight.fileprovider/external/Pictures/my_pic_1.png"),
                share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        assertEquals("New record!", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Moonlight", share.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("image/png", share.getType());
    }

    @Test
    public void musicVolume() {
        AudioManager audioManager = app.getSystemService(AudioManager.class);
        shadowOf(audioManager).setStreamMaxVolume(15);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        // 6 of 15 steps is 6 / 15 = 0.4.
        assertEquals(0.4f, app.getMusicVolume(), 1e-6);
        app.setMusicVolume(0.5f);
        // Half of 15 is 7.5 and the stream ends at 7, so the setter drops the fraction rather than
        // rounding up.
        assertEquals(7, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void installedFromGooglePlayOnlyByPlayStore() {
        // Robolectric reports no installer at first, and that does not count as Google Play.
        assertFalse(app.isInstalledFromGooglePlay());
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.amazon.venezia");
        // Another store's installer also does not count; only the Play Store's package name does.
        assertFalse(app.isInstalledFromGooglePlay());
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        assertTrue(app.isInstalledFromGooglePlay());
    }

    @Test
    public void appInfo() {
        // Bundle name and version come from the package's manifest data.
        assertEquals("com.pelberex.moonlight", PelbeRexApplication.getBundleName());
        assertEquals("1.0", PelbeRexApplication.getBundleVersion());
        // The launch intent names the engine activity that the manifest launches.
        assertEquals(UnityPlayerActivity.class.getName(),
                PelbeRexApplication.getLaunchIntent().getComponent().getClassName());
        assertSame(app, PelbeRexApplication.tryGetApplicationContext());
    }

    @Test
    public void unityActivity() {
        // Nothing has opened the app with data yet, so this is null.
        assertNull(PelbeRexApplication.getLastIntentDataString());
        // Creating the activity with a deep-link URI lets the app record both the activity class
        // and the intent's data.
        Robolectric.buildActivity(GameActivity.class, new Intent(null, Uri.parse("moonlight://level/2"))).create();
        assertEquals(GameActivity.class, PelbeRexApplication.getActivityClass());
        assertEquals("moonlight://level/2", PelbeRexApplication.getLastIntentDataString());
        assertEquals("ForceCrash",
                assertThrows(RuntimeException.class, PelbeRexApplication::ForceCrashException).getMessage());
        // Messages to the game go through UnityPlayer.UnitySendMessage, which the stub logs under
        // the "Unity" tag.
        PelbeRexApplication.SendMessageToUnityObject("Player", "OnLevel", "2");
        assertEquals(List.of("Player OnLevel 2"), unityMessages());

        newProcess();
        // The activity class is still known after a new start, although its static field was
        // cleared, so the app keeps it somewhere that outlives that field.
        assertEquals(GameActivity.class, PelbeRexApplication.getActivityClass());
    }

    @Test
    public void terminateClearsNotificationsAndInstance() {
        // Android calls onTerminate only in emulated processes, so the test calls it directly.
        app.onTerminate();
        assertNull(NotifContext.getViewHelper());
        // After terminate the app no longer hands out its instance, and getInstance throws.
        assertThrows(IllegalStateException.class, PelbeRexApplication::getInstance);
    }
}

package com.pelberex.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start. Robolectric, the Android host here, creates PelbeRexApplication from the manifest and
 * runs its onCreate; this starts the activity of the app's launch intent, as a launcher would.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws ClassNotFoundException {
        Intent launchIntent = PelbeRexApplication.getLaunchIntent();
        Class<? extends Activity> activityClass = Class.forName(launchIntent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Robolectric.buildActivity(activityClass, launchIntent).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

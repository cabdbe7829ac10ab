/*
 * Drives the whole notification path. An ADM message intent goes through the handler service,
 * which schedules an alarm. Firing that alarm through Robolectric's alarm manager shadow runs
 * NotificationReceiver, and each posted notification's view is inflated so its text can be read. A
 * second test sends bad payloads and checks that none of them schedules anything.
 */
package com.pelberex.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelberex.moonlight.resources.R;
import com.pelberex.unity.unityandroidnotifications.NotifContext;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NotificationsTest extends AppTestBase {

    /**
     * The action for pushed messages; the handler stub sends every action except registration to
     * onMessage.
     */
    private static final String ADM_MESSAGE = "com.amazon.device.messaging.intent.RECEIVE";

    private static Intent admMessage(String message) {
        return new Intent(ADM_MESSAGE).putExtra("message", message);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    /**
     * Firing sends the broadcast on the main looper, so idling that looper runs the receiver and
     * posts the notification.
     */
    private void fireNextAlarm() {
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void admMessagesBecomeNotifications() {
        long sent = System.currentTimeMillis();
        // A 60-second delay in the payload.
        deliverToAdmService(admMessage("{\"title\":\"Daily bonus\",\"text\":\"Come back!\",\"delay\":60}"));
        long triggerAt = alarms().peekNextScheduledAlarm().getTriggerAtMs();
        // The scheduler read the clock at some point between sending and now, so the trigger lies
        // between those two times, each plus 60000 ms.
        assertTrue(triggerAt >= sent + 60_000 && triggerAt <= System.currentTimeMillis() + 60_000);
        fireNextAlarm();
        // With no delay this alarm is due at once. It gets the next id, so it does not replace the
        // first notification.
        deliverToAdmService(admMessage("{\"title\":\"Moon rises\",\"text\":\"A new level\"}"));
        fireNextAlarm();

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        Set<String> contents = new HashSet<>();
        for (Notification notification : shown) {
            assertEquals(NotifContext.CHANNEL_ID, notification.getChannelId());
            assertEquals(UnityPlayerActivity.class.getName(),
                    shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
            // Applying the custom RemoteViews inflates the collapsed layout, whose text views can
            // then be read by id.
            View collapsed = notification.contentView.apply(app, new FrameLayout(app));
            contents.add(text(collapsed, R.id.notification_title) + ": " + text(collapsed, R.id.notification_text));
        }
        // Compared as a set, so the order of getAllNotifications does not matter.
        assertEquals(Set.of("Daily bonus: Come back!", "Moon rises: A new level"), contents);
    }

    @Test
    public void invalidPayloadsScheduleNothing() {
        // Cases: not JSON, no text, empty title, and a delay that is not a number. The delay is
        // read first, so getLong throws before title is set.
        for (String message : new String[] {"not json", "{\"title\":\"No text\"}",
                "{\"title\":\"\",\"text\":\"Empty title\"}", "{\"title\":\"t\",\"text\":\"x\",\"delay\":\"soon\"}"})
            deliverToAdmService(admMessage(message));
        // An intent with no message extra at all.
        deliverToAdmService(new Intent(ADM_MESSAGE).putExtra("title", "No message"));
        // None of the five payloads scheduled an alarm.
        assertNull(alarms().peekNextScheduledAlarm());
    }
}

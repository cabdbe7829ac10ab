package com.pelberex.unity.unityandroidnotifications;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A notification as the game's payload gives it: a JSON object with "title" and "text", both
 * required and non-empty, and an optional "delay" in seconds (0 when absent).
 */
public class NotificationData {

    private final String message;
    private String title;
    private String text;
    private long delaySeconds;

    public NotificationData(String message) {
        this.message = message;
        try {
            JSONObject json = new JSONObject(message);
            long delay = json.has("delay") ? json.getLong("delay") : 0;
            title = json.getString("title");
            text = json.getString("text");
            delaySeconds = delay;
        } catch (JSONException ex) {
            // Left without title or text, so isInvalid() is true.
        }
    }

    public boolean isInvalid() {
        return title == null || title.isEmpty() || text == null || text.isEmpty();
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public long getDelaySeconds() {
        return delaySeconds;
    }
}

/*
 * Keeps the analytics instance that initialize fetches for the given context in one static field,
 * replacing any earlier instance.
 */
package com.pelberex.firebase.analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsWrapper {

    private static FirebaseAnalytics s_analytics;

    public static void initialize(Context context) {
        s_analytics = FirebaseAnalytics.getInstance(context);
    }
}

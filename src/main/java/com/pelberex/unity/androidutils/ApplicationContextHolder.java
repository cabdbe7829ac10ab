package com.pelberex.unity.androidutils;

import android.content.Context;

/** Keeps the application context for code that runs outside an activity, such as notifications. */
public final class ApplicationContextHolder {

    private static Context context;

    public static void Initialize(Context applicationContext) {
        context = applicationContext;
    }

    public static Context getContext() {
        return context;
    }
}

/*
 * Stores the application context rather than the context passed in, so the static field does not
 * keep an activity alive. getContext returns null until init runs.
 */
package com.renlara.sdk.common;

import android.content.Context;

/**
 * Holds the application context for the SDK's common code; set once at start.
 */
public class Road7CommonLib {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}

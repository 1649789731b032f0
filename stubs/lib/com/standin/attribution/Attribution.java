// Stand-in for the ad-attribution service's client library (not served): it logs the session and each event instead of sending them.
package com.standin.attribution;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class Attribution {
    private static final String TAG = "Attribution";
    private static String sKey;

    public static void init(Context context, String key, boolean debug) {
        sKey = key;
        Log.i(TAG, "started for " + context.getPackageName() + " with key " + key + (debug ? " (debug)" : ""));
    }

    public static void onResume() {
        Log.i(TAG, "session resumed");
    }

    public static void onPause() {
        Log.i(TAG, "session paused");
    }

    public static void logEvent(String eventName, Map<String, Object> values) {
        if (sKey == null) {
            Log.w(TAG, "not started, event dropped: " + eventName);
            return;
        }
        Log.i(TAG, "event " + eventName + " " + values);
    }
}

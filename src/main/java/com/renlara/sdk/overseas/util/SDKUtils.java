/*
 * finishApp ends the whole app from any activity, and getSdkVersion reports the fixed version
 * string.
 */
package com.renlara.sdk.overseas.util;

import android.app.Activity;
import android.os.Process;

/**
 * SDK-wide helpers.
 */
public class SDKUtils {
    private static final String SDK_VERSION = "3.2.0";

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * Closes every activity of the app's task, then ends the process.
     */
    public static void finishApp(Activity activity) {
        // Activities are finished first; code after killProcess never runs.
        activity.finishAffinity();
        Process.killProcess(Process.myPid());
    }
}

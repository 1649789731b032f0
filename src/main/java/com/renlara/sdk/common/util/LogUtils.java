/*
 * Writes the SDK's logs to Android's Log under the tag Road7SDK. The exception is i(tag, msg),
 * which lets a caller such as RData's debug output use its own tag.
 */
package com.renlara.sdk.common.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "Road7SDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}

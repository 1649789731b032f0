/*
 * Stores SDK values in one private SharedPreferences file named road7_sdk, opened through
 * Road7CommonLib's context on every call. Writes use apply, so they update memory at once and
 * reach disk in the background. A read right after a put, as in DeviceManager.getDeviceId, already
 * sees the new value.
 */
package com.renlara.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlara.sdk.common.Road7CommonLib;

/**
 * The SDK's own preferences file.
 */
public class SpUtils {
    private static final String NAME = "road7_sdk";

    private static SharedPreferences sp() {
        return Road7CommonLib.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}

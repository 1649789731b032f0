/*
 * Reads the app's package name and manifest version through Road7CommonLib.getContext().
 * getVersionName turns a missing package or a null version name into an empty string, whereas
 * RData's preset properties store a null version name as it is.
 */
package com.renlara.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.renlara.sdk.common.Road7CommonLib;

/**
 * The app's own package name and version.
 */
public class AppUtils {

    public static String getPackageName() {
        return Road7CommonLib.getContext().getPackageName();
    }

    /**
     * The version name from the app's manifest, or "" when it cannot be read.
     */
    public static String getVersionName() {
        Context context = Road7CommonLib.getContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

/*
 * Opens the system's application-details screen for this app. The screen's URI is built from the
 * activity's package name, and startActivity is called on that activity.
 */
package com.renlara.sdk.common.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The SDK's permission helpers.
 */
public class Road7Permission {

    /**
     * Opens this app's page in the system settings, where the user grants what was refused.
     */
    public static void openPermissionSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}

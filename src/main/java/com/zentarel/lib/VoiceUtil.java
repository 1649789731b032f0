/*
 * Wraps the Android record-audio runtime permission. It checks whether the permission is granted,
 * asks for it with its own request code, and opens this app's system settings page where the user
 * can grant it by hand. Every call goes through the static context field inherited from the
 * superclass, so that field must be set before any method here runs.
 */
package com.zentarel.lib;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class VoiceUtil extends Method
{
    /**
     * Request code handed to requestPermissions so the asynchronous answer can be matched to this
     * request.
     */
    public static final int RECORD_AUDIO = 0x21;
    /**
     * Starts true and is never changed here, so isPermissonReqOpen reports true unless another
     * class assigns it.
     */
    public static boolean shouldShowRequestPermissionRationale = true;

    public static void requestMicroPhonePermission()
    {
        try
        {
            // Returns at once; the user's answer arrives later through onRequestPermissionsResult,
            // and a failure here is only logged.
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO);
        }
        catch (Exception e)
        {
            Log.e("GP Feaure", "requestMicroPhonePermission Exception");
            e.printStackTrace();
        }
    }

    public static void jump2SysSettings()
    {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package scheme URI built from this app's package name makes the details screen open
        // for this app rather than a general list.
        intent.setData(Uri.fromParts("package", context.getApplicationContext().getPackageName(), null));
        context.startActivity(intent);
    }

    public static boolean isPermissonReqOpen()
    {
        return shouldShowRequestPermissionRationale;
    }

    public static boolean isMicPhonePermissionOpen()
    {
        try
        {
            Log.e("GP Feaure", "isMicPhonePermissionOpen");
            // Any exception during the check is reported as not granted, so callers only ever see
            // true or false.
            return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        }
        catch (Exception e)
        {
            Log.e("GP Feaure", "isMicPhonePermissionOpen Exception");
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

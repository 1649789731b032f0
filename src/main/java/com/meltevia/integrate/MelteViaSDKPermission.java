/*
 * Reports runtime permission state to the game as JSON of the shape in the class comment. A check
 * answers at once from the current grants. A request stores its callback under its request code
 * and asks the system. The answer only arrives once the game activity forwards its result through
 * MelteviaSDK.onRequestPermissionsResult, and that answers the stored callback once.
 */
package com.meltevia.integrate;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.meltevia.integrate.callback.AskPermissionCallBack;
import com.meltevia.integrate.callback.CheckPermissionCallBack;
import com.renlara.sdk.common.permission.Road7Permission;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runtime permissions for the game. Results are JSON:
 * {"requestCode":1,"permissions":{"android.permission.CAMERA":true,...}}, true where granted.
 */
public class MelteViaSDKPermission {

    /** Requests waiting for the system's answer, by request code. */
    private static final SparseArray<AskPermissionCallBack> sPending = new SparseArray<>();

    public static void checkPermission(Activity activity, int requestCode, String[] permissions, CheckPermissionCallBack callBack) {
        boolean[] granted = new boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            // The check runs on every name in permissions, so an empty array still produces an
            // empty permissions object.
            granted[i] = ContextCompat.checkSelfPermission(activity, permissions[i]) == PackageManager.PERMISSION_GRANTED;
        }
        callBack.result(toJson(requestCode, permissions, granted));
    }

    public static void requestPermission(Activity activity, int requestCode, String[] permissions, AskPermissionCallBack callBack) {
        // A second request with the same code replaces the first callback, and the first is then
        // never answered.
        sPending.put(requestCode, callBack);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void openPermissionsSetting(Activity activity, int requestCode, String[] permissions) {
        Road7Permission.openPermissionSettings(activity);
    }

    /** The system's answer; only a request made here, by its code, is answered. */
    static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AskPermissionCallBack callBack = sPending.get(requestCode);
        if (callBack == null) {
            return;
        }
        // The callback is removed before it is answered, so a repeated result for the same code
        // finds nothing.
        sPending.remove(requestCode);
        boolean[] granted = new boolean[permissions.length];
        // The loop stops at the shorter of the two arrays, so any permission without a grant
        // result stays false, as every one does when an interrupted request comes back with empty
        // arrays.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            granted[i] = grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        callBack.result(toJson(requestCode, permissions, granted));
    }

    private static String toJson(int requestCode, String[] permissions, boolean[] granted) {
        try {
            JSONObject each = new JSONObject();
            for (int i = 0; i < permissions.length; i++) {
                // A permission listed twice becomes a single key, holding the later value.
                each.put(permissions[i], granted[i]);
            }
            return new JSONObject().put("requestCode", requestCode).put("permissions", each).toString();
        } catch (JSONException e) {
            // JSON errors become unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}

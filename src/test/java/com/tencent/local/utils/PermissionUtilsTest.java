/*
 * Exercises PermissionUtils through MainActivity. A request is a JSON string with a code, a
 * permission list and optional flags. Each final answer reaches the engine as a
 * PermissionUtils.onResult entry in NativeLog, holding the code and an errorCode. The first test
 * follows the tip dialog to the system request and a grant, answered with errorCode 0. The second
 * drives denials: -1 at once when a rationale is allowed; otherwise settings are opened for result
 * under the same code and -1 is sent on return. With showErrorDialog, an error dialog built from
 * extentInfo leads to the app details settings.
 */
package com.tencent.local.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.games.ddt.startup.MainActivity;
import com.rallabex.ddten.R;
import com.rallabex.ddten.host.EngineTestBase;
import com.rallabex.ddten.host.NativeLog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** B17 permission request with its dialog, and the answers to the engine. */
public class PermissionUtilsTest extends EngineTestBase {
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    @Test
    public void tipDialogLeadsToTheSystemRequestAndTheResult() {
        MainActivity main = launchMain();
        PermissionUtils.requestPermission("{\"code\":7,\"showTipDialog\":true,\"list\":[\"android.permission.CAMERA\"]}");
        // The dialog appears asynchronously, so the test polls PermissionDialogUtils.dialog until
        // it is set.
        await("dialog", () -> PermissionDialogUtils.dialog != null);
        AlertDialog dialog = PermissionDialogUtils.dialog;
        assertEquals(main.getString(R.string.GP_title_request), ((TextView) dialog.findViewById(R.id.gp_title)).getText().toString());
        // The tip dialog hides its cancel button, leaving OK as the only way on.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.gp_cancel).getVisibility());
        // OK issues the system permission request that is read next.
        dialog.findViewById(R.id.gp_ok).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(CAMERA, request.requestedPermissions);
        // The result is delivered by hand with the request code the activity used. A granted
        // CAMERA under code 7 answers errorCode 0.
        main.onRequestPermissionsResult(request.requestCode, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("{\"code\":7,\"errorCode\":0}", NativeLog.last("PermissionUtils.onResult").args[0]);
    }

    @Test
    public void denialAnswersMinusOneOrSendsToSettingsOrShowsTheErrorTextsUntilGranted() {
        MainActivity main = launchMain();
        // With a rationale allowed, a denial is answered at once instead of sending the user to
        // settings.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        PermissionUtils.requestPermission("{\"code\":8,\"list\":[\"android.permission.CAMERA\"]}");
        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        main.onRequestPermissionsResult(code, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("{\"code\":8,\"errorCode\":-1}", NativeLog.last("PermissionUtils.onResult").args[0]);

        NativeLog.clear();
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        // Same request code, now without a rationale. Nothing reaches the engine yet; instead, the
        // activity starts settings for result under that code.
        main.onRequestPermissionsResult(code, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(NativeLog.entries().isEmpty());
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(code, settings.requestCode);
        // Returning from settings with result 0 while CAMERA is still denied answers -1.
        shadowOf(main).receiveResult(settings.intent, 0, null);
        assertEquals("{\"code\":8,\"errorCode\":-1}", NativeLog.last("PermissionUtils.onResult").args[0]);
        // isAvailablePermissions takes the same JSON shape and answers true for
        // WRITE_EXTERNAL_STORAGE here.
        assertTrue(PermissionUtils.isAvailablePermissions("{\"list\":[\"android.permission.WRITE_EXTERNAL_STORAGE\"]}"));

        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // With showErrorDialog, a denial shows a dialog titled by extentInfo.errorTitle, while its
        // body stays the GP_content_error string.
        PermissionUtils.requestPermission("{\"code\":9,\"showErrorDialog\":true,\"list\":[\"android.permission.CAMERA\"],"
                + "\"extentInfo\":{\"title\":\"Camera, please\",\"errorTitle\":\"Camera refused\"}}");
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        await("error dialog", () -> PermissionDialogUtils.dialog != null);
        AlertDialog error = PermissionDialogUtils.dialog;
        assertEquals("Camera refused", ((TextView) error.findViewById(R.id.gp_title)).getText().toString());
        assertEquals(main.getString(R.string.GP_content_error), ((TextView) error.findViewById(R.id.gp_content)).getText().toString());
        error.findViewById(R.id.gp_ok).performClick();
        // OK on the error dialog starts this app's details settings for result.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());

        // Once the application is granted CAMERA, the same check answers true.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionUtils.isAvailablePermissions("{\"list\":[\"android.permission.CAMERA\"]}"));
    }
}

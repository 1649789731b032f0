/*
 * Exercises MainActivity's device-facing calls: permissions, share, screenshot listening, saving
 * to the album, push and the float button. Each test launches a fresh MainActivity and reads the
 * answers from NativeLog. calls(name) collects, in order, the first argument of every
 * SDKJNI.<name> entry, so each asserted list checks both what was answered and how many times.
 * Robolectric shadows stand in for the user: they grant permissions, pick from the share sheet,
 * insert media and read notifications.
 */
package com.meltevia.integrate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.games.ddt.startup.MainActivity;
import com.rallabex.ddten.host.EngineTestBase;
import com.rallabex.ddten.host.MediaStoreStandIn;
import com.rallabex.ddten.host.NativeLog;
import com.standin.push.PushService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Permissions, share, screenshots, photo album, push and the float button. */
public class DeviceTest extends EngineTestBase {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String MIC = Manifest.permission.RECORD_AUDIO;
    private MainActivity main;

    @Before
    public void setUp() {
        main = launchMain();
    }

    private static List<String> calls(String name) {
        List<String> calls = new ArrayList<>();
        for (NativeLog.Entry e : NativeLog.entries()) {
            if (e.name.equals("SDKJNI." + name)) {
                // The first argument of these callbacks is read as a String.
                calls.add((String) e.args[0]);
            }
        }
        return calls;
    }

    /**
     * Builds the exact callback text: errorCode 0 and an errorMessage that holds a second JSON
     * object as a string. That is why its inner quotes are written as \\\" in Java, which is \" in
     * the JSON. For code 3 with camera true and mic false it gives
     * {"errorCode":0,"errorMessage":"{\"requestCode\":3,\"permissions\":{\"android.permission.CAMERA\":true,\"android.permission.RECORD_AUDIO\":false}}"}.
     */
    private static String answer(int code, String camera, String mic) {
        return "{\"errorCode\":0,\"errorMessage\":\"{\\\"requestCode\\\":" + code + ",\\\"permissions\\\":{\\\""
                + CAMERA + "\\\":" + camera + ",\\\"" + MIC + "\\\":" + mic + "}}\"}";
    }

    @Test
    public void checkPermissionAnswersEachPermissionAndBadJsonNothing() {
        shadowOf(main.getApplication()).grantPermissions(CAMERA);
        shadowOf(main.getApplication()).denyPermissions(MIC);
        main.checkPermission("{\"requestCode\":3,\"permissionList\":[\"" + CAMERA + "\",\"" + MIC + "\"]}");
        // This JSON is cut off. The expected list holds only request 3, so unparsable input gets
        // no callback at all.
        main.checkPermission("{\"requestCode\":4,\"permissionList\":");
        assertEquals(List.of(answer(3, "true", "false")), calls("CheckPermissionCallBack"));
    }

    @Test
    public void requestPermissionAnswersOnlyItsOwnRequest() {
        main.requestPermission("{\"requestCode\":7,\"permissionList\":[\"" + CAMERA + "\",\"" + MIC + "\"]}");
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(7, asked.requestCode);
        assertArrayEquals(new String[]{CAMERA, MIC}, asked.requestedPermissions);
        // A result for a different request code is ignored and answers nothing.
        main.onRequestPermissionsResult(8, asked.requestedPermissions, new int[]{0, 0});
        assertEquals(List.of(), calls("AskPermissionCallBack"));
        // Grant codes 0 and -1 are PackageManager's granted and denied, giving true and false. The
        // repeat result for 7 below adds no second answer, so only the first result for a request
        // is answered.
        main.onRequestPermissionsResult(7, asked.requestedPermissions, new int[]{0, -1});
        main.onRequestPermissionsResult(7, asked.requestedPermissions, new int[]{0, 0});
        assertEquals(List.of(answer(7, "true", "false")), calls("AskPermissionCallBack"));
    }

    @Test
    public void openPermissionsSettingOpensTheAppsSettingsPage() {
        main.openPermissionsSetting("{\"requestCode\":9,\"permissionList\":[\"" + CAMERA + "\"]}");
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        // The settings page is opened for the app's own package URI.
        assertEquals("package:com.rallabex.ddten", opened.getDataString());
    }

    @Test
    public void shareOfTextGoesThroughTheShareSheetAndSucceedsWhenAnAppIsChosenElseIsCancelled() throws Exception {
        main.share("{\"shareId\":\"s1\",\"title\":\"Join\",\"text\":\"Come play\",\"link\":\"http://localhost/invite\"}");
        // Share goes through startActivityForResult with a chooser.
        Intent sheet = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        Intent sent = sheet.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        // The text and the link are joined by a newline; the title is not part of EXTRA_TEXT.
        assertEquals("Come play\nhttp://localhost/invite", sent.getStringExtra(Intent.EXTRA_TEXT));
        IntentSender chosen = sheet.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER, IntentSender.class);
        // Firing the chooser's result IntentSender with EXTRA_CHOSEN_COMPONENT plays the user
        // picking an app, and this is what reports onShareSuccess.
        chosen.sendIntent(main, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName("org.example.chat", "org.example.chat.Share")), null, null);
        idle();
        // The cancelled result that follows the pick does not add a cancel for s1; the log holds
        // only its success.
        shadowOf(main).receiveResult(sheet, Activity.RESULT_CANCELED, null);
        main.share("{\"shareId\":\"s3\",\"link\":\"http://localhost/invite\"}");
        // With no app picked, a cancelled result reports onShareCancel.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("native SDKJNI.onShareStart s1", "native SDKJNI.onShareSuccess s1",
                "native SDKJNI.onShareStart s3", "native SDKJNI.onShareCancel s3"), NativeLog.lines());
    }

    @Test
    public void shareOfAMissingImageFails() {
        main.share("{\"shareId\":\"s2\",\"imagePath\":\"/no/such/shot.png\"}");
        // A missing imagePath answers onShareFail with errorCode 2 and the path, its slashes
        // escaped as \/. No chooser is started.
        assertEquals(List.of("{\"errorCode\":2,\"errorMessage\":\"image cannot be shared: no such file \\/no\\/such\\/shot.png\"}"),
                calls("onShareFail"));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void screenshotsAreReportedWhileListening() {
        // Installed before listening so that the inserts below reach the media store the listener
        // watches.
        MediaStoreStandIn.install();
        main.startScreenShotListen();
        addImage("Pictures/Screenshots/", "Screenshot_1.png");
        addImage("Pictures/", "holiday.jpg");
        // Only Screenshot_1 is reported: holiday.jpg is outside the Screenshots folder, and
        // Screenshot_2 arrives after listening stopped.
        main.stopScreenShotListen();
        addImage("Pictures/Screenshots/", "Screenshot_2.png");
        File store = android.os.Environment.getExternalStorageDirectory();
        // The reported path is the external storage directory joined with the relative path and
        // the display name.
        assertEquals(List.of(new File(store, "Pictures/Screenshots/Screenshot_1.png").getPath()),
                calls("getScreenShotPathCallBack"));
    }

    private void addImage(String folder, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Idling lets the insert's change reach the listener before the next step.
        idle();
    }

    @Test
    public void gamePhotoGoesIntoTheAlbumAndAMissingFileAnswersFalse() throws Exception {
        MediaStoreStandIn.install();
        File photo = new File(main.getCacheDir(), "team.png");
        // The bytes written here are compared byte for byte with the album copy below.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        main.saveGamePhotoToAlbum(photo.getPath());
        main.saveGamePhotoToAlbum(new File(main.getCacheDir(), "gone.png").getPath());
        File stored = new File(android.os.Environment.getExternalStorageDirectory(), "Pictures/team.png");
        // The stored path appears with / escaped as \/ in the callback JSON, hence the replace. A
        // missing source answers result false with no path.
        assertEquals(List.of("{\"result\":true,\"photoPath\":\"" + stored.getPath().replace("/", "\\/") + "\"}",
                "{\"result\":false}"), calls("savePhotoCallback"));
        // The album file holds exactly the bytes of the source photo.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(stored.toPath()));
    }

    @Test
    public void pushMessageShowsANotificationThatOpensTheGameWithItsExtra() throws Exception {
        main.registerPush(true, "from_push");
        idle();
        // send returns 1 while registered and 0 after registerPush(false, null).
        assertEquals(1, PushService.send("Guild war", "Starts in 10 minutes"));
        idle();
        NotificationManager nm = main.getSystemService(NotificationManager.class);
        // The notification's content intent is a PendingIntent; its saved intent is what a tap
        // would launch.
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        main.registerPush(false, null);
        assertEquals(0, PushService.send("Guild war", "Now"));
        // Neither registering nor unregistering reported a failure.
        assertEquals(List.of(), calls("registerPushFailCallback"));

        // A new MainActivity opened with the tap intent and then initialised passes the extra
        // registered with the push, "from_push", back through exInfoCallback.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, SdkTestSupport.openedWith(tap)).setup().get();
        SdkTestSupport.startInitialised(opened);
        assertEquals("from_push", awaitNative("SDKJNI.exInfoCallback").args[0]);
        SdkTestSupport.settle();
    }

    @Test
    public void pushRegistrationRefusedAnswersOnFail() {
        // With notifications blocked, registration fails with errorCode 1.
        shadowOf(main.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        main.registerPush(true, "from_push");
        idle();
        assertEquals(List.of("{\"errorCode\":1,\"errorMessage\":\"notifications are blocked for this app\"}"),
                calls("registerPushFailCallback"));
    }

    @Test
    public void floatButtonShowsOverTheGameAndHides() {
        ViewGroup content = main.findViewById(android.R.id.content);
        int before = content.getChildCount();
        main.doSetFloatVisible(true);
        // The repeated show adds no second button, so the count rises by one only.
        main.doSetFloatVisible(true);
        assertEquals(before + 1, content.getChildCount());
        View button = content.getChildAt(before);
        // The button is recognised by its content description.
        assertEquals("Personal centre", button.getContentDescription());
        main.doSetFloatVisible(false);
        // Hiding removes the button from the content view.
        assertEquals(before, content.getChildCount());
    }
}

/*
 * Tests PhotoHelper's photo flow and the camera and microphone permission helpers on a launched
 * MainActivity. Before each test, an 800 by 600 JPEG is written to the cache folder. pickImage
 * calls openPhoto with the JSON options, answers the ACTION_PICK request with that file's URI, and
 * returns the next activity PhotoHelper starts, which is the crop screen when cropping. Answers
 * arrive in NativeLog as JPEG bytes. size() checks those bytes and reads the image dimensions
 * without decoding the pixels.
 */
package com.zentarel.lib.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;

import com.games.ddt.startup.MainActivity;
import com.rallabex.ddten.R;
import com.rallabex.ddten.host.EngineTestBase;
import com.rallabex.ddten.host.MediaStoreStandIn;
import com.rallabex.ddten.host.NativeLog;
import com.zentarel.lib.VoiceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** B15 photos: pick, scale, crop, preview, album, camera and microphone permissions. */
public class PhotoHelperTest extends EngineTestBase {
    /**
     * ARGS is the tail of the options JSON; pickImage puts "{\"isCrop\":<flag>," in front, giving
     * for example {"isCrop":false,"quality":80,...}.
     */
    private static final String ARGS = "\"quality\":80,\"originalWidth\":400,\"originalHeight\":300,\"thumbWidth\":100,\"thumbHeight\":100}";
    private MainActivity main;
    private File jpg;

    @Before
    public void pictureOnDisk() throws Exception {
        main = launchMain();
        jpg = new File(main.getCacheDir(), "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private Intent pickImage(boolean crop) {
        return pickImage(crop, Uri.fromFile(jpg));
    }

    private Intent pickImage(boolean crop, Uri picked) {
        PhotoHelper.openPhoto("{\"isCrop\":" + crop + "," + ARGS);
        idle();
        // The pick request must be started for a result from main, as ACTION_PICK.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // receiveResult hands RESULT_OK and the picked URI to main as the answer to that pick
        // request.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // With crop on, this is the crop screen's intent; the test without crop ignores it.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Fails unless the bytes start with the JPEG start marker FF D8. It then uses
     * inJustDecodeBounds, so only outWidth and outHeight are filled.
     */
    private static int[] size(byte[] jpeg) {
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, o);
        return new int[]{o.outWidth, o.outHeight};
    }

    /**
     * Clicks the screen's confirm button, requires RESULT_OK, and returns the intent the screen
     * set as its result.
     */
    private Intent finish(Activity screen, int button) {
        screen.findViewById(button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    @Test
    public void pickedImageWithoutCropGivesScaledPhotoAndThumb() {
        pickImage(false);
        NativeLog.Entry answer = NativeLog.last("PhotoHelper.nativeScalePhotoCallback");
        // The 800 by 600 source must come out 400 wide, the originalWidth asked for.
        assertEquals(400, size((byte[]) answer.args[0])[0]);
        // The thumb's height must equal thumbHeight, 100.
        assertEquals(100, size((byte[]) answer.args[1])[1]);
    }

    @Test
    public void aPickedItemTheMediaStoreNoLongerHasIsAnError() {
        MediaStoreStandIn.install();
        // A content URI whose item the media store no longer has must end in the get_img_error
        // toast and leave NativeLog with no entries at all.
        pickImage(false, Uri.parse("content://media/external/images/media/7"));
        assertEquals(main.getString(R.string.get_img_error), ShadowToast.getTextOfLatestToast());
        assertTrue(NativeLog.entries().isEmpty());
    }

    @Test
    public void pickedImageWithCropGoesThroughCropAndPreview() {
        Intent cropIntent = pickImage(true);
        // The crop screen receives the picked file's path as its "path" extra.
        assertEquals(jpg.getPath(), cropIntent.getStringExtra("path"));
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        // The crop screen's result goes back to main, which must then start the preview screen.
        shadowOf(main).receiveResult(cropIntent, Activity.RESULT_OK, finish(crop, R.id.crop_ok));

        Intent previewIntent = shadowOf(main).getNextStartedActivity();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, previewIntent).setup().get();
        shadowOf(main).receiveResult(previewIntent, Activity.RESULT_OK, finish(preview, R.id.preview_ok));

        NativeLog.Entry answer = NativeLog.last("PhotoHelper.nativePhotoCallback");
        byte[] photo = (byte[]) answer.args[0];
        // args[1] must equal the byte length of the photo in args[0].
        assertEquals(photo.length, answer.args[1]);
        // The cropped photo must be square, 320 on each side, not the 400 by 300 given in the
        // options.
        assertEquals(320, size(photo)[0]);
        assertEquals(320, size(photo)[1]);
    }

    @Test
    public void albumSaveAndPermissionHelpers() {
        // Saving an existing JPEG must return true; a missing file must give false.
        assertTrue(PhotoHelper.saveImageToPhotosAlbum(jpg.getPath()));
        assertFalse(PhotoHelper.saveImageToPhotosAlbum(new File(main.getCacheDir(), "none.jpg").getPath()));

        // A freshly launched app must not yet hold the camera permission.
        assertFalse(PhotoHelper.isCameraPermissionOpen());
        PhotoHelper.reqCameraPermission();
        // The camera request must use PhotoHelper.OPEN_CAMERA as its request code.
        assertEquals(PhotoHelper.OPEN_CAMERA, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        // A denial while no rationale is to be shown must make isPermissonReqOpen report false.
        main.onRequestPermissionsResult(PhotoHelper.OPEN_CAMERA, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(PhotoHelper.isPermissonReqOpen());
        // After the application is granted the camera permission, isCameraPermissionOpen must
        // become true.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PhotoHelper.isCameraPermissionOpen());

        assertFalse(VoiceUtil.isMicPhonePermissionOpen());
        VoiceUtil.requestMicroPhonePermission();
        // The microphone request must use VoiceUtil.RECORD_AUDIO as its request code.
        assertEquals(VoiceUtil.RECORD_AUDIO, shadowOf(main).getLastRequestedPermission().requestCode);

        PhotoHelper.jump2SysSettings();
        idle();
        // jump2SysSettings must start the app's details screen in the system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }
}

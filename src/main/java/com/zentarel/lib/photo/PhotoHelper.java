/*
 * Connects native code to the Android image sources. The static entry points post a message
 * carrying a JSON options string to a shared Handler, which calls the matching instance method on
 * Native.context. Each instance method copies the crop, quality and size options from the JSON
 * into fields, then launches the system picker, the photo picker or the camera. The camera writes
 * to a timestamped file under the external DDT/Image folder. onActivityResult reads those same
 * fields and, depending on isCrop (the photo picker always crops), either runs CropImageActivity
 * then PreviewActivity and returns the final bytes through nativePhotoCallback, or scales the
 * image into a photo and a thumbnail returned through nativeScalePhotoCallback.
 */
package com.zentarel.lib.photo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.zentarel.lib.Method;
import com.zentarel.lib.Native;
import com.zentarel.lib.utils.DDTHelper;
import com.zentarel.lib.utils.Image;
import com.rallabex.ddten.R;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

public class PhotoHelper extends Method {
    /**
     * Message codes sent through sendMessage and dispatched by the handler; OPEN_CAMERA also
     * serves as the permission request code in reqCameraPermission.
     */
    public static final int OPEN_PHOTO = 1;

    public static final int OPEN_CAMERA = 2;

    public static final int OPEN_SETTINGS = 3;

    public static final int OPEN_PHOTO_PICK = 4;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult; their values differ,
     * so each result reaches exactly one branch.
     */
    public static final int FLAG_CHOOSE_IMG = 5;

    public static final int FLAG_CHOOSE_PHONE = 6;

    public static final int FLAG_MODIFY_FINISH = 7;

    public static final int FLAG_MODIFY_PREVIEW = 8;

    public static final String ROOT_PATH = "DDT";

    public static final String IMAGE_PATH = "Image";

    public static final File FILE_SDCARD = Environment
            .getExternalStorageDirectory();

    public static final File FILE_ROOT = new File(FILE_SDCARD, ROOT_PATH);
    /**
     * Resolves to the external storage root plus DDT/Image; openCamera creates it on demand and
     * the camera result branch reads the captured file from it.
     */
    public static final File FILE_IMAGE = new File(FILE_ROOT, IMAGE_PATH);

    /**
     * Static so the name chosen in openCamera is still available when onActivityResult reads it;
     * each camera launch overwrites it.
     */
    public static String localTempImageFileName = "";

    /**
     * Options copied from the JSON of the latest open call; the initializer values apply only
     * until a call parses the JSON, and onActivityResult reads whatever the last call left.
     */
    private boolean isCrop = false;
    private int quality = 75;
    private int originalWidth = 1334;
    private int originalHeight = 750;
    private int thumbWidth = 200;
    private int thumbHeight = 200;

    /**
     * Registered in onCreate, since registerForActivityResult must run before the activity is
     * started; openPhotoPick relies on this being set.
     */
    private ActivityResultLauncher<PickVisualMediaRequest> pickMedia;

    public static native void nativePhotoCallback(byte[] photo, int dataSize);
    public static native void nativeScalePhotoCallback(byte[] photo, byte[] thumb);
    /**
     * Wraps the JSON in a Bundle under the key "json", which each open method reads back; posting
     * through the handler runs the launch on the handler's looper thread instead of the caller's.
     */
    private static void sendMessage(int what, String json) {
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("json", json);
        msg.setData(data);
        msg.what = what;
        handler.sendMessage(msg);
    }

    /**
     * These static entry points only enqueue a message, so they return before any picker or camera
     * is shown; the launch happens later in handleMessage.
     */
    public static void openPhoto(String json) {
        sendMessage( OPEN_PHOTO, json);
    }

    public static void openPhotoPick(String json) {
        sendMessage( OPEN_PHOTO_PICK, json);
    }

    public static void openCamera(String json) {
        sendMessage( OPEN_CAMERA, json);
    }

    /**
     * Sends an empty JSON object because final_jump2SysSettings does not read the bundle.
     */
    public static void jump2SysSettings() {
        sendMessage(OPEN_SETTINGS, "{}");
    }



    public static boolean isCameraPermissionOpen() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Uses OPEN_CAMERA (2) as the request code; the answer arrives in onRequestPermissionsResult,
     * which here only forwards to super.
     */
    public static void reqCameraPermission() {
        ActivityCompat.requestPermissions(context,
                new String[]{Manifest.permission.CAMERA},
                OPEN_CAMERA);
    }

    public static boolean IsCamPermissonReqOpen = true;

    /**
     * Returns the stored static flag as is; it does not query the actual permission state.
     */
    public static boolean isPermissonReqOpen() { return IsCamPermissonReqOpen; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Photo picker results always go to CropImageActivity whatever isCrop is; a null uri means
        // nothing was chosen, and only a log line is written.
        pickMedia = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
            if (uri != null) {
                Log.e("PhotoPicker","Selected URI =  " + String.valueOf(uri));

                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("path", uri.toString());
                intent.putExtra("quality",quality);
                startActivityForResult(intent, FLAG_MODIFY_FINISH);
            } else {
                Log.e("PhotoPicker", "err No media selected");
            }
        });
    }

    /**
     * Returns false without trying when no context is set; otherwise DDTHelper decides the result.
     */
    public static boolean saveImageToPhotosAlbum(String urlPath) {
        if (context != null) {
            return DDTHelper.saveImageToPhotosAlbum(context, urlPath);
        } else return false;
    }

    @SuppressLint({"WrongConstant", "HandlerLeak"})
    public void openPhotoPick(Bundle data) {
        try {
            String json = data.getString("json");
            JSONObject jsonObject = new JSONObject(json);
            // Keys are read in order, and getBoolean or getInt throws on a missing or mistyped
            // key, so fields set before the failure keep their new values while the rest keep
            // their previous ones; a null "json" string makes the JSONObject constructor throw and
            // is caught the same way.
            this.isCrop = jsonObject.getBoolean("isCrop");
            this.quality = jsonObject.getInt("quality");
            this.originalWidth = jsonObject.getInt("originalWidth");
            this.originalHeight = jsonObject.getInt("originalHeight");
            this.thumbWidth = jsonObject.getInt("thumbWidth");
            this.thumbHeight = jsonObject.getInt("thumbHeight");

        } catch (Exception e) {
            Log.e("[ddt_log]Java","[PhotoHelper] (openPhotoPick) can not decode json, use default args !");
        }finally {
            // The launch sits in finally so the picker still opens when the JSON is missing or
            // malformed.
            try {
                pickMedia.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint({"WrongConstant", "HandlerLeak"})
    public void openPhoto(Bundle data) {
        try {
            String json = data.getString("json");
            JSONObject jsonObject = new JSONObject(json);
            this.isCrop = jsonObject.getBoolean("isCrop");
            this.quality = jsonObject.getInt("quality");
            this.originalWidth = jsonObject.getInt("originalWidth");
            this.originalHeight = jsonObject.getInt("originalHeight");
            this.thumbWidth = jsonObject.getInt("thumbWidth");
            this.thumbHeight = jsonObject.getInt("thumbHeight");

        } catch (Exception e) {
            Log.e("[ddt_log]Java","[PhotoHelper] (openPhoto) can not decode json, use default args !");
        }finally {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, FLAG_CHOOSE_IMG);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // setAction replaces the ACTION_PICK given to the constructor, so this is a
                    // GET_CONTENT request for images.
                    Intent intent = new Intent(
                            Intent.ACTION_PICK);
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, FLAG_CHOOSE_IMG);
                } catch (Exception e1){
                    e1.printStackTrace();
                    showShortToast(getResources().getString(R.string.open_photos_fail));
                }
            }
        }
    }

    @SuppressLint({"WrongConstant", "HandlerLeak"})
    public void openCamera(Bundle data) {
        try {
            String json = data.getString("json");
            JSONObject jsonObject = new JSONObject(json);
            this.isCrop = jsonObject.getBoolean("isCrop");
            this.quality = jsonObject.getInt("quality");
            this.originalWidth = jsonObject.getInt("originalWidth");
            this.originalHeight = jsonObject.getInt("originalHeight");
            this.thumbWidth = jsonObject.getInt("thumbWidth");
            this.thumbHeight = jsonObject.getInt("thumbHeight");

        } catch (Exception e) {
            Log.e("[ddt_log]Java","[PhotoHelper] (openCamera) can not decode json, use default args !");
        }finally {
            // Capture needs mounted external storage because the output file lives under
            // FILE_IMAGE; otherwise only the SD card toast is shown.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // Names the output after the current time in milliseconds, so a clock value of
                // 1000 gives "1000.png"; the result branch reuses this name.
                localTempImageFileName = String.valueOf((new Date())
                        .getTime()) + ".png";
                File filePath = FILE_IMAGE;
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }
                try {
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    File f = new File(filePath, localTempImageFileName);
                    Uri u = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Log.e("[ddt_log]Java", "open camera packageName" + context.getApplicationContext().getPackageName());
                        u = FileProvider.getUriForFile(context.getApplicationContext(), context.getApplicationContext().getPackageName() + ".ApolloFileprovider", f);
                    } else {
                        u = Uri.fromFile(f);
                    }
                    intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                    // EXTRA_OUTPUT makes the camera write the full image into that file instead of
                    // returning a small bitmap in the result intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                    startActivityForResult(intent, FLAG_CHOOSE_PHONE);
                } catch (Exception e1){
                    e1.printStackTrace();
                    showShortToast(getResources().getString(R.string.open_camera_fail));
                }
            } else {
                showShortToast(getResources().getString(R.string.sd_card_error));
            }


        }
    }



    /**
     * Opens this app's details page in system settings, identified by a package: Uri built from
     * the package name; failures are only logged.
     */
    public void final_jump2SysSettings() {
        try {
            Intent localIntent = new Intent();
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
            localIntent.setData(uri);
            startActivity(localIntent);
        } catch (Exception e) {
            Log.e("[ddt_log]Java","failed to jump to system settings.");
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String filePath;
        // Gallery result: resolve a filesystem path from the returned Uri, then crop or scale
        // depending on isCrop.
        if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
            filePath = null;
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        if (null != cursor) {
                            // An empty cursor or one without the DATA column leaves filePath null.
                            boolean hasRow = cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            if (hasRow && columnIndex >= 0 && columnIndex < cursor.getColumnCount()) {
                                filePath = cursor.getString(columnIndex);
                            }
                            cursor.close();
                        }
                    } else if (!TextUtils.isEmpty(uri.getPath())) {
                        filePath = uri.getPath();
                    }
                }
            }

            // A null or empty path, including one the cursor lookup could not fill, shows the long
            // error toast instead.
            if (!TextUtils.isEmpty(filePath)) {
                if (isCrop) {
                    Intent intent = new Intent(this, CropImageActivity.class);
                    intent.putExtra("path", filePath);
                    intent.putExtra("quality",quality);
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
                } else {
                    try {
                        // Scales the file using originalWidth and originalHeight (1334 and 750
                        // unless the JSON changed them), then builds the thumbnail (200 by 200 by
                        // default) from the scaled bitmap, not from the file.
                        Bitmap photoBitmap = Image.getScaleBitmap(filePath, originalWidth, originalHeight);
                        if(photoBitmap == null) {
                            showShortToast(getResources().getString(R.string.choose_right_img));
                            return;
                        }
                        Bitmap thumbBitmap = Image.getThumbBitmap(photoBitmap, thumbWidth, thumbHeight);
                        byte[] photoData = Image.bitmapToBytes(photoBitmap, quality);
                        byte[] thumbData = Image.bitmapToBytes(thumbBitmap, quality);
                        // Both arrays must be present; if either encoding yields null, nothing is
                        // sent to native code and no message is shown.
                        if (photoData != null
                                && thumbData != null) {
                            nativeScalePhotoCallback(photoData, thumbData);
                        }
                    } catch (Exception e) {
                        showShortToast(getResources().getString(R.string.choose_right_img));
                    }
                }
            } else {
                showLongToast(getResources().getString(R.string.get_img_error));
            }
        } else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK) {
            //拍照之后的图片文件
            File file = new File(FILE_IMAGE, localTempImageFileName);
            // The path is rebuilt from the static name set in openCamera; the result intent is not
            // consulted for the captured file.
            String absolutePath = file.getAbsolutePath();
            if (!TextUtils.isEmpty(absolutePath)) {
                if (isCrop) {
                    Intent intent = new Intent(this, CropImageActivity.class);
                    intent.putExtra("path", absolutePath);
                    intent.putExtra("quality",quality);
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
                } else {
                    try {
                        // Same scale, thumbnail and callback steps as the gallery branch, applied
                        // to the captured file.
                        Bitmap photoBitmap = Image.getScaleBitmap(absolutePath, originalWidth, originalHeight);
                        if(photoBitmap == null) {
                            showShortToast(getResources().getString(R.string.choose_right_img));
                            return;
                        }
                        Bitmap thumbBitmap = Image.getThumbBitmap(photoBitmap, thumbWidth, thumbHeight);
                        byte[] photoData = Image.bitmapToBytes(photoBitmap, quality);
                        byte[] thumbData = Image.bitmapToBytes(thumbBitmap, quality);
                        if (photoData != null
                                && thumbData != null) {
                            nativeScalePhotoCallback(photoData, thumbData);
                        }
                    } catch (Exception e) {
                        showShortToast(getResources().getString(R.string.choose_right_img));
                    }
                }
            } else {
                showLongToast(getResources().getString(R.string.get_img_error));
            }
        } else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK) {
            if (data != null) {
                try {
                    // Crop finished: forwards the cropped path and the bitmap extra to
                    // PreviewActivity; any exception while building or starting that intent shows
                    // the size error toast.
                    Intent intent = new Intent(this, PreviewActivity.class);
                    intent.putExtra("path",data.getStringExtra("path"));
                    intent.putExtra("bitmap", (Parcelable) data.getParcelableExtra("bitmap"));
                    startActivityForResult(intent,FLAG_MODIFY_PREVIEW);
                } catch (Exception e) {
                    showLongToast(getResources().getString(R.string.img_size_error));
                }
            }
        } else if (requestCode == FLAG_MODIFY_PREVIEW && resultCode == RESULT_CANCELED){
            if (data != null) {
                // Canceling the preview returns to cropping the same path, so crop and preview can
                // repeat until the preview returns OK.
                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("path", data.getStringExtra("path"));
                startActivityForResult(intent,FLAG_MODIFY_FINISH);
            }
        } else if (requestCode == FLAG_MODIFY_PREVIEW && resultCode == RESULT_OK){
            if (data != null) {
                // Preview accepted: the bytes under "photo_bytes" go to native code with their
                // length; a missing array sends nothing.
                byte[] bytes = data.getByteArrayExtra("photo_bytes");
                if(bytes != null) {
                    Log.e("TencentCosUpload","photoSize =\n" + bytes.length);
                    nativePhotoCallback(bytes, bytes.length);
                }
            }

        }
    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * initializes this class. Every handled message calls into Native.context, which must be set
     * by the time it arrives, and unknown codes are ignored.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            switch (msg.what) {
                case OPEN_PHOTO:
                    Native.context.openPhoto(data);
                    break;
                case OPEN_CAMERA:
                    Native.context.openCamera(data);
                    break;
                case OPEN_SETTINGS:
                    Native.context.final_jump2SysSettings();
                    break;
                case OPEN_PHOTO_PICK:
                    Native.context.openPhotoPick(data);
                    break;
            }
        }
    };
}

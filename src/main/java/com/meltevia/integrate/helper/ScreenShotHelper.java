/*
 * Listens for new images in the media store and reports each new screenshot's file path once, on
 * the main thread. start replaces any earlier listener, and stop unregisters it; the resolver, the
 * observer and the last reported path are shared statics. On each change, the newest image by date
 * added is read from the changed URI and tested by its file and folder name.
 */
package com.meltevia.integrate.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.meltevia.integrate.callback.ScreenShotCallBack;

import java.io.File;

/**
 * Screenshot listening for MelteviaSDK: watches the media store's images and reports the path
 * of each new one whose name or folder names a screenshot, until stopped.
 */
public class ScreenShotHelper {

    private static final String[] COLUMNS = {MediaStore.Images.Media.DATA};

    private static ContentResolver sResolver;
    private static ContentObserver sObserver;
    /**
     * The last path reported. It is kept across stop and start, so the same file is never reported
     * twice in a row.
     */
    private static String sLastPath;

    public static void start(Context context, ScreenShotCallBack callBack) {
        stop();
        sResolver = context.getContentResolver();
        sObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // A change can arrive without a URI; in that case the whole external images
                // collection is queried.
                String path = newestPath(uri == null ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : uri);
                // The store tells of one new image more than once (added, then completed).
                if (path != null && isScreenshot(new File(path)) && !path.equals(sLastPath)) {
                    sLastPath = path;
                    callBack.getScreenShotPath(path);
                }
            }
        };
        sResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, sObserver);
    }

    public static void stop() {
        if (sObserver != null) {
            sResolver.unregisterContentObserver(sObserver);
            sObserver = null;
        }
    }

    private static boolean isScreenshot(File file) {
        String folder = file.getParentFile() == null ? "" : file.getParentFile().getName();
        // Joining the file and folder names lets a match in either count, ignoring case:
        // Screenshot_1.png in DCIM and any file in Pictures/Screenshots both pass.
        return (file.getName() + "/" + folder).toLowerCase().contains("screenshot");
    }

    private static String newestPath(Uri uri) {
        // Sorting by date added, newest first, puts the image just added in the first row; a null
        // cursor or an empty result gives null.
        try (Cursor cursor = sResolver.query(uri, COLUMNS, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}

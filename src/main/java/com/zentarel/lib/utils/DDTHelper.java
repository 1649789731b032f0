/*
 * Static helpers for the game host: one loads the game's native libraries through EntryActivity,
 * and the others copy an image file into the device's shared image collection through the media
 * store. The boolean save call only wraps the Uri-returning one.
 */
package com.zentarel.lib.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.games.ddt.startup.EntryActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DDTHelper {

    /**
     * Loads the game's native libraries before the game activity starts. A failed load is only
     * logged by EntryActivity.
     */
    public static void LoadGameSo(Context context) {
        Log.e("[ddt_log]", "DDTHelper LoadGameSo");
        EntryActivity.loadLibrary(context);
    }

    /**
     * Copies the image file into the shared photo collection. Returns false when the file is
     * missing or the media store refuses it.
     */
    public static boolean saveImageToPhotosAlbum(Context context, String path) {
        return storeImageInPhotosAlbum(context, path) != null;
    }

    /**
     * As saveImageToPhotosAlbum, answering the stored image's media store address, or null.
     */
    public static Uri storeImageInPhotosAlbum(Context context, String path) {
        // A null, missing or directory path ends here with null, before any media store row is
        // created.
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return null;
        }
        String name = file.getName();
        String lower = name.toLowerCase();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // Only a .png ending, in any case, is labelled PNG; every other name, .gif included, is
        // stored as JPEG.
        values.put(MediaStore.Images.Media.MIME_TYPE, lower.endsWith(".png") ? "image/png" : "image/jpeg");
        ContentResolver resolver = context.getContentResolver();
        Uri uri = null;
        try {
            // The row is inserted first so openOutputStream has a target, and from here on any
            // failure must remove it.
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return uri;
        } catch (Exception e) {
            Log.e("[ddt_log]", "saveImageToPhotosAlbum failed: " + e);
            if (uri != null) {
                // Removes the half-written row so no empty entry is left in the collection.
                resolver.delete(uri, null, null);
            }
            return null;
        }
    }
}

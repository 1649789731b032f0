/*
 * Bitmap helpers: a file decoder that first subsamples by powers of two and then scales exactly, a
 * centre-crop thumbnail, and the JPEG encoding used by the photo preview.
 */
package com.zentarel.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.ByteArrayOutputStream;

public class Image {

    /**
     * Decodes the file scaled down to fit within width x height, keeping its proportions. Null
     * when the file cannot be decoded.
     */
    public static Bitmap getScaleBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while the halved size still covers the target. Example: 4000x3000
        // into 1000x1000 stops at 2, because 3000/4 = 750 is less than 1000.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // The 2000x1500 decode from that example gives min(0.5, 0.667) = 0.5 and ends at 1000x750.
        // A scale of 1 or more returns the bitmap as decoded, so it is never enlarged.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** A width x height thumbnail cut from the middle of the bitmap. */
    public static Bitmap getThumbBitmap(Bitmap bitmap, int width, int height) {
        return ThumbnailUtils.extractThumbnail(bitmap, width, height);
    }

    /** The bitmap as JPEG bytes at the given quality; null when it cannot be encoded. */
    public static byte[] bitmapToBytes(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A quality outside 0 to 100 makes compress throw rather than return false.
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
            return null;
        }
        return out.toByteArray();
    }
}

// The device's media store, played in tests: a content provider for the
// "media" authority that keeps its image rows in memory, each with its file under the external
// storage folder (written through the resolver's output stream), and tells observers of each new row.
package com.rallabex.ddten.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreStandIn extends ContentProvider {
    private final List<ContentValues> rows = new ArrayList<>();

    public static MediaStoreStandIn install() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        return Robolectric.buildContentProvider(MediaStoreStandIn.class).create(info).get();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = rows.size() + 1;
        String folder = values.containsKey(Media.RELATIVE_PATH) ? values.getAsString(Media.RELATIVE_PATH) : "Pictures/";
        row.put(Media._ID, id);
        File file = new File(Environment.getExternalStorageDirectory(), folder + values.getAsString(Media.DISPLAY_NAME));
        row.put(Media.DATA, file.getPath());
        row.put(Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        rows.add(row);
        Uri item = ContentUris.withAppendedId(uri, id);
        Shadows.shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
            file.getParentFile().mkdirs();
            try {
                return new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        getContext().getContentResolver().notifyChange(item, null);
        return item;
    }

    /** Rows newest first: the one an item address names, or all. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Selection, its arguments and sortOrder are ignored here, unlike the platform media
        // store, which filters and sorts by them, so rows always come newest first.
        String[] columns = projection != null ? projection : new String[]{Media._ID, Media.DISPLAY_NAME, Media.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int i = rows.size() - 1; i >= 0; i--) {
            ContentValues row = rows.get(i);
            if (uri.getLastPathSegment().equals(row.getAsString(Media._ID)) || uri.getLastPathSegment().equals("media")) {
                Object[] values = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    values[c] = row.get(columns[c]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Removes nothing and reports 0, unlike the platform media store, which deletes the
        // matching rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and reports 0, unlike the platform media store, which updates the
        // matching rows.
        return 0;
    }
}

/*
 * Previews a bitmap passed in the starting intent and returns one of two results to the caller:
 * JPEG bytes on confirm, or the source path on retake so it can be cropped again.
 */
package com.zentarel.lib.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.rallabex.ddten.R;
import com.zentarel.lib.utils.Image;

/**
 * Shows the cropped "bitmap". Confirm returns RESULT_OK with "photo_bytes", the image as JPEG;
 * retake returns result 0 with "path" so the caller crops again.
 */
public class PreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the window rejects feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_preview);
        final Bitmap bitmap = getIntent().getParcelableExtra("bitmap");
        final String path = getIntent().getStringExtra("path");
        ((ImageView) findViewById(R.id.preview_image)).setImageBitmap(bitmap);
        findViewById(R.id.preview_ok).setOnClickListener(v -> {
            Intent data = new Intent();
            // Quality defaults to 75 when the caller sent none, and a null bitmap leaves
            // photo_bytes null.
            data.putExtra("photo_bytes", Image.bitmapToBytes(bitmap, getIntent().getIntExtra("quality", 75)));
            setResult(RESULT_OK, data);
            finish();
        });
        findViewById(R.id.preview_retake).setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("path", path);
            setResult(RESULT_CANCELED, data);
            finish();
        });
    }
}

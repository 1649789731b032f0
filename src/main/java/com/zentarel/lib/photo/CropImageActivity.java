/*
 * Loads the image, hands it to CropView, and on OK returns the frame's pixels. CropView keeps the
 * frame in image pixel coordinates and maps it to the screen only for drawing, so dragging divides
 * touch movement by the fit scale and cropping cuts straight from the bitmap.
 */
package com.zentarel.lib.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.rallabex.ddten.R;
import com.zentarel.lib.utils.Image;

import java.io.InputStream;

/**
 * Shows the image at "path" (a file path or a content uri) under a square crop frame that the
 * user drags into place. OK returns RESULT_OK with "path" and the cropped "bitmap"; Cancel
 * returns RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {
    /** The cropped bitmap travels in an Intent, so its side is kept small. */
    private static final int MAX_SIDE = 320;

    private String path;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_crop_image);
        path = getIntent().getStringExtra("path");
        // A missing path or an image that fails to load ends the activity at once as cancelled,
        // before the buttons are wired.
        Bitmap bitmap = load(path);
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropView = new CropView(this, bitmap);
        ((FrameLayout) findViewById(R.id.crop_container)).addView(cropView);
        findViewById(R.id.crop_ok).setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("path", path);
            data.putExtra("bitmap", cropView.crop());
            setResult(RESULT_OK, data);
            finish();
        });
        findViewById(R.id.crop_cancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    private Bitmap load(String source) {
        if (source == null) {
            return null;
        }
        // Without "://" the source is taken as a file path and goes through Image.getScaleBitmap
        // with 1334 by 1334; a uri is decoded whole, and any error gives null.
        if (!source.contains("://")) {
            return Image.getScaleBitmap(source, 1334, 1334);
        }
        try (InputStream in = getContentResolver().openInputStream(Uri.parse(source))) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** Draws the image fitted to the view and the crop frame, kept in the image's pixels. */
    static class CropView extends View {
        private final Bitmap bitmap;
        private final RectF frame;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Matrix matrix = new Matrix();
        private float scale = 1f;
        private float lastX, lastY;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            // The frame starts at 80% of the shorter side, centred; e.g. a 1000 x 600 image gets a
            // 480 side from (260, 60) to (740, 540).
            float side = Math.min(bitmap.getWidth(), bitmap.getHeight()) * 0.8f;
            float left = (bitmap.getWidth() - side) / 2f;
            float top = (bitmap.getHeight() - side) / 2f;
            frame = new RectF(left, top, left + side, top + side);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4f);
            paint.setColor(Color.WHITE);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Fits the whole image in the view and centres it; e.g. a 1080 x 1920 view and a 1000
            // x 600 image give scale 1.08 and an offset of (0, 636).
            scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, matrix, null);
            RectF shown = new RectF();
            matrix.mapRect(shown, frame);
            canvas.drawRect(shown, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A zero-size view leaves scale at 0, and the check keeps the move from dividing by
            // it.
            if (event.getAction() == MotionEvent.ACTION_MOVE && scale > 0) {
                float dx = (event.getX() - lastX) / scale;
                float dy = (event.getY() - lastY) / scale;
                // Clamps the move so the frame never leaves the image; in the example above dx
                // stays between -260 and 260.
                dx = Math.max(-frame.left, Math.min(dx, bitmap.getWidth() - frame.right));
                dy = Math.max(-frame.top, Math.min(dy, bitmap.getHeight() - frame.bottom));
                frame.offset(dx, dy);
                invalidate();
            }
            // These are recorded on every event, the down included, so the first move is measured
            // from where the finger landed.
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }

        Bitmap crop() {
            // At least one pixel; the frame's float edges are cut down to whole pixels.
            int side = Math.max(1, (int) frame.width());
            Bitmap cropped = Bitmap.createBitmap(bitmap, (int) frame.left, (int) frame.top, side, side);
            // A 480 crop is scaled to 320 x 320; a 300 crop is returned as cut.
            return side > MAX_SIDE ? Bitmap.createScaledBitmap(cropped, MAX_SIDE, MAX_SIDE, true) : cropped;
        }
    }
}

/*
 * Checks on every resume whether the main expansion file still has to be downloaded, and shows the
 * download's progress and state while it runs. While the activity is connected between onResume
 * and onPause, the downloader reports back through the IDownloaderClient callbacks. When no
 * download is needed, or the state reaches STATE_COMPLETED, startGame opens the activity named in
 * the "ddtvn" extra and finishes this screen.
 */
package com.ixtefen.game.ddt;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.rallabex.ddten.R;

/**
 * The OBB download screen. It fetches the main expansion file, shows the progress, and once the
 * file is in place starts the activity whose class name came in the "ddtvn" extra.
 */
public class DownloaderActivity extends Activity implements IDownloaderClient {
    private ProgressBar mProgressBar;
    private TextView mText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_downloader);
        mProgressBar = findViewById(R.id.obb_progress);
        mText = findViewById(R.id.obb_text);
        // The bar counts in percent, so onDownloadProgress can pass its 0 to 100 value straight
        // in.
        mProgressBar.setMax(100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Connecting before the service is started lets progress and state callbacks reach this
        // client; the disconnect in onPause undoes it each time.
        DownloaderClientMarshaller.connect(this);
        try {
            int result = DownloaderClientMarshaller.startDownloadServiceIfRequired(this, getIntent(), DownloaderActivity.class);
            // Any other result means a download is starting or already running, so the screen
            // waits for the callbacks.
            if (result == DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                startGame();
            } else {
                mText.setText(R.string.obb_downloading);
            }
        } catch (PackageManager.NameNotFoundException e) {
            mText.setText(R.string.obb_download_failed);
        }
    }

    @Override
    protected void onPause() {
        DownloaderClientMarshaller.disconnect(this);
        super.onPause();
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        if (newState == STATE_COMPLETED) {
            startGame();
        } else if (newState == STATE_FAILED) {
            mText.setText(R.string.obb_download_failed);
        }
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        // mOverallProgress is a long, so the multiplication by 100 cannot overflow int before the
        // division; 512 of 2048 bytes gives 51200 / 2048 = 25. A zero total shows 0 instead of
        // dividing by zero.
        int percent = progress.mOverallTotal == 0 ? 0 : (int) (progress.mOverallProgress * 100 / progress.mOverallTotal);
        mProgressBar.setProgress(percent);
        mText.setText(getString(R.string.obb_downloading) + " " + percent + "%");
    }

    private void startGame() {
        String next = getIntent().getStringExtra("ddtvn");
        // Both the resume check and STATE_COMPLETED can call this, and isFinishing keeps the
        // second call from opening the game again. Without the extra nothing is opened and the
        // screen stays.
        if (next != null && !isFinishing()) {
            Intent intent = new Intent();
            intent.setClassName(this, next);
            startActivity(intent);
            finish();
        }
    }
}

// Stand-in for the APK expansion downloader library, not on Maven Central: what a download
// screen hears, on the main thread.
package com.google.android.vending.expansion.downloader;

/**
 * This interface lacks the library's onServiceConnected callback.
 */
public interface IDownloaderClient {
    int STATE_DOWNLOADING = 4;
    int STATE_COMPLETED = 5;
    int STATE_FAILED = 16;

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}

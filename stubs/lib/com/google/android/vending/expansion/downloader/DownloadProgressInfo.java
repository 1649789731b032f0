// Stand-in for the APK expansion downloader library: bytes done of the expansion file.
package com.google.android.vending.expansion.downloader;

/**
 * This class lacks the library's time-remaining and current-speed fields.
 */
public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;

    public DownloadProgressInfo(long overallTotal, long overallProgress) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
    }
}

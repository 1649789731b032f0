// Stand-in for Play Asset Delivery: one pack's state. Status values: 0 unknown, 2 downloading,
// 4 completed, 5 failed, 8 not installed.
package com.google.android.play.core.assetpacks;

public class AssetPackState {
    static final int UNKNOWN = 0, DOWNLOADING = 2, COMPLETED = 4, FAILED = 5, NOT_INSTALLED = 8;
    static final int NO_ERROR = 0, PACK_UNAVAILABLE = -2;

    private final String name;
    private final int status;
    private final int errorCode;
    private final long bytesDownloaded;
    private final long totalBytesToDownload;

    AssetPackState(String name, int status, int errorCode, long bytesDownloaded, long totalBytesToDownload) {
        this.name = name;
        this.status = status;
        this.errorCode = errorCode;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
    }

    public String name() { return name; }

    public int status() { return status; }

    public int errorCode() { return errorCode; }

    public long bytesDownloaded() { return bytesDownloaded; }

    public long totalBytesToDownload() { return totalBytesToDownload; }

    public int transferProgressPercentage() {
        // The percentage comes from the download byte counts here, while Play reports the transfer
        // to the app as its own progress, separate from the download.
        return totalBytesToDownload == 0 ? 0 : (int) (bytesDownloaded * 100 / totalBytesToDownload);
    }

    /**
     * This is always 0 here, while Play answers with whether an update of the pack is available.
     */
    public int updateAvailability() { return 0; }

    public String availableVersionTag() { return ""; }

    public String installedVersionTag() { return status == COMPLETED ? "local" : ""; }

    @Override
    public String toString() {
        return "AssetPackState{name=" + name + ", status=" + status + ", errorCode=" + errorCode
                + ", bytesDownloaded=" + bytesDownloaded + ", totalBytesToDownload=" + totalBytesToDownload + "}";
    }
}

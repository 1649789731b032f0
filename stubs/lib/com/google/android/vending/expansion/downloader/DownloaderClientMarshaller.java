// Stand-in for the APK expansion downloader library. The main expansion file
// (main.<versionCode>.<package>.obb) comes from a local store folder named by the system property
// "ddt.expansion.store" and is copied into the app's OBB folder on a background thread; the
// connected client hears progress and the final state. The store's file server is not rebuilt.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloaderClientMarshaller {
    public static final String STORE_PROPERTY = "ddt.expansion.store";
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static IDownloaderClient client;
    private static boolean running;

    /**
     * Connecting is static here and keeps a single client, and a later connect replaces it; the
     * library instead connects a stub object made for the client and service class through a
     * Context.
     */
    public static void connect(IDownloaderClient downloaderClient) {
        client = downloaderClient;
    }

    public static void disconnect(IDownloaderClient downloaderClient) {
        if (client == downloaderClient) {
            client = null;
        }
    }

    /**
     * Starts the download unless the main expansion file is already in place (or being fetched).
     */
    public static synchronized int startDownloadServiceIfRequired(Context context, Intent notificationIntent,
                                                                  Class<?> serviceClass)
            throws PackageManager.NameNotFoundException {
        // Both notificationIntent and serviceClass are ignored here, while the library starts
        // serviceClass as the download service and uses the intent for its notification. This stub
        // never answers LVL_CHECK_REQUIRED, which the library can. It only checks that a file
        // exists under the expected name.
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        String name = "main." + info.versionCode + "." + context.getPackageName() + ".obb";
        File target = new File(context.getObbDir(), name);
        if (target.isFile()) {
            return NO_DOWNLOAD_REQUIRED;
        }
        if (!running) {
            running = true;
            Thread thread = new Thread(() -> download(name, target), "expansion-download");
            thread.setDaemon(true);
            thread.start();
        }
        return DOWNLOAD_REQUIRED;
    }

    private static void download(String name, File target) {
        String store = System.getProperty(STORE_PROPERTY);
        File source = new File(store == null ? "" : store, name);
        File part = new File(target.getPath() + ".part");
        int state = IDownloaderClient.STATE_FAILED;
        try {
            if (store == null || !source.isFile()) {
                throw new IOException("expansion file not in store: " + name);
            }
            long total = source.length();
            long done = 0;
            target.getParentFile().mkdirs();
            byte[] buffer = new byte[64 * 1024];
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(part)) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    DownloadProgressInfo progress = new DownloadProgressInfo(total, done);
                    main.post(() -> {
                        if (client != null) client.onDownloadProgress(progress);
                    });
                }
            }
            if (part.renameTo(target)) {
                state = IDownloaderClient.STATE_COMPLETED;
            }
        } catch (IOException e) {
            part.delete();
        }
        final int finalState = state;
        synchronized (DownloaderClientMarshaller.class) {
            running = false;
        }
        main.post(() -> {
            if (client != null) client.onDownloadStateChanged(finalState);
        });
    }
}

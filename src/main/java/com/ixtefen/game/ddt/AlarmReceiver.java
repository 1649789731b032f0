/*
 * Handles an alarm broadcast by asking the expansion downloader library to start its download
 * service if still required, passing DownloaderActivity as the class for it to use; a
 * NameNotFoundException is only printed.
 */
package com.ixtefen.game.ddt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, DownloaderActivity.class);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}

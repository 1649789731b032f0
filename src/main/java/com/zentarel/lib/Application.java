/*
 * Sets up the process: while the base context is attached it installs MultiDex and runs
 * MelteViaApplication's hooks, then on create it initializes FileDownloader.
 */
package com.zentarel.lib;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.liulishuo.filedownloader.FileDownloader;
import com.meltevia.integrate.MelteViaApplication;

public class Application extends MelteViaApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        MelteViaApplication.applicationOnCreate(this);
        FileDownloader.init(getApplicationContext());
        FileDownloader.setGlobalPost2UIInterval(20);
        FileDownloader.setGlobalHandleSubPackageSize(1);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before the MelteViaApplication calls so that code after it can load classes from
        // secondary dex files.
        MultiDex.install(base);
        MelteViaApplication.applicationInit(this);
        MelteViaApplication.applicationAttachBaseContext(base);
    }
}

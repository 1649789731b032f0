/*
 * Keeps the process's Application in a static field for SDK code, and when the app is created it
 * starts the common library, event tracking and the ad log manager from the SDK config. Either
 * applicationInit or applicationOnCreate records the Application, and only the latter starts
 * anything.
 */
package com.meltevia.integrate;

import android.app.Application;
import android.content.Context;

import com.meltevia.integrate.bean.ConfigData;
import com.renlara.sdk.common.Road7CommonLib;
import com.renlara.sdk.data.RData;
import com.renlara.sdk.data.bean.ChannelInfo;
import com.renlara.sdk.data.config.RDataConfig;
import com.renlara.sdk.overseas.entity.AdvertisementEntity;
import com.renlara.sdk.overseas.event.RDataLogManager;

/**
 * The SDK's application: the game's Application extends it and calls its hooks.
 */
public class MelteViaApplication extends Application {

    private static Application sApplication;

    public static Application getApplication() {
        return sApplication;
    }

    public static void applicationInit(Application application) {
        sApplication = application;
    }

    public static void applicationAttachBaseContext(Context base) {
    }

    public static void applicationOnCreate(Application application) {
        sApplication = application;
        // This runs before the config is read because getConfigData loads it from Road7CommonLib's
        // context, and no activity exists yet as a fallback.
        Road7CommonLib.init(application);
        // Event tracking starts with the app, from the SDK's settings.
        ConfigData config = MelteviaSDK.getConfigData();
        RData.init(application, new RDataConfig.RDataBuilder()
                .setProject(config.project)
                .setLogUrl(config.logUrl)
                .setDebug(config.debug)
                .setChanelInfo(new ChannelInfo(config.channelId, config.subChannelId))
                .build());
        // The ad log manager gets the same debug flag as event tracking, plus the ad key from the
        // config.
        AdvertisementEntity advertisementEntity = new AdvertisementEntity();
        advertisementEntity.appKey = config.adKey;
        advertisementEntity.debug = config.debug;
        RDataLogManager.INSTANCE.init(application, advertisementEntity);
    }
}

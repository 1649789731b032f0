/*
 * load reads the JSON settings file from the assets, fills the public fields from it and then
 * stamps the SDK version. toJsonString returns the whole set to the game, version included.
 */
package com.meltevia.integrate.bean;

import android.content.Context;

import com.renlara.module.pay.util.PayUtil;
import com.renlara.sdk.common.util.JsonUtils;
import com.renlara.sdk.overseas.util.SDKUtils;

import java.io.IOException;

/**
 * The SDK's settings and version, as the game reads them. The settings ship in the app's assets.
 */
public class ConfigData {
    public static final String FILE_NAME = "r7_sdk_config.json";

    public String appId;
    public String appKey;
    public String loginKey;
    public String packageId;
    public String gameUrl;
    public String alternateGameUrl;
    public String logUrl;
    public String project;
    public boolean debug;
    public String channelId;
    public String subChannelId;
    public String adKey;
    public String sdkVersion;

    public static ConfigData load(Context context) {
        try {
            ConfigData data = JsonUtils.fromJson(PayUtil.readAssetsFile(context, FILE_NAME), ConfigData.class);
            // The version does not come from the file: it is set after parsing and overwrites any
            // sdkVersion the file holds.
            data.sdkVersion = SDKUtils.getSdkVersion();
            return data;
        } catch (IOException e) {
            // A missing or unreadable file stops loading with an unchecked exception that carries
            // the cause.
            throw new IllegalStateException("cannot read the SDK settings " + FILE_NAME, e);
        }
    }

    public String toJsonString() {
        return JsonUtils.toJson(this);
    }
}

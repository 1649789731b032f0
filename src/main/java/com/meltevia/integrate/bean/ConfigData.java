package com.meltevia.integrate.bean;

import android.content.Context;

import com.renlara.sdk.common.util.JsonUtils;
import com.renlara.sdk.overseas.util.SDKUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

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
        try (InputStream in = context.getAssets().open(FILE_NAME)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            ConfigData data = JsonUtils.fromJson(new String(out.toByteArray(), StandardCharsets.UTF_8), ConfigData.class);
            data.sdkVersion = SDKUtils.getSdkVersion();
            return data;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the SDK settings " + FILE_NAME, e);
        }
    }

    public String toJsonString() {
        return JsonUtils.toJson(this);
    }
}

/*
 * Gives the SDK pages the device number and a JSON description of the device. getDeviceNo reuses
 * DeviceManager's stored UUID, so it matches the device id that RData presets. getDeviceInfo fills
 * a LinkedHashMap, so the JSON keys keep insertion order and always start with brand.
 */
package com.renlara.sdk.common.util;

import android.os.Build;
import android.util.DisplayMetrics;

import com.renlara.sdk.common.Road7CommonLib;
import com.renlara.sdk.common.device.DeviceManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device's number and description, as the SDK's pages receive them.
 */
public class DeviceUtils {

    /**
     * The SDK's own device id (DeviceManager), the same the requests carry.
     */
    public static String getDeviceNo() {
        return DeviceManager.getInstance().getDeviceId();
    }

    /**
     * The device's maker, model, system, processor and screen, as a JSON object.
     */
    public static String getDeviceInfo() {
        DisplayMetrics metrics = Road7CommonLib.getContext().getResources().getDisplayMetrics();
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("brand", Build.BRAND);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("sdkInt", Build.VERSION.SDK_INT);
        // SUPPORTED_ABIS lists the preferred ABI first; an empty array gives an empty string.
        info.put("abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        info.put("screenWidth", metrics.widthPixels);
        info.put("screenHeight", metrics.heightPixels);
        // density is a scale factor, for example 3.0 on an xxhdpi screen.
        info.put("density", metrics.density);
        return JsonUtils.toJson(info);
    }
}

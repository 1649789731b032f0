/*
 * Provides the SDK's device identifiers through one shared instance. getDeviceId reads a UUID from
 * SpUtils; on the first call it generates one and stores it, so every later call returns the
 * stored value. The method is synchronized so that two first calls in the process cannot store
 * different ids. getGoogleIdAsync loads the advertising-id client by reflection on a new thread
 * and posts either the id or the failure to the main thread.
 */
package com.renlara.sdk.common.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renlara.sdk.common.util.SpUtils;

import java.util.UUID;

/**
 * The device's identifiers: the SDK's own device id, kept in its preferences, and the advertising
 * id, read through Google Play services' AdvertisingIdClient where the app carries that library.
 */
public class DeviceManager {
    private static final String KEY_DEVICE_ID = "device_id";
    private static final DeviceManager INSTANCE = new DeviceManager();

    public interface GoogleIdCallback {
        /**
         * code 0 with the id in data, otherwise a failure code and its message. Runs on the main thread.
         */
        void onResult(int code, String msg, String data);
    }

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public synchronized String getDeviceId() {
        String deviceId = SpUtils.getString(KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            SpUtils.putString(KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    public void getGoogleIdAsync(Context context, GoogleIdCallback callback) {
        // Only the application context reaches the background thread, so that thread holds no
        // reference to an Activity passed in.
        Context appContext = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                // The call blocks, so it runs on its own thread.
                Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                // The target is null because getAdvertisingIdInfo is static. If the library is
                // absent, Class.forName has already thrown ClassNotFoundException.
                Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, appContext);
                String id = (String) info.getClass().getMethod("getId").invoke(info);
                main.post(() -> callback.onResult(0, "success", id));
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                main.post(() -> callback.onResult(-1, "advertising id unavailable: " + e, null));
            }
        }, "google-ad-id").start();
    }
}

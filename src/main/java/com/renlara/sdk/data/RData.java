/*
 * Collects analytics events and uploads them in batches. init builds the preset properties once
 * and only then publishes the config, so trackEvent, which checks the config first, always finds
 * presets. trackEvent merges the presets and the event's keys into a record, adds it to PENDING
 * and schedules upload on the single daemon thread. upload takes everything pending and posts it;
 * on any failure it puts the batch back at the front, which keeps the order. A later setAccountId
 * applies only to records built after it.
 */
package com.renlara.sdk.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.renlara.sdk.common.device.DeviceManager;
import com.renlara.sdk.common.util.JsonUtils;
import com.renlara.sdk.common.util.LogUtils;
import com.renlara.sdk.data.bean.ChannelInfo;
import com.renlara.sdk.data.bean.RDataEvent;
import com.renlara.sdk.data.config.Constants;
import com.renlara.sdk.data.config.RDataConfig;
import com.renlara.sdk.data.config.RDataKey;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The data SDK: each tracked event gets the preset keys of the app and device and goes, with its
 * custom keys, as JSON to the log center (logUrl + Constants.UPLOAD_URL_NEW), off the main thread.
 * Events that cannot be sent stay queued and go with the next upload.
 */
public final class RData {
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    /**
     * Used only from the upload thread, with blocking execute.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * A single thread runs uploads one at a time, so two batches are never in flight together. The
     * thread is a daemon so that it does not keep the process's runtime alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "RData-upload");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * One random id per class load, carried by every event of this process.
     */
    private static final String LIFECYCLE_ID = UUID.randomUUID().toString();
    /**
     * Records waiting to be sent, guarded by the list's own monitor. Callers of trackEvent add to
     * it, and the upload thread reads and clears it.
     */
    private static final List<Map<String, Object>> PENDING = new ArrayList<>();

    /**
     * null means init has not run yet; init writes this field last.
     */
    private static volatile RDataConfig sConfig;
    private static volatile Map<String, Object> sPresetProperties;
    /**
     * Always empty rather than null, and read fresh by each trackEvent.
     */
    private static volatile String sAccountId = "";

    private RData() {
    }

    public static void init(Context context, RDataConfig config) {
        // Presets are written before the config. Both fields are volatile, so a reader that sees a
        // non-null config also sees presets at least as new.
        sPresetProperties = presetProperties(context.getApplicationContext(), config);
        sConfig = config;
    }

    public static void setAccountId(String accountId) {
        sAccountId = accountId == null ? "" : accountId;
    }

    public static void trackEvent(RDataEvent event) {
        RDataConfig config = sConfig;
        // Events before init, and null events, are dropped rather than queued.
        if (config == null || event == null) {
            LogUtils.e("RData is not initialised, event dropped");
            return;
        }
        // Custom keys overwrite presets with the same name, so a custom RDataKey.APP_VERSION
        // replaces the real version.
        Map<String, Object> properties = new HashMap<>(sPresetProperties);
        if (event.getParams() != null) {
            properties.putAll(event.getParams());
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put(RDataKey.TYPE, "track");
        record.put(RDataKey.EVENT_NAME, event.getEventName());
        // Uses the default time zone with milliseconds; the ZONE_OFFSET preset tells the server
        // which zone that was.
        record.put(RDataKey.TIME, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()));
        // The distinct id is the device id from the presets, unless a custom key replaced
        // DEVICE_ID above.
        record.put(RDataKey.DISTINCT_ID, properties.get(RDataKey.DEVICE_ID));
        record.put(RDataKey.ACCOUNT_ID, sAccountId);
        record.put(RDataKey.UUID, UUID.randomUUID().toString());
        record.put(RDataKey.PROPERTIES, properties);
        if (config.isDebug()) {
            LogUtils.i(Constants.LOG_TAG, JsonUtils.toJson(record));
        }
        synchronized (PENDING) {
            PENDING.add(record);
        }
        // Every event schedules an upload. If an earlier upload already took this record, the task
        // finds PENDING empty and returns, so quick events can travel as one batch.
        EXECUTOR.execute(() -> upload(config));
    }

    private static void upload(RDataConfig config) {
        List<Map<String, Object>> batch;
        synchronized (PENDING) {
            if (PENDING.isEmpty()) {
                return;
            }
            // Copying and clearing under the lock means events tracked during the network call
            // wait for the next upload.
            batch = new ArrayList<>(PENDING);
            PENDING.clear();
        }
        Map<String, Object> body = new HashMap<>();
        // The body is {APP_ID: project, "data": [records]}.
        body.put(RDataKey.APP_ID, config.getProject());
        body.put("data", batch);
        try {
            // The URL is logUrl with UPLOAD_URL_NEW appended unchanged; no separator is added.
            Request request = new Request.Builder()
                    .url(config.getLogUrl() + Constants.UPLOAD_URL_NEW)
                    .post(RequestBody.create(JsonUtils.toJson(body), JSON_TYPE))
                    .build();
            // The blocking execute runs on the upload thread, never on the thread that called
            // trackEvent.
            try (Response response = CLIENT.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    // A status outside 200 to 299 is treated like a network error, so the batch is
                    // kept.
                    throw new IOException("HTTP " + response.code());
                }
            }
        } catch (IOException | RuntimeException e) {
            LogUtils.e("RData upload failed, " + batch.size() + " events kept: " + e);
            synchronized (PENDING) {
                // Failed records go back in front of any records queued meanwhile, which keeps
                // event order. Nothing retries until the next trackEvent schedules another upload.
                PENDING.addAll(0, batch);
            }
        }
    }

    /**
     * Built once by init, so every event carries these values as they were then; carrier and
     * screen size are not read again.
     */
    private static Map<String, Object> presetProperties(Context context, RDataConfig config) {
        Map<String, Object> map = new HashMap<>();
        map.put(RDataKey.APP_ID, config.getProject());
        String versionName = "";
        try {
            // A missing package leaves the empty string; a null versionName is stored as null.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("no package info: " + e);
        }
        map.put(RDataKey.APP_VERSION, versionName);
        map.put(RDataKey.BUNDLE_ID, context.getPackageName());
        // The same stored UUID as DeviceUtils.getDeviceNo; trackEvent also uses it as the distinct
        // id.
        map.put(RDataKey.DEVICE_ID, DeviceManager.getInstance().getDeviceId());
        map.put(RDataKey.DEVICE_MODEL, Build.MODEL);
        map.put(RDataKey.MANUFACTURER, Build.MANUFACTURER);
        map.put(RDataKey.OS, "Android");
        map.put(RDataKey.OS_VERSION, Build.VERSION.RELEASE);
        map.put(RDataKey.SYSTEM_LANGUAGE, Locale.getDefault().getLanguage());
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        map.put(RDataKey.SCREEN_WIDTH, metrics.widthPixels);
        map.put(RDataKey.SCREEN_HEIGHT, metrics.heightPixels);
        // The current offset in hours, daylight saving included; 19800000 ms for UTC+5:30 gives
        // 5.5.
        map.put(RDataKey.ZONE_OFFSET, TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        map.put(RDataKey.CARRIER, telephony == null ? "" : telephony.getNetworkOperatorName());
        ChannelInfo channelInfo = config.getChannelInfo();
        // Without ChannelInfo both channel keys are absent rather than empty.
        if (channelInfo != null) {
            map.put(RDataKey.CHANNEL_ID, channelInfo.getChannelId());
            map.put(RDataKey.SUB_CHANNEL_ID, channelInfo.getSubChannelId());
        }
        map.put(RDataKey.LIFECYCLE_ID, LIFECYCLE_ID);
        return map;
    }
}

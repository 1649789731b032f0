/*
 * Turns registration with the push service on or off, and shows each incoming message as a
 * notification that relaunches the game. The intent extra given at registration is kept statically
 * and put on every later notification's launch intent, so the latest registration wins. Each
 * notification takes a fresh id from a counter, and that id is also the PendingIntent request
 * code.
 */
package com.meltevia.integrate.helper;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.meltevia.integrate.callback.RegisterPushCallBack;
import com.rallabex.ddten.R;
import com.renlara.sdk.common.util.LogUtils;
import com.standin.push.PushService;

/**
 * Push registration for MelteviaSDK. A message shows as a notification; its tap opens the game
 * with the game's intent extra under EXTRA_PUSH (EntryActivity hands its intent on as "otherIntent").
 */
public class PushHelper {

    public static final String EXTRA_PUSH = "intentExtra";
    private static final String CHANNEL_ID = "sdk_push";

    private static String sIntentExtra;
    /**
     * Counts the notifications shown in this process; the first one gets id 1.
     */
    private static int sNotified;

    public static void registerPush(Activity activity, boolean flag, String intentExtra, RegisterPushCallBack callBack) {
        Context context = activity.getApplicationContext();
        // Unregistering neither clears the stored extra nor reports to the callback.
        if (!flag) {
            PushService.unregister(context);
            return;
        }
        sIntentExtra = intentExtra;
        PushService.register(context, new PushService.Listener() {
            @Override
            public void onToken(String token) {
                LogUtils.i("push registered: " + token);
            }

            @Override
            public void onRefused(int code, String reason) {
                // Only a refusal reaches the callback; a token is just logged, and messages go
                // straight to a notification.
                callBack.onFail(code, reason);
            }

            @Override
            public void onMessage(String title, String body) {
                showMessage(context, title, body);
            }
        });
    }

    private static void showMessage(Context context, String title, String body) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels are required from Android O on, and creating one with an existing id does not
        // make a duplicate, so it is created before every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.dev_push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .putExtra(EXTRA_PUSH, sIntentExtra);
        // Pre-increment gives ids 1, 2, 3 and so on; distinct request codes keep each
        // notification's PendingIntent separate under FLAG_UPDATE_CURRENT.
        int id = ++sNotified;
        nm.notify(CHANNEL_ID, id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, open,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .build());
    }
}

// Stand-in for an outside push service (firebase-messaging cannot register here without Google's
// servers): a registration gives this install a token kept on the device, refused while the app's
// notifications are blocked; the push server's send reaches every registration's listener.
package com.standin.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationManagerCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class PushService {

    /** The app's notifications are blocked, so the service takes no registration. */
    public static final int ERR_NOTIFICATIONS_BLOCKED = 1;

    public interface Listener {
        void onToken(String token);

        void onRefused(int code, String reason);

        void onMessage(String title, String body);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Listener> sRegistered = new HashMap<>();

    private PushService() {
    }

    /** Answers after a turn of the main loop, as the service's answer would come. */
    public static void register(Context context, Listener listener) {
        MAIN.post(() -> {
            if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                listener.onRefused(ERR_NOTIFICATIONS_BLOCKED, "notifications are blocked for this app");
                return;
            }
            SharedPreferences prefs = prefs(context);
            String token = prefs.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs.edit().putString("token", token).apply();
            }
            sRegistered.put(token, listener);
            listener.onToken(token);
        });
    }

    public static void unregister(Context context) {
        String token = prefs(context).getString("token", null);
        if (token != null) {
            sRegistered.remove(token);
            prefs(context).edit().remove("token").apply();
        }
    }

    /** The push server's send to every registered token; answers how many it reached. */
    public static int send(String title, String body) {
        for (Listener listener : sRegistered.values()) {
            MAIN.post(() -> listener.onMessage(title, body));
        }
        return sRegistered.size();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("standin_push", Context.MODE_PRIVATE);
    }
}

// Stand-in for the third-party sign-in services an account binds (not served): a sign-in of a bind
// type answers with this install's identity for that type, the same each time for the same type.
package com.standin.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class ThirdPartySignIn {

    public interface Listener {
        void onSignedIn(String id, String name);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThirdPartySignIn() {
    }

    /** Answers after a turn of the main loop, as the service's answer would come. */
    public static void signIn(Context context, int type, Listener listener) {
        SharedPreferences prefs = context.getSharedPreferences("third_party_sign_in", Context.MODE_PRIVATE);
        String install = prefs.getString("install", null);
        if (install == null) {
            install = UUID.randomUUID().toString();
            prefs.edit().putString("install", install).apply();
        }
        String id = UUID.nameUUIDFromBytes((type + "/" + install).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        MAIN.post(() -> listener.onSignedIn(id, "Player " + id.substring(0, 6)));
    }
}

// Stand-in for an outside ad network (no served package provides one): after initialize it serves
// numbered ads for an ad unit; RewardedAd shows one full screen with a countdown and a close control,
// BannerAd makes a banner view. Its layouts and strings are the app's av_* resources, found by name.
package com.standin.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AdNetwork {

    /** How long a rewarded ad runs before it has been watched to the end. */
    public static final int REWARD_SECONDS = 15;

    public interface LoadListener<T> {
        void onLoaded(T ad);

        void onFailed(String reason);
    }

    private static Context sContext;
    private static int sServed;

    private AdNetwork() {
    }

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    /** Answers a load request after a turn of the main loop, as a network answer would come. */
    static <T> void serve(String adUnitId, LoadListener<T> listener, Maker<T> maker) {
        final String reason = sContext == null ? "ad network not initialised: call initAdsSDK first"
                : adUnitId == null || adUnitId.isEmpty() ? "no ad unit id in the ad config" : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (reason != null) {
                listener.onFailed(reason);
            } else {
                listener.onLoaded(maker.make(++sServed));
            }
        });
    }

    interface Maker<T> {
        T make(int number);
    }

    static int res(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    static Context context() {
        return sContext;
    }
}

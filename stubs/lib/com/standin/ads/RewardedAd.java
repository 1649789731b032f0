// Stand-in for an outside ad network's rewarded ad (see AdNetwork): a plain full-screen ad that counts
// down AdNetwork.REWARD_SECONDS; a tap on it is a click, the close control ends it at any time.
package com.standin.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public final class RewardedAd {

    public interface Listener {
        void onShown();

        void onClicked();

        void onRewarded();

        /** rewarded: whether the ad was watched to the end before it was closed. */
        void onDismissed(boolean rewarded);
    }

    private final int number;
    private final String adUnitId;
    private boolean used;

    private RewardedAd(int number, String adUnitId) {
        this.number = number;
        this.adUnitId = adUnitId;
    }

    public static void load(String adUnitId, AdNetwork.LoadListener<RewardedAd> listener) {
        AdNetwork.serve(adUnitId, listener, number -> new RewardedAd(number, adUnitId));
    }

    /** An ad is shown once; load another for the next show. */
    public void show(Activity activity, Listener listener) {
        if (used) {
            throw new IllegalStateException("rewarded ad " + number + " was already shown");
        }
        used = true;
        View view = LayoutInflater.from(activity).inflate(AdNetwork.res(activity, "av_reward_ad", "layout"), null);
        TextView body = view.findViewById(AdNetwork.res(activity, "av_ad_body", "id"));
        TextView timer = view.findViewById(AdNetwork.res(activity, "av_ad_timer", "id"));
        View close = view.findViewById(AdNetwork.res(activity, "av_ad_close", "id"));
        body.setText(activity.getString(AdNetwork.res(activity, "av_ad_text", "string"), number, adUnitId));
        body.setOnClickListener(v -> listener.onClicked());

        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        Countdown countdown = new Countdown(activity, timer, listener);
        close.setOnClickListener(v -> {
            countdown.handler.removeCallbacks(countdown);
            dialog.dismiss();
            listener.onDismissed(countdown.rewarded);
        });
        dialog.show();
        listener.onShown();
        countdown.run();
    }

    private static final class Countdown implements Runnable {
        final Handler handler = new Handler(Looper.getMainLooper());
        final Activity activity;
        final TextView timer;
        final Listener listener;
        final long start = SystemClock.uptimeMillis();
        int left = AdNetwork.REWARD_SECONDS;
        boolean rewarded;

        Countdown(Activity activity, TextView timer, Listener listener) {
            this.activity = activity;
            this.timer = timer;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (left > 0) {
                timer.setText(activity.getString(AdNetwork.res(activity, "av_ad_reward_in", "string"), left--));
                handler.postAtTime(this, start + (AdNetwork.REWARD_SECONDS - left) * 1000L);
            } else {
                rewarded = true;
                timer.setText(AdNetwork.res(activity, "av_ad_reward_earned", "string"));
                listener.onRewarded();
            }
        }
    }
}

/*
 * Wraps the ad network in static state, with one rewarded slot and one banner slot, each holding
 * an activity, the game's callback and the loaded ad. loadRewardAd must finish, signalled by
 * onRewardVideoLoaded, before showRewardAd, which uses the ad once and then clears it.
 * loadBannerAd must likewise come before showBannerAd and hideBannerAd. View changes and ad
 * showing run on the stored activity's UI thread, and every outcome goes to the game's callbacks.
 */
package com.meltevia.integrate.helper;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meltevia.integrate.bean.AdConfig;
import com.meltevia.integrate.callback.BannerAdCallback;
import com.meltevia.integrate.callback.VideoAdsCallBack;
import com.renlara.sdk.common.util.LogUtils;
import com.standin.ads.AdNetwork;
import com.standin.ads.BannerAd;
import com.standin.ads.RewardedAd;

/**
 * Ads for MelteviaSDK: one rewarded ad and one banner at a time, from the ad network.
 */
public class AdHelper {

    /**
     * Given to the game through onVideoAdDontReward when a show is requested with nothing loaded.
     */
    static final String NO_AD_LOADED = "no reward ad loaded: call loadRewardAd and wait for onRewardVideoLoaded";
    static final String CLOSED_EARLY = "ad closed before it was watched to the end";

    private static Activity sRewardActivity;
    private static VideoAdsCallBack sRewardCallBack;
    /**
     * Set only by a successful load, and cleared on each new load and each show, so one load
     * serves exactly one show.
     */
    private static RewardedAd sRewardAd;

    private static Activity sBannerActivity;
    private static BannerAdCallback sBannerCallback;
    private static BannerAd sBanner;

    public static void initAdsSDK(Activity activity) {
        AdNetwork.initialize(activity);
    }

    public static void loadRewardAd(Activity activity, AdConfig adConfig, VideoAdsCallBack callBack) {
        sRewardActivity = activity;
        sRewardCallBack = callBack;
        // Clearing first means that a show before this load finishes reports NO_AD_LOADED rather
        // than replaying an older ad.
        sRewardAd = null;
        RewardedAd.load(adConfig.getAdUnitId(), new AdNetwork.LoadListener<RewardedAd>() {
            @Override
            public void onLoaded(RewardedAd ad) {
                sRewardAd = ad;
                callBack.onRewardVideoLoaded();
            }

            @Override
            public void onFailed(String reason) {
                callBack.onVideoAdDontReward(reason);
            }
        });
    }

    public static void showRewardAd() {
        // Reads the fields into locals once, so the ad and callback used below stay the same even
        // if a new load replaces the fields.
        VideoAdsCallBack callBack = sRewardCallBack;
        RewardedAd ad = sRewardAd;
        // With no callback there is nobody to tell, so the error is only logged.
        if (callBack == null) {
            LogUtils.e("showRewardAd: " + NO_AD_LOADED);
            return;
        }
        if (ad == null) {
            callBack.onVideoAdDontReward(NO_AD_LOADED);
            return;
        }
        // Cleared before showing, so a second show call reports NO_AD_LOADED instead of showing
        // the same ad again.
        sRewardAd = null;
        sRewardActivity.runOnUiThread(() -> ad.show(sRewardActivity, new RewardedAd.Listener() {
            @Override
            public void onShown() {
                callBack.onVideoAdDisplayed();
            }

            @Override
            public void onClicked() {
                callBack.VideoAdClicked();
            }

            @Override
            public void onRewarded() {
                callBack.onVideoAdReward();
            }

            @Override
            public void onDismissed(boolean rewarded) {
                // A close without a reward calls onVideoAdDontReward before onVideoAdClosed; a
                // rewarded close calls only onVideoAdClosed, after onVideoAdReward.
                if (!rewarded) {
                    callBack.onVideoAdDontReward(CLOSED_EARLY);
                }
                callBack.onVideoAdClosed();
            }
        }));
    }

    public static void loadBannerAd(Activity activity, AdConfig adConfig, BannerAdCallback callBack) {
        // Removes any banner already on screen before its reference is replaced, because it could
        // not be reached afterwards.
        hideBannerAd();
        sBannerActivity = activity;
        sBannerCallback = callBack;
        sBanner = null;
        BannerAd.load(adConfig.getAdUnitId(), new AdNetwork.LoadListener<BannerAd>() {
            @Override
            public void onLoaded(BannerAd ad) {
                sBanner = ad;
                callBack.onAdLoaded();
            }

            @Override
            public void onFailed(String reason) {
                callBack.onAdLoadFail(reason);
            }
        });
    }

    /** Adds the loaded banner at the bottom of the game's screen, over its views. */
    public static void showBannerAd() {
        BannerAd banner = sBanner;
        if (banner == null) {
            LogUtils.e("showBannerAd: no banner loaded");
            return;
        }
        sBannerActivity.runOnUiThread(() -> {
            View view = banner.getView();
            // Adding the view only when it has no parent lets showBannerAd be called again without
            // adding it twice; onAdShow still fires each time.
            if (view.getParent() == null) {
                ViewGroup content = sBannerActivity.findViewById(android.R.id.content);
                content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            }
            sBannerCallback.onAdShow();
        });
    }

    public static void hideBannerAd() {
        BannerAd banner = sBanner;
        if (banner == null) {
            return;
        }
        // Detaches the view but keeps sBanner, so showBannerAd can add the same banner back.
        sBannerActivity.runOnUiThread(() -> {
            View view = banner.getView();
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });
    }
}

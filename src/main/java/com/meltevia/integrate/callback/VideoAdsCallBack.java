/*
 * AdHelper drives this; onVideoAdDontReward also reports load failures and shows with no ad
 * loaded.
 */
package com.meltevia.integrate.callback;

public interface VideoAdsCallBack {
    void onRewardVideoLoaded();

    void VideoAdClicked();

    void onVideoAdClosed();

    void onVideoAdDisplayed();

    void onVideoAdReward();

    void onVideoAdDontReward(String reason);
}

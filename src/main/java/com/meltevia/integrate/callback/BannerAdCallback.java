/*
 * AdHelper reports here when a banner loads, fails to load (with the reason) or is shown.
 */
package com.meltevia.integrate.callback;

public interface BannerAdCallback {
    void onAdLoaded();

    void onAdLoadFail(String reason);

    void onAdShow();
}

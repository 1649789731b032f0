// Stand-in for an outside ad network's banner ad (see AdNetwork): a plain banner view naming the ad;
// the app adds it over its own views and removes it again.
package com.standin.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

public final class BannerAd {

    private final TextView view;

    private BannerAd(Context context, int number, String adUnitId) {
        view = (TextView) LayoutInflater.from(context).inflate(AdNetwork.res(context, "av_banner_ad", "layout"), null);
        view.setText(context.getString(AdNetwork.res(context, "av_ad_text", "string"), number, adUnitId));
    }

    public static void load(String adUnitId, AdNetwork.LoadListener<BannerAd> listener) {
        AdNetwork.serve(adUnitId, listener, number -> new BannerAd(AdNetwork.context(), number, adUnitId));
    }

    public TextView getView() {
        return view;
    }
}

/*
 * Drives MainActivity's reward and banner ad calls and checks the exact order of SDKJNI callbacks
 * recorded in NativeLog. Ad loads and the reward timer run on the main looper, so tests move its
 * clock forward with run. A loaded reward ad can be shown once; a show with no loaded ad is
 * answered with NOT_LOADED. Banners are checked as children added to and removed from the
 * activity's content view.
 */
package com.meltevia.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.games.ddt.startup.MainActivity;
import com.meltevia.integrate.bean.AdConfig;
import com.rallabex.ddten.R;
import com.rallabex.ddten.host.EngineTestBase;
import com.rallabex.ddten.host.NativeLog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Reward and banner ads, as the engine asks MainActivity for them. */
public class AdsTest extends EngineTestBase {
    /**
     * The whole log line as calls() renders it: the callback name, a space, then its first
     * argument.
     */
    private static final String NOT_LOADED =
            "SDKJNI.onVideoAdDontReward no reward ad loaded: call loadRewardAd and wait for onRewardVideoLoaded";
    private MainActivity main;

    @Before
    public void setUp() {
        main = launchMain();
        main.initAdsSDK(main);
        // Cleared after initAdsSDK so that each expected list starts with the test's own calls.
        NativeLog.clear();
    }

    private static AdConfig unit(String id) {
        AdConfig config = new AdConfig();
        config.setAdUnitId(id);
        return config;
    }

    private static void run(int seconds) {
        // Advances Robolectric's main-looper clock and runs everything due by then; run(0) runs
        // only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static List<String> calls() {
        List<String> calls = new ArrayList<>();
        for (NativeLog.Entry e : NativeLog.entries()) {
            // An entry with no arguments is listed by name alone; otherwise only its first
            // argument is appended.
            calls.add(e.args.length == 0 ? e.name : e.name + " " + e.args[0]);
        }
        return calls;
    }

    @Test
    public void rewardAdWatchedToTheEndRewardsThenShowsOnlyOnce() {
        main.loadRewardAd(main, unit("daily-chest"));
        run(0);
        main.showRewardAd();
        Dialog ad = ShadowDialog.getLatestDialog();
        ad.findViewById(R.id.av_ad_body).performClick();
        // Fifteen seconds of looper time counts as watching to the end, so onVideoAdReward comes
        // before the close. The next test shows that 14 seconds is not enough.
        run(15);
        ad.findViewById(R.id.av_ad_close).performClick();
        assertFalse(ad.isShowing());
        // Showing the ad used it up, so this second show is answered with NOT_LOADED.
        main.showRewardAd();
        assertEquals(List.of("SDKJNI.onRewardVideoLoaded", "SDKJNI.onVideoAdDisplayed", "SDKJNI.VideoAdClicked",
                "SDKJNI.onVideoAdReward", "SDKJNI.onVideoAdClosed", NOT_LOADED), calls());
    }

    @Test
    public void rewardAdShownBeforeItLoadedOrClosedEarlyGivesNoReward() {
        main.loadRewardAd(main, unit("daily-chest"));
        // The looper has not yet run the load, so this first show is answered with NOT_LOADED
        // before onRewardVideoLoaded.
        main.showRewardAd();
        run(0);
        main.showRewardAd();
        // Fourteen seconds is one short of the 15 that earned a reward above, so closing now gives
        // onVideoAdDontReward.
        run(14);
        ShadowDialog.getLatestDialog().findViewById(R.id.av_ad_close).performClick();
        // The extra time after the close checks that no late reward callback follows.
        run(5);
        assertEquals(List.of(NOT_LOADED, "SDKJNI.onRewardVideoLoaded", "SDKJNI.onVideoAdDisplayed",
                "SDKJNI.onVideoAdDontReward ad closed before it was watched to the end", "SDKJNI.onVideoAdClosed"), calls());
    }

    @Test
    public void bannerIsShownOverTheGameAndRemoved() {
        ViewGroup content = main.findViewById(android.R.id.content);
        int before = content.getChildCount();
        // An AdConfig with no ad unit id shows nothing, so the child count stays at before.
        main.loadBannerAd(main, new AdConfig());
        run(0);
        main.showBannerAd();
        assertEquals(before, content.getChildCount());

        main.loadBannerAd(main, unit("lobby-banner"));
        run(0);
        main.showBannerAd();
        View banner = content.getChildAt(before);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's text ends with " · " followed by the ad unit id.
        assertTrue(((TextView) banner).getText().toString().endsWith(" · lobby-banner"));
        main.hideBannerAd();
        assertEquals(before, content.getChildCount());
        // Hiding removes the view from its parent rather than only making it invisible.
        assertNull(banner.getParent());
    }
}

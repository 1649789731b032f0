/*
 * Brings the backend and the SDK's static state back to what a fresh app start has, so each test
 * starts alike within the same JVM. startBackend resets SDK statics by reflection, then flushes
 * late log events with a marker before resetting the backend. startInitialised adds the SDK's init
 * with privacy consent, openedWith follows the launch screens to the intent MainActivity gets, and
 * settle lets pending answers land before a test ends.
 */
package com.meltevia.integrate;

import static com.rallabex.ddten.host.EngineTestBase.await;
import static com.rallabex.ddten.host.EngineTestBase.awaitNative;
import static com.rallabex.ddten.host.EngineTestBase.idle;
import static com.rallabex.ddten.host.EngineTestBase.useAssetPackStore;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.games.ddt.startup.AabHotActivity;
import com.games.ddt.startup.EntryActivity;
import com.games.ddt.startup.MainActivity;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.rallabex.ddten.R;
import com.rallabex.ddten.backend.Backend;
import com.renlara.sdk.data.RData;
import com.renlara.sdk.data.bean.RDataEvent;
import com.renlara.sdk.overseas.init.InitManagerImpl;
import com.renlara.sdk.overseas.manager.DialogManagerImpl;
import com.renlara.sdk.overseas.user.UserManagerImpl;
import com.renlara.sdk.overseas.util.CommonUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * The backend stand-in and the SDK's in-memory state, as a fresh app start has them.
 */
final class SdkTestSupport {

    private SdkTestSupport() {
    }

    /**
     * The backend with empty state, and the SDK's singletons as in a new process.
     */
    static Backend startBackend() throws Exception {
        Backend backend = Backend.start();
        newProcess();
        // An empty game user id stands for nobody logged in.
        MelteviaState.getInstance().setThirdUserId("");
        // Events still on their way (an earlier test's, the app start's) arrive before this marker.
        RData.trackEvent(new RDataEvent("test_marker", null));
        await("marker", () -> !backend.logCenter.events("test_marker").isEmpty());
        // The reset waits for the marker, so no earlier event lands after it and shows up in a
        // test's counts.
        backend.reset();
        return backend;
    }

    /**
     * The backend as in startBackend, then the engine's doInitSDK with the privacy consent given.
     */
    static Backend startInitialised(MainActivity main) throws Exception {
        Backend backend = startBackend();
        main.doInitSDK();
        // After doInitSDK the privacy dialog is the newest one; initFinish is awaited only after
        // its accept click.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_privacy_accept).performClick();
        awaitNative("SDKJNI.initFinish");
        return backend;
    }

    /**
     * The intent MainActivity gets when the app is opened with this one: EntryActivity, then with
     * the shipped fast-follow config the asset-pack screen (its packs in a scratch store), hand it on.
     */
    static Intent openedWith(Intent launch) throws Exception {
        useAssetPackStore(1);
        try {
            Intent packScreen = nextScreen(Robolectric.buildActivity(EntryActivity.class, launch).setup().get());
            return nextScreen(Robolectric.buildActivity(AabHotActivity.class, packScreen).setup().get());
        } finally {
            // Cleared in finally, so later tests never see the store property even when a screen
            // fails to start.
            System.clearProperty(AssetPackManagerFactory.STORE_PROPERTY);
        }
    }

    private static Intent nextScreen(Activity from) {
        // The next activity may start from posted work, so it is polled; getNextStartedActivity
        // then consumes it.
        await("next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Sets the SDK statics to a new process's values: not initialised, no user or login callback,
     * ten retries, a last click long past so the first click counts, and no tracked dialogs.
     */
    static void newProcess() throws Exception {
        set(InitManagerImpl.class, "initState", 0);
        set(InitManagerImpl.class, "configEntity", null);
        set(InitManagerImpl.class, "initializeEntity", null);
        set(InitManagerImpl.class, "mRetryTimes", 10);
        set(UserManagerImpl.class, "userInfo", null);
        set(UserManagerImpl.class, "loginCallback", null);
        set(CommonUtils.class, "sLastClickTime", -10_000L);
        Field dialogs = DialogManagerImpl.class.getDeclaredField("dialogs");
        dialogs.setAccessible(true);
        ((java.util.List<?>) dialogs.get(DialogManagerImpl.getInstance())).clear();
    }

    /**
     * Sets a static field, private or not; the null target means instance fields cannot be set
     * here.
     */
    static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Lets answers still on their way (activation, event config) arrive within the test that sent
     * them: on the main looper they would act on the next test's app.
     */
    static void settle() throws InterruptedException {
        // A fixed 300 ms wait for background answers, then an idle to run what they posted to the
        // main looper.
        Thread.sleep(300);
        idle();
    }
}

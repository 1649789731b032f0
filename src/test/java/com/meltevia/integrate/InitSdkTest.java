/*
 * Covers MainActivity's init path: config data, doInitSDK with its privacy dialog, failure after
 * retries when the server is down, activation across two process starts, init with given ids, and
 * resume reported as appStart. Consent must be given before any init request is made. Consent once
 * given is kept, so a later doInitSDK makes another init request without a dialog. Results are
 * read as SDKJNI callbacks in NativeLog and as backend requests and log-center events, polled with
 * await.
 */
package com.meltevia.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import com.games.ddt.startup.MainActivity;
import com.google.gson.Gson;
import com.rallabex.ddten.R;
import com.rallabex.ddten.backend.Backend;
import com.rallabex.ddten.backend.LogCenter;
import com.rallabex.ddten.host.EngineTestBase;
import com.rallabex.ddten.host.NativeLog;
import com.renlara.sdk.overseas.init.InitManagerImpl;
import com.renlara.sdk.overseas.ui.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/**
 * Config data, SDK init with its privacy consent, activation and lifecycle, as the
 * engine asks MainActivity for them.
 */
public class InitSdkTest extends EngineTestBase {
    private Backend backend;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = launchMain();
        backend = SdkTestSupport.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        SdkTestSupport.settle();
    }

    private static long privacyDialogs() {
        // Counts every privacy dialog shown so far, recognised by its accept button, so tests can
        // check that the dialog appeared only once.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.btn_privacy_accept) != null).count();
    }

    private static void answerPrivacy(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The button is clicked only on a dialog that is still showing.
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
    }

    private static long count(String callback) {
        return NativeLog.entries().stream().filter(e -> e.name.equals(callback)).count();
    }

    @Test
    public void configDataIsTheSettingsWithTheSdkVersion() throws Exception {
        // Every key in the settings file must appear unchanged in the config data; extra keys such
        // as sdkVersion are allowed.
        Map<?, ?> settings = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(Backend.SETTINGS)), StandardCharsets.UTF_8), Map.class);
        Map<?, ?> config = new Gson().fromJson(main.doGetConfigData(), Map.class);

        for (Map.Entry<?, ?> entry : settings.entrySet()) {
            assertEquals(entry.getKey().toString(), entry.getValue(), config.get(entry.getKey()));
        }
        assertEquals("3.2.0", config.get("sdkVersion"));
    }

    @Test
    public void firstInitAsksConsentThenInitialisesOnceConsentIsKept() throws Exception {
        // Opened with a deep link, so init should pass that URI back through exInfoCallback.
        mainController = Robolectric.buildActivity(MainActivity.class,
                SdkTestSupport.openedWith(new Intent(Intent.ACTION_VIEW, Uri.parse("ddten://invite?code=42")))).setup();
        main = mainController.get();
        main.doInitSDK();
        idle();
        assertEquals(1, privacyDialogs());
        // While consent is pending, no init request has reached the backend.
        assertTrue(backend.init.initRequests().isEmpty());

        answerPrivacy(R.id.btn_privacy_accept);
        // initFinish is answered with an empty argument.
        assertEquals("", awaitNative("SDKJNI.initFinish").args[0]);
        assertEquals("ddten://invite?code=42", awaitNative("SDKJNI.exInfoCallback").args[0]);
        assertEquals("10086", backend.init.initRequests().get(0).get("appId"));
        assertEquals("2001", backend.init.initRequests().get(0).get("packageId"));
        // cs_url in the received config points at the test backend.
        assertTrue(InitManagerImpl.INSTANCE.getConfigEntity().getPublics().getCs_url().startsWith(backend.baseUrl()));
        // The init result event reports is_success as 1 and has no isSuccess key.
        await("init result event", () -> backend.logCenter.events("abstract_init").stream()
                .anyMatch(e -> Double.valueOf(1).equals(LogCenter.properties(e).get("is_success"))
                        && LogCenter.properties(e).get("isSuccess") == null));

        // A new intent on the running activity delivers its link through exInfoCallback too.
        mainController.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ddten://room?id=7")));
        assertEquals("ddten://room?id=7", awaitNative("SDKJNI.exInfoCallback").args[0]);
        // The second init shows no new privacy dialog but still makes a second init request.
        main.doInitSDK();
        await("second init", () -> count("SDKJNI.initFinish") == 2);
        assertEquals(1, privacyDialogs());
        assertEquals(2, backend.init.initRequests().size());
    }

    @Test
    public void declineClosesTheAppWithoutInitRequest() {
        main.doInitSDK();
        answerPrivacy(R.id.btn_privacy_decline);

        // Declining finishes the activity and kills the process.
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Even after a decline, an sdkFunnel step named road7_init_end is sent.
        await("init end step", () -> backend.logCenter.events("sdkFunnel").stream()
                .anyMatch(e -> "road7_init_end".equals(LogCenter.properties(e).get("process_name"))));
        assertTrue(backend.init.initRequests().isEmpty());
        // No callback at all reaches the engine.
        assertTrue(NativeLog.entries().isEmpty());
    }

    @Test
    public void serverDownFailsAfterTheRetriesAndInitCanStartAgain() throws Exception {
        Backend.stop();
        main.doInitSDK();
        answerPrivacy(R.id.btn_privacy_accept);

        Map<?, ?> failure = new Gson().fromJson((String) awaitNative("SDKJNI.initFail").args[0], Map.class);
        // The failure answer has errorCode -1 and the connection error as its message.
        assertEquals(-1.0, failure.get("errorCode"));
        assertTrue(failure.toString(), failure.get("errorMessage").toString().startsWith("Failed to connect to /127.0.0.1:"));
        // Eleven LoadingDialogs were shown in all while init kept failing.
        assertEquals(11, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoadingDialog).count());
        // Init is not marked done, so a later doInitSDK can start again.
        assertFalse(InitManagerImpl.INSTANCE.isInit());

        backend = Backend.start();
        // No privacy answer is needed here, because consent was kept.
        main.doInitSDK();
        awaitNative("SDKJNI.initFinish");
    }

    @Test
    public void activationReachesTheServerOnceAcrossTwoStarts() throws Exception {
        main.doInitSDK();
        answerPrivacy(R.id.btn_privacy_accept);
        awaitNative("SDKJNI.initFinish");
        // The activation request carries a deviceId.
        await("activation", () -> backend.init.activeRequests().size() == 1);
        assertNotNull(backend.init.activeRequests().get(0).get("deviceId"));
        SdkTestSupport.settle();

        // The activity is torn down and a new process is simulated. The new start's init makes a
        // second init request but no second activation.
        mainController.pause().stop().destroy();
        SdkTestSupport.newProcess();
        launchMain().doInitSDK();
        await("second start's init", () -> count("SDKJNI.initFinish") == 2);
        SdkTestSupport.settle();
        // Settling first means a late activation request would also have been counted.
        assertEquals(1, backend.init.activeRequests().size());
        assertEquals(2, backend.init.initRequests().size());
    }

    @Test
    public void initWithGivenIdsUsesThem() {
        // The given ids replace the configured ones: the appId goes into the init request, and the
        // key and login key into the initialize entity.
        main.doInitSDK("20001", "key-2", "login-2");
        answerPrivacy(R.id.btn_privacy_accept);
        awaitNative("SDKJNI.initFinish");

        assertEquals("20001", backend.init.initRequests().get(0).get("appId"));
        assertEquals("20001", InitManagerImpl.INSTANCE.getConfigEntity().getAppId());
        assertEquals("key-2", InitManagerImpl.INSTANCE.getInitializeEntity().appKey);
        assertEquals("login-2", InitManagerImpl.INSTANCE.getInitializeEntity().loginKey);
    }

    @Test
    public void resumeIsReportedAsAppStart() {
        // A pause followed by a resume sends an appStart event.
        mainController.pause().resume();
        await("appStart", () -> !backend.logCenter.events("appStart").isEmpty());
    }
}

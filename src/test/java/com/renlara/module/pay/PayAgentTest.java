/*
 * Drives the PayAgent singleton under Robolectric. Before each test, its static init flag and
 * channel list are reset by reflection, and it is re-initialized with a finish callback that
 * collects PayResult objects into finished. Web channels are driven through the WebView in the
 * latest dialog: URLs are fed to its WebViewClient, or its close and back views are clicked. The
 * shared listener turns every callback into a string in events, so comparing that list checks both
 * the answers and their order. Other tests cover a config naming a missing class, unregistered
 * codes, and the pay-type 30 round trip through onActivityResult.
 */
package com.renlara.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.webkit.WebView;

import com.renlara.module.pay.bean.PayParams;
import com.renlara.module.pay.bean.PayResult;
import com.renlara.sdk.common.util.ResourceUtils;
import com.xsolla.android.payments.XPayments;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PayAgentTest {
    /**
     * Each listener callback is appended as one string: success, fail with its code, or cancel,
     * followed by the transaction id. One assertEquals can then check the whole sequence.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Receives every PayResult passed to the finish callback given to initialize. The pay-type 30
     * test asserts that a cancelled payment adds nothing here.
     */
    private final List<PayResult> finished = new ArrayList<>();
    private Activity activity;

    private final OnPayListener listener = new OnPayListener() {
        @Override
        public void onPaySuccess(String transactionId) {
            events.add("success " + transactionId);
        }

        @Override
        public void onPayFail(String transactionId, int code, String message) {
            events.add("fail " + transactionId + " " + code);
        }

        @Override
        public void onPayCancel(String transactionId) {
            events.add("cancel " + transactionId);
        }
    };

    @Before
    public void setUp() throws ReflectiveOperationException {
        // A started activity is needed because onPay shows its dialog on it, and the pay-type 30
        // path starts an activity for result from it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        initialize(activity);
    }

    /** PayAgent initializes once per process; each test starts it afresh. */
    private void initialize(Context context) throws ReflectiveOperationException {
        Field isInit = PayAgent.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        // Both fields are static, so they are read and written with null as the receiver. Without
        // clearing channelList, channels from an earlier test could stay registered.
        isInit.setBoolean(null, false);
        Field channels = PayAgent.class.getDeclaredField("channelList");
        channels.setAccessible(true);
        ((List<?>) channels.get(null)).clear();
        // finished::add is the finish listener, so the PayResult of every later payment lands in
        // finished.
        PayAgent.INSTANCE.initialize(context, finished::add);
    }

    private static PayParams params(int payType, String transactionId) {
        PayParams params = new PayParams();
        params.setPayType(payType);
        params.setTransactionId(transactionId);
        // payWeb only compares this URL with the WebView's last loaded URL, so nothing needs to
        // answer it.
        params.setUrl("http://127.0.0.1:1/pay/" + transactionId);
        return params;
    }

    private WebView payWeb(int payType, String transactionId) {
        PayAgent.INSTANCE.onPay(activity, params(payType, transactionId), listener);
        // The latest dialog is taken to be the one onPay has just shown, so onPay must come right
        // before this lookup.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // ResourceUtils.getId resolves the view id by name at run time; the tests use the same
        // lookup for fl_close and fl_back.
        WebView web = dialog.findViewById(ResourceUtils.getId("web_payment"));
        assertEquals("http://127.0.0.1:1/pay/" + transactionId, shadowOf(web).getLastLoadedUrl());
        return web;
    }

    @Test
    public void webChannelsOpenThePayPageAndMapItsLinks() {
        WebView web = payWeb(35, "T1");
        // The success-callback page ends the payment. shouldOverrideUrlLoading answers true, the
        // listener hears success for T1, and one PayResult with channel code 35 reaches the finish
        // callback.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:1/road-sdk-success-callback.html?o=T1"));
        assertEquals(1, finished.size());
        assertEquals("T1", finished.get(0).getTransactionId());
        assertEquals(35, finished.get(0).getChannelCode());

        web = payWeb(27, "T2");
        // Clicking fl_close on the type-27 dialog is answered as a cancel.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getId("fl_close")).performClick();

        web = payWeb(100, "T3");
        // Clicking fl_back on the type-100 dialog is answered as a failure with code 1099, not a
        // cancel, as the final events list shows.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getId("fl_back")).performClick();
        assertEquals(List.of("success T1", "cancel T2", "fail T3 1099"), events);
    }

    @Test
    public void payLinksOffTheWebAreHandedOnAndHttpLinksStayInTheDialog() {
        WebView web = payWeb(36, "T4");
        // A link with a non-http scheme is taken out of the WebView, so the call answers true.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://pay?o=T4"));
        // An ordinary http link answers false, so the WebView loads it itself. Neither link
        // produces a listener event.
        assertEquals(false, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:1/step2"));
        assertTrue(events.isEmpty());
    }

    @Test
    public void initializeSkipsAChannelWhoseClassIsNotInTheBuild() throws Exception {
        // The temporary APK holds only assets/payment_config.json. It lists a code-24 channel
        // whose class the test expects to be absent, then the code-35 channel.
        File apk = File.createTempFile("config", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/payment_config.json"));
            zip.write(("{\"channels\":[{\"name\":\"onestore\",\"code\":24,\"class\":\"com.renlara.module.pay.onestore.OneStorePayChannel\",\"config\":{}},"
                    + "{\"name\":\"paypal\",\"code\":35,\"class\":\"com.renlara.module.pay.paypal.PaypalPayChannel\",\"config\":{}}]}").getBytes());
        }
        // AssetManager is built and given the APK through reflection, so that the asset manager
        // reads only this file.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("setApkAssets", ApkAssets[].class, boolean.class)
                .invoke(assets, new ApkAssets[]{ApkAssets.loadFromPath(apk.getPath())}, false);
        // Only getAssets is overridden, so initialize reads the config from the temporary APK
        // while every other call goes to the activity.
        initialize(new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
        PayAgent.INSTANCE.onPay(activity, params(24, "T9"), listener);
        PayAgent.INSTANCE.onPay(activity, params(100, "T10"), listener);
        // Code 24, whose class is missing, and code 100, which the config does not list, both fail
        // with 1023.
        assertEquals(List.of("fail T9 1023", "fail T10 1023"), events);
        // The code-35 entry after the skipped one is still registered: payWeb succeeds in loading
        // its page.
        payWeb(35, "T11");
    }

    @Test
    public void unregisteredChannelsAndTheStorelessGoogleChannelAnswer1023() {
        PayAgent.INSTANCE.onPay(activity, params(24, "T5"), listener);
        List<Integer> codes = new ArrayList<>();
        // Querying products on the unregistered code 24 reports result code 1023 through the
        // callback.
        PayAgent.INSTANCE.queryProductDetails(activity, "gold", 24, result -> codes.add(result.getCode()));
        PayAgent.INSTANCE.onPay(activity, params(1, "T6"), listener);
        // Runs tasks posted to the main looper, so any answer delivered that way is in events and
        // codes before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("fail T5 1023", "fail T6 1023"), events);
        assertEquals(List.of(1023), codes);
    }

    @Test
    public void xsollaAnswersUnpaidUnlessItsStationIsSet() {
        // Before any station status is set, the station's result is answered as a cancel and no
        // PayResult is produced.
        assertEquals("cancel T7", xsollaPay("T7"));
        assertTrue(finished.isEmpty());

        // The station status is static state, so the finally block sets CANCELLED again for later
        // tests.
        XPayments.setStationStatus(XPayments.Status.COMPLETED);
        try {
            assertEquals("success T8", xsollaPay("T8"));
        } finally {
            XPayments.setStationStatus(XPayments.Status.CANCELLED);
        }
        assertEquals("T8", finished.get(0).getTransactionId());
        // The success is recorded with channel code 30, the pay type given in params.
        assertEquals(30, finished.get(0).getChannelCode());
    }

    private String xsollaPay(String transactionId) {
        events.clear();
        PayAgent.INSTANCE.onPay(activity, params(30, transactionId), listener);
        // The agent starts the pay station for result from the activity. Its intent is replayed
        // into a real PayStationActivity, whose result code and intent are then handed to
        // onActivityResult with request code 10000.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity station = Robolectric.buildActivity(XPayments.PayStationActivity.class, started).setup().get();
        Intent result = shadowOf(station).getResultIntent();
        assertNotNull(result);
        PayAgent.INSTANCE.onActivityResult(10000, shadowOf(station).getResultCode(), result);
        // events was cleared at the start, so the first entry is this payment's answer.
        return events.get(0);
    }
}

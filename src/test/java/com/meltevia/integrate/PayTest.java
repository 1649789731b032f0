/*
 * Runs the engine's pay and product-list calls through the SDK under Robolectric against the
 * backend. It checks engine callbacks, dialogs, the order the server keeps and the purchase stored
 * on the device. Setup sets static fields of PayAgent and PayManagerImpl back before starting the
 * initialised SDK. Web-channel tests read the transaction id from the pay page's URL, fetch that
 * page's HTML and hand its first link to the SDK's WebViewClient, as a tap would.
 */
package com.meltevia.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.games.ddt.startup.MainActivity;
import com.google.gson.Gson;
import com.rallabex.ddten.R;
import com.rallabex.ddten.backend.Backend;
import com.rallabex.ddten.backend.PayService;
import com.rallabex.ddten.host.EngineTestBase;
import com.rallabex.ddten.host.NativeLog;
import com.renlara.module.pay.PayAgent;
import com.renlara.module.pay.web.WebPaymentDialog;
import com.renlara.sdk.overseas.pay.PayManagerImpl;
import com.renlara.sdk.overseas.pay.db.PurchaseSQLiteOpenHelper;
import com.renlara.sdk.overseas.pay.ui.PaymentDialog;
import com.renlara.sdk.overseas.pay.ui.ProductListDialog;
import com.xsolla.android.payments.XPayments;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The engine's doPay and doqueryProductList through the SDK's pay flow, its dialogs, the
 * channels and the stored purchases.
 */
public class PayTest extends EngineTestBase {
    private Backend backend;
    private MainActivity main;
    /**
     * Opened on the SDK's purchase database to read the purchases it stores; closed after each
     * test.
     */
    private PurchaseSQLiteOpenHelper stored;

    @Before
    public void setUp() throws Exception {
        main = launchMain();
        stored = new PurchaseSQLiteOpenHelper(main);
        // Pay module statics are set back before the SDK starts: agent uninitialised, no channels,
        // no cached purchases, one finish try.
        SdkTestSupport.set(PayAgent.class, "isInit", false);
        ((List<?>) field(PayAgent.class, "channelList").get(null)).clear();
        SdkTestSupport.set(PayManagerImpl.class, "mPurchaseList", null);
        SdkTestSupport.set(PayManagerImpl.class, "mFinishRequestTries", 1);
        backend = SdkTestSupport.startInitialised(main);
        // The argument is the channel on offer; later orders report it back as order.channel, and
        // the web tests run on this one.
        backend.pay.offer(100);
    }

    @After
    public void tearDown() throws Exception {
        SdkTestSupport.settle();
        stored.close();
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField sees this class's own fields only, private ones included, and not
        // inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private void login() {
        // With no session this silent login makes a guest, which is enough to pay.
        main.doSilentLogin(0);
        awaitNative("SDKJNI.loginSuccess");
    }

    private static Map<?, ?> json(String name) {
        return new Gson().fromJson((String) awaitNative(name).args[0], Map.class);
    }

    /** Waits for the channel's pay page; gives its web view. */
    private static WebView payPage() {
        // Polled because the page shows only after the order is created on the server.
        await("pay page", () -> ShadowDialog.getLatestDialog() instanceof WebPaymentDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().findViewById(R.id.web_payment);
    }

    /** The order of the page shown, as the server keeps it. */
    private PayService.Order order(WebView web) {
        // Keeps the transactionId query value up to the next &; for "...?transactionId=T42&x=1" it
        // gives "T42". If the URL has no such parameter, the whole URL is used unchanged as the
        // id.
        return backend.pay.order(shadowOf(web).getLastLoadedUrl().replaceAll(".*transactionId=([^&]+).*", "$1"));
    }

    /** Follows the pay link of the stand-in's pay page, as a tap on it. */
    private static void tapPayLink(WebView web) throws Exception {
        // The shadowed WebView loads nothing, so the page is fetched over HTTP and its first href
        // is taken as the pay link.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(link.find());
            // The client decides the pay result from the link it is handed, as it would on a real
            // tap.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        }
    }

    private static void choose(int listId, String text) {
        ViewGroup list = ShadowDialog.getLatestDialog().findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row matches when its text starts with the given text, so a label followed by a
            // price still matches; every row is cast to TextView.
            if (((TextView) list.getChildAt(i)).getText().toString().startsWith(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no choice " + text);
    }

    @Test
    public void nobodyLoggedInGets1022() {
        // With nobody logged in, both calls answer 1022: pay through payFail, the list through
        // queryProductListComplete's code.
        main.doPay("gem_60", "role-7");
        assertEquals(1022.0, json("SDKJNI.payFail").get("errorCode"));
        main.doqueryProductList();
        assertEquals(1022.0, json("SDKJNI.queryProductListComplete").get("code"));
    }

    @Test
    public void theWebChannelsPayLinkFinishesTheStoredOrderOnTheServer() throws Exception {
        login();
        main.doPay("gem_60", "role-7");
        WebView web = payPage();
        PayService.Order order = order(web);
        assertEquals("role-7", order.gameExt);
        // Before payment the stored purchase has status -1, and the order carries the role as
        // gameExt.
        assertEquals(-1, stored.query(order.transactionId).getClientPayStatus());

        // The order is paid on the server before the link is followed, so the page's result is a
        // success.
        backend.pay.approve(order.transactionId);
        tapPayLink(web);
        assertEquals("gem_60", awaitNative("SDKJNI.payFinish").args[0]);
        // After payFinish the SDK reports status 0 to the server, deletes the stored purchase and
        // logs a charge result; only one createOrder event is logged.
        await("finish on the server", () -> order.clientPayStatus == 0);
        await("stored purchase removed", () -> stored.queryAll().isEmpty());
        await("charge result event", () -> !backend.logCenter.events("abstract_clientchargeresult").isEmpty());
        assertEquals(1, backend.logCenter.events("abstract_createOrder").size());
    }

    @Test
    public void anUnpaidPageFailsAndAClosedPageCancelsAndBothCloseTheOrder() throws Exception {
        login();
        main.doPay("gem_60", "role-7");
        WebView unpaidPage = payPage();
        PayService.Order unpaid = order(unpaidPage);
        // Following the link of an order not approved gives payFail 1099 and status 1023 on the
        // server.
        tapPayLink(unpaidPage);
        assertEquals(1099.0, json("SDKJNI.payFail").get("errorCode"));
        await("failure on the server", () -> unpaid.clientPayStatus == 1023);

        main.doPay("gem_330", "role-7");
        WebView web = payPage();
        PayService.Order order = order(web);
        // Closing the page cancels: payCancel with the product id, status 6 on the server, no
        // stored purchase and no payFinish.
        ShadowDialog.getLatestDialog().findViewById(R.id.fl_close).performClick();
        assertEquals("gem_330", awaitNative("SDKJNI.payCancel").args[0]);
        await("cancel on the server", () -> order.clientPayStatus == 6);
        await("stored purchase removed", () -> stored.queryAll().isEmpty());
        assertNull(NativeLog.last("SDKJNI.payFinish"));
    }

    @Test
    public void googleWithoutStoreAndAnOrderOverTheMonthlyLimitFail() {
        login();
        // With only channel 1 on offer, pay fails with -1.
        backend.pay.offer(1);
        main.doPay("gem_60", "role-7");
        // No store here: the billing client never connects.
        assertEquals(-1.0, json("SDKJNI.payFail").get("errorCode"));
        NativeLog.clear();

        // Ordering gem_chest on channel 100 fails with 3001. The alert shows the formatted limit
        // message with the code appended, and no purchase is stored.
        backend.pay.offer(100);
        main.doPay("gem_chest", "role-7");
        assertEquals(3001.0, json("SDKJNI.payFail").get("errorCode"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.net_error_3001, "100.00 USD") + 3001, shadowOf(alert).getMessage().toString());
        assertTrue(stored.queryAll().isEmpty());
    }

    @Test
    public void theChosenPaymentAndProductGoOn() {
        login();
        // With two channels on offer the payment dialog asks which one to use; the chosen row
        // starts an activity for result.
        backend.pay.offer(100, 30);
        main.doPay("gem_60", "role-7");
        await("payment dialog", () -> ShadowDialog.getLatestDialog() instanceof PaymentDialog);
        choose(R.id.ll_payment_list, "Xsolla");
        await("pay station", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        // The only stored purchase leads to the order, which carries the chosen channel 30.
        PayService.Order xsolla = backend.pay.order(stored.queryAll().get(0).getTransactionId());
        assertEquals(30, xsolla.channel);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The station activity is built from the started intent, and its result is handed back to
        // MainActivity. That result reaches the engine as payCancel and the server as status 6.
        Activity station = Robolectric.buildActivity(XPayments.PayStationActivity.class, started.intent).setup().get();
        shadowOf(main).receiveResult(started.intent, shadowOf(station).getResultCode(), shadowOf(station).getResultIntent());
        assertEquals("gem_60", awaitNative("SDKJNI.payCancel").args[0]);
        await("cancel on the server", () -> xsolla.clientPayStatus == 6);

        // With one channel on offer, the product list shows instead; choosing another product
        // orders that one on channel 27.
        backend.pay.offer(27);
        main.doPay("gem_60", "role-7");
        await("product list", () -> ShadowDialog.getLatestDialog() instanceof ProductListDialog);
        choose(R.id.ll_product_list, "330 gems");
        PayService.Order order = order(payPage());
        assertEquals(27, order.channel);
        assertEquals("gem_330", order.productId);
    }

    @Test
    public void aRefusedFinishIsRetriedThenSentByTheScheduledExecutor() throws Exception {
        // The executor's own pool, wrapped by the JDK, is swapped for one whose queue the test can read.
        Object executor = ((kotlin.Lazy<?>) field(PayManagerImpl.class, "mSyncPurchasesScheduledExecutor$delegate").get(null)).getValue();
        // The wrapper's pool is swapped for a one-thread pool whose queue the test can read; the
        // original is put back afterwards.
        Field service = field(executor.getClass(), "mScheduledExecutorService");
        Object own = service.get(executor);
        ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(1);
        service.set(executor, pool);
        login();
        // With finishes refused, the purchase stays stored as paid (status 0) while the server's
        // order stays at -1.
        backend.pay.refuseFinishes(3);
        main.doPay("gem_60", "role-7");
        WebView web = payPage();
        PayService.Order order = order(web);
        backend.pay.approve(order.transactionId);
        tapPayLink(web);
        awaitNative("SDKJNI.payFinish");
        await("kept as paid", () -> stored.query(order.transactionId).getClientPayStatus() == 0);
        assertEquals(-1, order.clientPayStatus);

        // The retry is not waited for: the queued task is taken off the pool and run on the test
        // thread, after which the server gets the finish and the stored purchase is deleted.
        Runnable due = (Runnable) pool.getQueue().peek();
        pool.remove(due);
        due.run();
        // The run cancels its own future, which interrupts the thread running it.
        Thread.interrupted();
        // The pool's thread is stopped and the SDK's own service put back, so later tests schedule
        // on it.
        pool.shutdownNow();
        service.set(executor, own);
        await("finish on the server", () -> order.clientPayStatus == 0);
        await("stored purchase removed", () -> stored.queryAll().isEmpty());
    }

    @Test
    public void theProductListIsKeptAndTheNextQuerySendsItsLastTime() {
        login();
        // The first query returns all four products in the server's order.
        main.doqueryProductList();
        Map<?, ?> first = json("SDKJNI.queryProductListComplete");
        List<?> ids = ((List<?>) first.get("data")).stream().map(p -> ((Map<?, ?>) p).get("productId")).collect(Collectors.toList());
        assertEquals(List.of("gem_60", "gem_330", "gem_1980", "gem_chest"), ids);
        NativeLog.clear();

        // The second query answers the same list. The server saw an empty last time first and the
        // first answer's time next, so the SDK kept the list together with its time.
        main.doqueryProductList();
        assertEquals(first, json("SDKJNI.queryProductListComplete"));
        assertEquals(List.of("", "1709251200"), backend.pay.lastTimes());
    }
}

/*
 * Checks both modes of openCustomerService. Type 0, after a silent login, answers with errorCode 0
 * and starts CustomerServiceActivity. That screen's WebView loads the configured cs_url and, when
 * the page finishes, evaluates callJS with the player's data as a quoted JSON string. The test
 * then fetches the real page and checks that every p.<key> it reads is present in that data. Type
 * 1 answers with official_url plus a data query parameter holding URL-safe Base64 JSON. ROLE lacks
 * its opening brace, so each call prepends its own type field.
 */
package com.meltevia.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.games.ddt.startup.MainActivity;
import com.google.gson.Gson;
import com.rallabex.ddten.R;
import com.rallabex.ddten.host.EngineTestBase;
import com.renlara.sdk.common.device.DeviceManager;
import com.renlara.sdk.overseas.customer.ui.CustomerServiceActivity;
import com.renlara.sdk.overseas.init.InitManagerImpl;
import com.renlara.sdk.overseas.user.UserManagerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Customer service, the SDK's screen (type 0) and the link for the game (type 1). */
public class CustomerServiceTest extends EngineTestBase {
    /**
     * The apostrophe in Ann's checks escaping inside the single-quoted JavaScript literal. level
     * and vipLevel are JSON numbers here.
     */
    private static final String ROLE = "\"gameZoneId\":\"s3\",\"roleId\":\"r42\",\"roleName\":\"Ann's\",\"level\":12,\"vipLevel\":3}";
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = launchMain();
        // Customer service reads cs_url and official_url from the init config, so the SDK is
        // initialised first.
        SdkTestSupport.startInitialised(main);
    }

    @After
    public void tearDown() throws Exception {
        SdkTestSupport.settle();
    }

    private static Map<?, ?> json(String text) {
        // Untyped Gson parsing turns every JSON number into a Double, which is why numbers are
        // compared as 1.0, 0.0 and so on.
        return new Gson().fromJson(text, Map.class);
    }

    @Test
    public void screenLoadsTheServicePageAndHandsItsCallJsThePlayersData() throws Exception {
        main.doSilentLogin(0);
        awaitNative("SDKJNI.loginSuccess");
        main.openCustomerService("{\"type\":0," + ROLE);
        assertEquals("{\"type\":0,\"errorCode\":0,\"errorMessage\":\"\"}", awaitNative("SDKJNI.openCustomerServiceCallback").args[0]);

        Intent started = shadowOf(main).getNextStartedActivity();
        // Robolectric records the started intent but does not launch it, so the screen is built
        // from that intent here.
        CustomerServiceActivity screen = Robolectric.buildActivity(CustomerServiceActivity.class, started).setup().get();
        WebView web = screen.findViewById(R.id.web_customer_service);
        ShadowWebView shadow = shadowOf(web);
        String csUrl = InitManagerImpl.INSTANCE.getConfigEntity().getPublics().getCs_url();
        assertEquals(csUrl, shadow.getLastLoadedUrl());
        // Robolectric does not call the WebViewClient on its own, so calling onPageFinished by
        // hand is what triggers the callJS injection.
        shadow.getWebViewClient().onPageFinished(web, csUrl);

        String call = shadow.getLastEvaluatedJavascript();
        assertTrue(call, call.startsWith("javascript:callJS('") && call.endsWith("')"));
        // Drops the "javascript:callJS('" prefix and the closing "')", leaving the escaped body of
        // the JavaScript string.
        String literal = call.substring("javascript:callJS('".length(), call.length() - 2);
        // First undoes the JavaScript escapes: \' becomes ', and \x3C and \x3E become < and >.
        // Wrapping the result in quotes then lets Gson decode the remaining JSON string escapes,
        // and the decoded text is parsed as an object. For example, Ann\'s turns back into Ann's.
        Map<?, ?> data = json(new Gson().fromJson("\"" + literal.replace("\\'", "'").replace("\\x3C", "<").replace("\\x3E", ">") + "\"", String.class));
        assertEquals(DeviceManager.getInstance().getDeviceId(), data.get("deviceNo"));
        // userId is sent as a JSON number, so it is compared as a double.
        assertEquals((double) UserManagerImpl.INSTANCE.getUserInfo().getUserId(), data.get("userId"));
        assertEquals("Ann's", data.get("roleName"));
        assertEquals("s3", data.get("gamezoneId"));
        // ROLE sends level as the number 12, but the page receives the string "12". gameZoneId
        // likewise arrives under the key gamezoneId.
        assertEquals("12", data.get("level"));
        assertEquals("3.6.10", data.get("version"));
        assertTrue(((Map<?, ?>) data.get("device")).containsKey("model"));

        String page;
        try (InputStream in = new URL(csUrl).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page.contains("function callJS(json)"));
        // Every p.name the page reads must be a key of the data handed to callJS. The \b keeps
        // matches inside longer words such as top.x out.
        Matcher read = Pattern.compile("\\bp\\.(\\w+)").matcher(page);
        while (read.find()) {
            assertTrue("the page reads " + read.group(1), data.containsKey(read.group(1)));
        }

        screen.findViewById(R.id.ic_close).performClick();
        // The close icon finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void linkIsTheOfficialAddressWithTheParametersAsJsonInUrlSafeBase64() {
        main.openCustomerService("{\"type\":1," + ROLE);
        Map<?, ?> answer = json((String) awaitNative("SDKJNI.openCustomerServiceCallback").args[0]);
        // The type 1 answer echoes the type and has errorCode 0; both are parsed as doubles.
        assertEquals(1.0, answer.get("type"));
        assertEquals(0.0, answer.get("errorCode"));
        String officialUrl = InitManagerImpl.INSTANCE.getConfigEntity().getPublics().getOfficial_url();
        // In type 1 the link comes back in the errorMessage field.
        String link = (String) answer.get("errorMessage");
        assertTrue(link, link.startsWith(officialUrl));

        // The URL-safe decoder expects - and _ where the standard alphabet has + and /.
        String text = new String(Base64.getUrlDecoder().decode(Uri.parse(link).getQueryParameter("data")), StandardCharsets.UTF_8);
        assertTrue(text, text.startsWith("{\""));
        Map<?, ?> params = json(text);
        // Only these five keys are compared, so any other keys in params are allowed.
        assertEquals(Map.of("appId", "10086", "roleId", "r42", "roleName", "Ann's", "gameZoneId", "s3", "os", "android"),
                Map.of("appId", params.get("appId"), "roleId", params.get("roleId"), "roleName", params.get("roleName"),
                        "gameZoneId", params.get("gameZoneId"), "os", params.get("os")));
        // No one has logged in: the link carries no user.
        assertFalse(text, params.containsKey("userId"));
    }
}

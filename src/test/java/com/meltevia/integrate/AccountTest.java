/*
 * Integration tests of account features that the engine reaches through MainActivity, run against
 * a test backend. Each call is answered by a native callback recorded in NativeLog. Helpers log in
 * as guest, wait for a named callback and read a key from its JSON argument. NativeLog is cleared
 * between steps so each wait sees the new answer.
 */
package com.meltevia.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.games.ddt.startup.MainActivity;
import com.google.gson.Gson;
import com.rallabex.ddten.R;
import com.rallabex.ddten.backend.Backend;
import com.rallabex.ddten.host.EngineTestBase;
import com.rallabex.ddten.host.NativeLog;
import com.renlara.sdk.overseas.user.dialog.LoginDialog;
import com.renlara.sdk.overseas.user.dialog.PersonalCenterDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/**
 * Account deletion, third-party bindings, the personal
 * centre, the back key and the kept data, as the engine asks MainActivity for them.
 */
public class AccountTest extends EngineTestBase {
    private Backend backend;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = launchMain();
        backend = SdkTestSupport.startInitialised(main);
    }

    @After
    public void tearDown() throws Exception {
        SdkTestSupport.settle();
    }

    private static Object json(String name, String key) {
        // Gson maps JSON numbers to Double, which is why codes are compared as 200.0 and 2.0. A
        // non-object value such as a list is returned whole and the key is ignored.
        Object value = new Gson().fromJson((String) awaitNative(name).args[0], Object.class);
        return value instanceof Map ? ((Map<?, ?>) value).get(key) : value;
    }

    /** Logs in as this device's guest; gives the login's answer. */
    private Map<?, ?> login() {
        main.doSilentLogin(0);
        Map<?, ?> user = new Gson().fromJson((String) awaitNative("SDKJNI.loginSuccess").args[0], Map.class);
        // Clearing drops the login's callbacks so later waits can't match them.
        NativeLog.clear();
        return user;
    }

    private static String text(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void checkThenDeleteAnswer200AndTheAccountIsGone() {
        String token = (String) login().get("token");
        main.doDeleteAccountEnabled();
        assertEquals(200.0, json("SDKJNI.checkDeleteAccountResult", "errorCode"));
        main.doDeleteAccount();
        assertEquals(200.0, json("SDKJNI.deleteAccountResult", "errorCode"));
        assertNull(backend.account.userByToken(token));
        assertEquals("", MelteviaState.getInstance().getThirdUserId());

        // With the account gone, auto-login finds nothing to reuse and falls back to the login
        // dialog without a loginSuccess.
        main.doAutoLogin();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertNull(NativeLog.last("SDKJNI.loginSuccess"));
    }

    @Test
    public void withoutLoginTheAccountCallsReportTheError() {
        main.doDeleteAccountEnabled();
        main.doDeleteAccount();
        main.checkBindState();
        main.openPersonalCenter("");
        // Each of the four calls answers through its own callback with errorCode 2.
        for (String name : List.of("checkDeleteAccountResult", "deleteAccountResult", "checkBindFail", "openPersonalCenterCallback")) {
            assertEquals(name, 2.0, json("SDKJNI." + name, "errorCode"));
        }
        assertTrue(backend.account.calls().isEmpty());
    }

    @Test
    public void bindListsTheIdentityUnbindRemovesItAndUnbindingWhatIsNotBoundFails() {
        login();
        main.bindAccount(3);
        String thirdId = (String) json("SDKJNI.bindSuccess", "thirdId");
        assertEquals(3.0, json("SDKJNI.bindSuccess", "type"));
        // Binding the same type again answers bindFail with code 8 instead of creating a second
        // binding.
        main.bindAccount(3);
        assertEquals(8.0, json("SDKJNI.bindFail", "errorCode"));

        main.checkBindState();
        // checkBindSuccess carries a bare list, so the key is null and json returns the list
        // whole.
        List<?> bound = (List<?>) json("SDKJNI.checkBindSuccess", null);
        assertEquals(1, bound.size());
        assertEquals(thirdId, ((Map<?, ?>) bound.get(0)).get("thirdId"));

        main.unBindAccount("{\"type\":3}");
        assertEquals(thirdId, json("SDKJNI.unBindAccSuccess", "thirdId"));
        // Cleared so the next checkBindSuccess read is the answer after unbinding, not the earlier
        // one that listed the binding.
        NativeLog.clear();
        main.checkBindState();
        assertEquals(List.of(), json("SDKJNI.checkBindSuccess", null));
        // Unbinding again answers unBindAccFail with code 10 and echoes the type asked for.
        main.unBindAccount("{\"type\":3}");
        assertEquals(10.0, json("SDKJNI.unBindAccFail", "errorCode"));
        assertEquals(3.0, json("SDKJNI.unBindAccFail", "type"));
    }

    @Test
    public void personalCentreShowsTheAccountsIdsAndBindings() {
        Object userId = login().get("userId");
        main.bindAccount(5);
        String thirdId = (String) json("SDKJNI.bindSuccess", "thirdId");
        main.openPersonalCenter("");
        assertEquals(0.0, json("SDKJNI.openPersonalCenterCallback", "errorCode"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PersonalCenterDialog);
        // userId arrives from Gson as a Double, so intValue drops the .0 before matching the
        // dialog's text.
        assertTrue(text(R.id.txt_user_id).endsWith(" " + ((Double) userId).intValue()));
        // The binding list fills in later than the dialog appears, so the test waits for it.
        await("bindings", () -> text(R.id.txt_bind_list).contains(thirdId));
    }

    @Test
    public void floatButtonTapOpensThePersonalCentre() {
        login();
        ViewGroup content = main.findViewById(android.R.id.content);
        main.doSetFloatVisible(true);
        // The float button is taken to be the last child added to the content view.
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PersonalCenterDialog);
        main.doSetFloatVisible(false);
    }

    @Test
    public void backPressedClosesTheSdkDialogInFrontOrReportsNoneOpen() {
        main.doShowLogin(0);
        idle();
        Dialog loginDialog = ShadowDialog.getLatestDialog();
        // With the login dialog in front, back closes it, answers 1 and reports a login failure
        // with code 3.
        main.backPressed();
        assertEquals(1, awaitNative("SDKJNI.backPressedCallback").args[0]);
        assertEquals(3.0, json("SDKJNI.loginFail", "errorCode"));
        assertFalse(loginDialog.isShowing());

        NativeLog.clear();
        // Nothing is open now, so back answers 0.
        main.backPressed();
        assertEquals(0, awaitNative("SDKJNI.backPressedCallback").args[0]);
    }

    @Test
    public void getDataGivesTheKeptUserIdAndNullForAnUnknownKey() {
        Object userId = login().get("userId");
        main.updateAccSuccess();
        // The test waits until /sdk/user/info has reached the backend before asking for kept data.
        await("user info", () -> backend.account.calls().contains("/sdk/user/info"));
        main.getData("userId");
        assertEquals(String.valueOf(((Double) userId).intValue()), awaitNative("SDKJNI.dataCallBack").args[0]);
        NativeLog.clear();
        main.getData("favouriteColour");
        // An unknown key still gets an answer, with a null argument.
        assertNull(awaitNative("SDKJNI.dataCallBack").args[0]);
    }
}

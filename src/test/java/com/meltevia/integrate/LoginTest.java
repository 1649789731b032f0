/*
 * Drives the SDK's login, registration, password reset, auto and silent login, account switching
 * and logout through MainActivity's engine calls under Robolectric. Before each test the backend
 * starts fresh and the SDK is initialised. The helpers find views on the newest showing dialog,
 * type into them and click after a one-second idle, and parse the JSON that engine callbacks
 * recorded in NativeLog. Each test then checks three things: what the engine was told, which SDK
 * dialogs still show, and what the backend recorded as users, calls, sessions and log events.
 */
package com.meltevia.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.games.ddt.startup.MainActivity;
import com.google.gson.Gson;
import com.rallabex.ddten.R;
import com.rallabex.ddten.backend.AccountService;
import com.rallabex.ddten.backend.Backend;
import com.rallabex.ddten.backend.LogCenter;
import com.rallabex.ddten.host.EngineTestBase;
import com.rallabex.ddten.host.NativeLog;
import com.renlara.sdk.common.util.EncryptUtils;
import com.renlara.sdk.overseas.ui.BaseDialog;
import com.renlara.sdk.overseas.user.dialog.LoginDialog;
import com.renlara.sdk.overseas.user.dialog.NewPasswordDialog;
import com.renlara.sdk.overseas.user.dialog.RegisterDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * The SDK's login screens, auto and silent login, switch of account and logout, as the
 * engine asks MainActivity for them.
 */
public class LoginTest extends EngineTestBase {
    /**
     * Started fresh for each test; its account and log-center state show what the SDK actually
     * sent.
     */
    private Backend backend;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The activity must exist before startInitialised, which runs doInitSDK on it and accepts
        // the privacy dialog.
        main = launchMain();
        backend = SdkTestSupport.startInitialised(main);
    }

    @After
    public void tearDown() throws Exception {
        // Lets answers still in flight land in this test rather than in the next test's app.
        SdkTestSupport.settle();
    }

    /** The view of this id on the SDK dialog in front. */
    private static View view(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks the shown dialogs from newest to oldest and skips hidden ones. Login and register
        // dialogs both have edit_account, so the topmost visible owner of an id is the one used.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog.findViewById(id);
            }
        }
        // Fails loudly instead of returning null, naming the id that no visible dialog has.
        throw new AssertionError("no dialog shows view " + id);
    }

    private static void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** A click a second after the last one, so that it is no double click. */
    private static void click(int id) {
        // Idling the main looper for the second also runs work the previous click posted, such as
        // showing the next dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view(id).performClick();
    }

    private static void login(String account, String password) {
        type(R.id.edit_account, account);
        type(R.id.edit_pwd, password);
        click(R.id.btn_login);
    }

    private static Map<?, ?> json(String name) {
        // Each callback read here takes one JSON string as its first argument. Gson turns its
        // numbers into Double, which is why tests compare with 3.0 or with a cast id.
        return new Gson().fromJson((String) awaitNative(name).args[0], Map.class);
    }

    private static Dialog front() {
        // Newest dialog ever shown, visible or not; tests that need it visible also check
        // isShowing.
        return ShadowDialog.getLatestDialog();
    }

    private static AlertDialog awaitAlert() {
        // Polled because the alert appears only once the server's answer is back.
        await("error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static long sdkDialogsShowing() {
        // Counts only visible SDK dialogs. An AlertDialog over the login dialog is not counted,
        // and distinct keeps a dialog shown twice from counting twice.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BaseDialog && d.isShowing()).distinct().count();
    }

    @Test
    public void theRightPasswordLogsInWithTheUsersIds() {
        // Users are stored with the MD5 of their password, the same form a registration ends up
        // storing.
        AccountService.User alice = backend.account.addUser("alice01", EncryptUtils.md5("secret1"));
        main.doShowLogin(0);
        // Runs the posted work that shows the login dialog.
        idle();
        assertTrue(front() instanceof LoginDialog);

        login("alice01", "secret1");
        Map<?, ?> result = json("SDKJNI.loginSuccess");
        // The id is cast to double to match what Gson parsed.
        assertEquals((double) alice.id, result.get("userId"));
        assertEquals("10086-" + alice.id, result.get("gameUserId"));
        // The token handed to the engine must resolve on the server to this very user object.
        assertSame(alice, backend.account.userByToken((String) result.get("token")));
        assertEquals("10086-" + alice.id, MelteviaState.getInstance().getThirdUserId());
        assertEquals(0, sdkDialogsShowing());
        // The login event can arrive after the callback, so it is polled; is_success 1 marks this
        // success.
        await("login result event", () -> backend.logCenter.events("abstract_login").stream()
                .anyMatch(e -> Double.valueOf(1).equals(LogCenter.properties(e).get("is_success"))));
    }

    @Test
    public void emptyAccountSendsNothingWrongPasswordShowsTheErrorClosingCancels() {
        backend.account.addUser("alice01", EncryptUtils.md5("secret1"));
        main.doShowLogin(0);
        // With the account field empty, the button only toasts the field's hint and sends no
        // request.
        click(R.id.btn_login);
        assertEquals(((EditText) view(R.id.edit_account)).getHint().toString(), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.account.calls().isEmpty());

        // A wrong password costs one request and brings the net_error_4 alert over the still-open
        // login dialog, so exactly one SDK dialog shows and no success is reported.
        login("alice01", "secret2");
        assertEquals(main.getString(R.string.net_error_4), shadowOf(awaitAlert()).getMessage().toString());
        assertTrue(front() instanceof AlertDialog);
        assertEquals(1, sdkDialogsShowing());
        assertEquals(1, backend.account.calls().size());
        assertNull(NativeLog.last("SDKJNI.loginSuccess"));

        // Dismissing the alert leaves the login dialog. Closing that reports loginFail with code 3
        // and logs a cancel event with is_success 2 and messageType 3.
        awaitAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        click(R.id.img_close);
        assertEquals(3.0, json("SDKJNI.loginFail").get("errorCode"));
        assertEquals(0, sdkDialogsShowing());
        await("cancel event", () -> backend.logCenter.events("abstract_login").stream().map(LogCenter::properties)
                .anyMatch(p -> Double.valueOf(2).equals(p.get("is_success")) && Double.valueOf(3).equals(p.get("messageType"))));
    }

    @Test
    public void registeringThroughTheRegisterViewLogsTheNewUserIn() {
        main.doShowLogin(0);
        type(R.id.edit_account, "bob_2024");
        // The account typed on the login screen carries over to the register screen.
        click(R.id.txt_register);
        assertTrue(front() instanceof RegisterDialog);
        assertEquals("bob_2024", ((TextView) view(R.id.edit_account)).getText().toString());
        // Back returns to the same login dialog, still visible, with only one SDK dialog showing.
        click(R.id.img_back);
        assertTrue(front() instanceof LoginDialog);
        assertTrue(front().isShowing());
        assertEquals(1, sdkDialogsShowing());

        click(R.id.txt_register);
        type(R.id.edit_pwd, "pass123");
        type(R.id.edit_confirm_pwd, "pass124");
        // Mismatched passwords are caught on the device: a toast and no call to the server.
        click(R.id.btn_register);
        assertEquals(main.getString(R.string.txt_password_not_same), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.account.calls().isEmpty());

        type(R.id.edit_confirm_pwd, "pass123");
        click(R.id.btn_register);
        Map<?, ?> result = json("SDKJNI.loginSuccess");
        assertEquals("bob_2024", result.get("account"));
        // The new account's stored password is the MD5 of the typed one, found through the token
        // the engine got.
        assertEquals(EncryptUtils.md5("pass123"), backend.account.userByToken((String) result.get("token")).password);
        assertEquals(0, sdkDialogsShowing());
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCodeAndTheNewOneLogsIn() {
        AccountService.User carol = backend.account.addUser("carol@example.com", EncryptUtils.md5("oldpass1"));
        main.doShowLogin(0);
        type(R.id.edit_account, "carol@example.com");
        // The reset screen takes the account typed on login; btn_next leads on to the new-password
        // screen once the server answers.
        click(R.id.txt_forget_password);
        click(R.id.btn_next);
        await("new password screen", () -> front() instanceof NewPasswordDialog);
        // The tip text highlights the account in dark blue. The first color span is taken and both
        // its color and the exact text it covers are checked.
        Spanned tips = (Spanned) ((TextView) view(R.id.tv_email)).getText();
        ForegroundColorSpan highlight = tips.getSpans(0, tips.length(), ForegroundColorSpan.class)[0];
        assertEquals(main.getColor(R.color.r7_color_dark_blue1), highlight.getForegroundColor());
        assertEquals("carol@example.com", tips.subSequence(tips.getSpanStart(highlight), tips.getSpanEnd(highlight)).toString());

        click(R.id.btn_get_code);
        // The code is read from the backend's record of what it mailed to that account.
        await("mailed code", () -> backend.account.mailedCode("carol@example.com") != null);
        type(R.id.edit_code, backend.account.mailedCode("carol@example.com"));
        type(R.id.edit_pwd, "newpass1");
        type(R.id.edit_confirm_pwd, "newpass1");
        click(R.id.btn_email_confirm);
        assertEquals((double) carol.id, json("SDKJNI.loginSuccess").get("userId"));
        assertEquals(0, sdkDialogsShowing());

        // After the reset, the old password is refused with the same error a wrong password gets.
        main.logout();
        main.doShowLogin(0);
        login("carol@example.com", "oldpass1");
        assertEquals(main.getString(R.string.net_error_4), shadowOf(awaitAlert()).getMessage().toString());
    }

    @Test
    public void autoLoginUsesTheKeptSessionWithoutDialogUntilLogout() {
        backend.account.addUser("alice01", EncryptUtils.md5("secret1"));
        main.doShowLogin(0);
        login("alice01", "secret1");
        Object userId = json("SDKJNI.loginSuccess").get("userId");
        // Number of dialogs ever shown, so the auto login can be checked to show none.
        int shown = ShadowDialog.getShownDialogs().size();
        // Cleared so the next loginSuccess read is the auto login's, not the first login's.
        NativeLog.clear();

        main.doAutoLogin();
        Map<?, ?> again = json("SDKJNI.loginSuccess");
        assertEquals(userId, again.get("userId"));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // Logout empties the game user id and ends the token on the server; that is polled because
        // the server call finishes later.
        main.logout();
        awaitNative("SDKJNI.logoutCallback");
        assertEquals("", MelteviaState.getInstance().getThirdUserId());
        await("session ended on the server", () -> backend.account.userByToken((String) again.get("token")) == null);
        // With no session left, auto login falls back to the login dialog.
        main.doAutoLogin();
        idle();
        assertTrue(front() instanceof LoginDialog);
        assertTrue(front().isShowing());
    }

    @Test
    public void silentLoginWithoutSessionIsTheDevicesGuestAndARefusedSessionFails() {
        int shown = ShadowDialog.getShownDialogs().size();
        // With no session on the device, silent login makes a guest (accountType 2) with a single
        // guest call and no dialog.
        main.doSilentLogin(0);
        Map<?, ?> guest = json("SDKJNI.loginSuccess");
        assertEquals(2.0, guest.get("accountType"));
        assertEquals(List.of("/sdk/user/guest"), backend.account.calls());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // After reset the server no longer knows the guest's session, so auto login fails with
        // code 2. The second auto login then shows the login dialog.
        backend.reset();
        main.doAutoLogin();
        Map<?, ?> failure = json("SDKJNI.loginFail");
        assertEquals(2.0, failure.get("errorCode"));
        main.doAutoLogin();
        idle();
        assertTrue(front() instanceof LoginDialog);
    }

    @Test
    public void switchingAccountKeepsTheSessionWhenClosedAndReportsTrueAfterTheNewLogin() {
        AccountService.User alice = backend.account.addUser("alice01", EncryptUtils.md5("secret1"));
        AccountService.User bob = backend.account.addUser("bob_2024", EncryptUtils.md5("pass123"));
        main.doShowLogin(0);
        login("alice01", "secret1");
        awaitNative("SDKJNI.loginSuccess");
        NativeLog.clear();

        // Switching shows the login dialog and reports nothing to the engine until it is closed or
        // used.
        main.doSwitchAccount(0);
        idle();
        assertTrue(front() instanceof LoginDialog);
        assertNull(NativeLog.last("SDKJNI.switchListener"));
        // Closing reports false and keeps the session: the account data and the game user id are
        // still the first user's.
        click(R.id.img_close);
        assertEquals(false, awaitNative("SDKJNI.switchListener").args[0]);
        main.getData("account");
        assertEquals("alice01", awaitNative("SDKJNI.dataCallBack").args[0]);
        assertEquals("10086-" + alice.id, MelteviaState.getInstance().getThirdUserId());
        NativeLog.clear();

        // Logging in as the other user reports true and a success with the new game user id, and
        // sends no logout callback.
        main.doSwitchAccount(0);
        login("bob_2024", "pass123");
        assertEquals(true, awaitNative("SDKJNI.switchListener").args[0]);
        assertEquals("10086-" + bob.id, json("SDKJNI.loginSuccess").get("gameUserId"));
        assertNull(NativeLog.last("SDKJNI.logoutCallback"));
    }
}

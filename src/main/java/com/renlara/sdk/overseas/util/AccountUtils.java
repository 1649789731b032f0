/*
 * Used by the register screen's button and focus checks: each method returns false after at most
 * one toast, so callers chaining them with && show only the first broken rule.
 */
package com.renlara.sdk.overseas.util;

import android.content.Context;
import android.text.TextUtils;

import com.renlara.sdk.common.util.ResourceUtils;
import com.renlara.sdk.common.widget.R7Toast;

import java.util.regex.Pattern;

/**
 * The account and password rules. Each check answers true when the text keeps the rules; otherwise
 * a toast tells the player which rule failed.
 */
public class AccountUtils {
    /**
     * Matches the whole string; e.g. "john_doe" passes and "abc12" fails for having five
     * characters.
     */
    private static final Pattern ACCOUNT = Pattern.compile("^[A-Za-z0-9_]{6,20}$");
    /**
     * Printable ASCII from ! to ~, 6 to 20 of them, so a space or any non-ASCII letter fails.
     */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,20}$");

    /**
     * An account is 6 to 20 letters, digits or underscores, or an e-mail address.
     */
    public static boolean validateAccount(Context context, CharSequence account) {
        if (TextUtils.isEmpty(account)) {
            return fail(context, "txt_hint_account");
        }
        // Any @ sends the text to the e-mail check alone, so "a@b" is judged as an e-mail address,
        // not as an account name.
        if (TextUtils.indexOf(account, '@') >= 0) {
            return CommonUtils.emailFormat(account) || fail(context, "txt_email_rule");
        }
        return ACCOUNT.matcher(account).matches() || fail(context, "txt_account_rule");
    }

    /**
     * A password is 6 to 20 letters, digits or symbols, without spaces.
     */
    public static boolean validatePassword(Context context, CharSequence password) {
        if (TextUtils.isEmpty(password)) {
            return fail(context, "txt_hint_password");
        }
        return PASSWORD.matcher(password).matches() || fail(context, "txt_password_rule");
    }

    public static boolean confirmPassword(Context context, CharSequence password, CharSequence confirm) {
        if (TextUtils.isEmpty(confirm)) {
            return fail(context, "txt_hint_confirm_password");
        }
        // Compares the characters; a null password never equals a set confirm.
        return TextUtils.equals(password, confirm) || fail(context, "txt_password_not_same");
    }

    private static boolean fail(Context context, String message) {
        R7Toast.showToast(context, ResourceUtils.getString(message));
        return false;
    }
}

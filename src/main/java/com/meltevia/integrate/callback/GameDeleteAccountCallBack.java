/*
 * Gets the outcome of the delete-account request as a code and message.
 */
package com.meltevia.integrate.callback;

public interface GameDeleteAccountCallBack {
    void deleteAccountResult(int code, String message);
}

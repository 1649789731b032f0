/*
 * Gets the outcome of the delete-account check as a code and message.
 */
package com.meltevia.integrate.callback;

public interface GameDeleteAccountCheckCallBack {
    void checkDeleteAccountResult(int code, String message);
}

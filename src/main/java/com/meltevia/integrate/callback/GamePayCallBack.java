/*
 * Each payment outcome, whether success, failure or cancel, comes with a text result.
 */
package com.meltevia.integrate.callback;

public interface GamePayCallBack {
    void paySuccess(String result);

    void payFail(int type, int errorCode, String errorMessage, String result);

    void payCancel(String result);
}

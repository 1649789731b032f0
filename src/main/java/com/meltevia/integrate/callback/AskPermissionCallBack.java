/*
 * Receives the outcome of a permission request as one text result.
 */
package com.meltevia.integrate.callback;

public interface AskPermissionCallBack {
    void result(String result);
}

/*
 * Receives the outcome of a permission check as one text result.
 */
package com.meltevia.integrate.callback;

public interface CheckPermissionCallBack {
    void result(String result);
}

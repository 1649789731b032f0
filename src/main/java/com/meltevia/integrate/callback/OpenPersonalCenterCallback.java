/*
 * Gets the outcome of the personal centre as an error code and message.
 */
package com.meltevia.integrate.callback;

public interface OpenPersonalCenterCallback {
    void openPersonalCenterBack(int errorCode, String errorMsg);
}

/*
 * Follows a share by its id to success or cancel; a failure carries an error code instead.
 */
package com.meltevia.integrate.callback;

public interface GameShareCallBack {
    void onShareStart(String shareId);

    void onShareSuccess(String shareId);

    void onShareFail(int errorCode, String errorMessage);

    void onShareCancel(String shareId);
}

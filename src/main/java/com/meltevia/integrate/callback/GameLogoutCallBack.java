/*
 * Called with no arguments once a logout has succeeded.
 */
package com.meltevia.integrate.callback;

public interface GameLogoutCallBack {
    void logoutSuccessCallback();
}

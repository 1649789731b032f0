/*
 * Tells the game of a back press through one int code.
 */
package com.meltevia.integrate.callback;

public interface BackPressedCallBack {
    void backPressedCallback(int code);
}

/*
 * Gets one boolean status when a switch is made.
 */
package com.meltevia.integrate.callback;

public interface GameSwitchCallBack {
    void doSwitch(boolean status);
}

/*
 * Gets the file path of a screenshot that was taken.
 */
package com.meltevia.integrate.callback;

public interface ScreenShotCallBack {
    void getScreenShotPath(String path);
}

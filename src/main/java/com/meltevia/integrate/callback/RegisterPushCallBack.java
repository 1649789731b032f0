/*
 * Only failures of push registration are reported, as a code and message.
 */
package com.meltevia.integrate.callback;

public interface RegisterPushCallBack {
    void onFail(int code, String message);
}

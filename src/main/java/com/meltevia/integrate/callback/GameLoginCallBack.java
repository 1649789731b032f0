/*
 * Gets the LoginResult on success, or a type, error code and message on failure.
 */
package com.meltevia.integrate.callback;

import com.meltevia.integrate.bean.LoginResult;

public interface GameLoginCallBack {
    void loginSuccess(LoginResult loginResult);

    void loginFail(int type, int errorCode, String errorMessage);
}

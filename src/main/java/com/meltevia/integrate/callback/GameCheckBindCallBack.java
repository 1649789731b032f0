/*
 * Gets the account's bound identities as a list, or an error code and message.
 */
package com.meltevia.integrate.callback;

import com.meltevia.integrate.bean.BindInfoResult;

import java.util.List;

public interface GameCheckBindCallBack {
    void checkBindSuccess(List<BindInfoResult> bindInfoResult);

    void checkBindFail(int errorCode, String errorMessage);
}

/*
 * Gets the bound identity on success, or the bind type and error on failure.
 */
package com.meltevia.integrate.callback;

import com.meltevia.integrate.bean.BindInfoResult;

public interface GameBindCallBack {
    void bindSuccess(BindInfoResult bindInfoResult);

    void bindFail(int type, int errorCode, String errorMessage);
}

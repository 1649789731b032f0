/*
 * Gets the removed binding on success, or a type, error code and message on failure.
 */
package com.meltevia.integrate.callback;

import com.meltevia.integrate.bean.BindAccResult;

public interface UnBindAccCallback {
    void unBindSuccess(BindAccResult result);

    void unBindFail(int type, int errorCode, String message);
}

/*
 * Gets the success, failure or cancel of a data submission, with no details.
 */
package com.meltevia.integrate.callback;

public interface GameSubmitDataCallBack {
    void submitDataSuccess();

    void submitDataFail();

    void submitDataCancel();
}

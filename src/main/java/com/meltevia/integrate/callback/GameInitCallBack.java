/*
 * Reports init success or failure, plus extra info and local goods as text.
 */
package com.meltevia.integrate.callback;

public interface GameInitCallBack {
    void initSuccess();

    void initFail(int errorCode, String errorMessage);

    void exInfoBack(String extraInfo);

    void localGoodsCallback(String goods);
}

/*
 * Receives one Result; its isSuccess tells a success from a failure.
 */
package com.renlara.sdk.common.callback;

public interface ResultCallback<T> {
    void onComplete(Result<T> result);
}

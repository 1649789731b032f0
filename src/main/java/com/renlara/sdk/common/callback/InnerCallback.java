/*
 * BaseRequest.enqueue makes exactly one of these two calls for each request, and always makes it
 * on the main thread.
 */
package com.renlara.sdk.common.callback;

/**
 * The answer of an SDK step or request: its data on success, otherwise a code and a message.
 */
public interface InnerCallback<T> {
    void onSucceed(T result);

    void onFailed(int code, String msg);
}

/*
 * Carries the outcome of one SDK step to a ResultCallback. Only the code decides success, so a
 * Result built from data counts as a success even when that data is null. The two code
 * constructors leave data null until setData is called.
 */
package com.renlara.sdk.common.callback;

/**
 * The outcome of an SDK step: code 0 with data on success, otherwise an error code and message.
 */
public class Result<T> {
    public static final int SUCCESS = 0;

    private int code;
    private String message;
    private T data;

    public Result(int code) {
        this(code, "");
    }

    public Result(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public Result(T data) {
        this(SUCCESS, "");
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }
}

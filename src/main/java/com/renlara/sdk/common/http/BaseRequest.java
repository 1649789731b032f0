/*
 * Subclasses supply the URL and the parameters. enqueue builds the POST, shows the dialog and
 * hands the call to one OkHttp client that all requests share. Every outcome goes through deliver,
 * which dismisses the dialog on the main thread before the callback runs. The type of the result
 * is read by reflection from the subclass's generic superclass, so a concrete request must name
 * its type in an extends clause.
 */
package com.renlara.sdk.common.http;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renlara.sdk.common.callback.InnerCallback;
import com.renlara.sdk.common.util.JsonUtils;
import com.renlara.sdk.common.util.LogUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One call to the SDK's server: the parameters go as a JSON object by POST to getUrl(); the answer
 * is {"code":0,"message":"...","data":...}. Code 0 gives data, read as the request's type argument
 * T, to onSucceed; any other code, a failed HTTP status or a failed connection gives onFailed.
 * Answers come back on the main thread. A loading dialog, when given, shows while the call runs.
 */
public abstract class BaseRequest<T> {
    /**
     * The connection or the exchange failed; the message is the exception's.
     */
    public static final int CODE_NETWORK_ERROR = -1;
    /**
     * The answer could not be read.
     */
    public static final int CODE_PARSE_ERROR = -2;

    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    /**
     * All requests share this client and its connection pool. Connecting may take 10 seconds and
     * each read 15 seconds.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * enqueue shows this dialog and deliver dismisses it; null means no dialog.
     */
    private final Dialog loading;

    protected BaseRequest() {
        this(null);
    }

    protected BaseRequest(Dialog loading) {
        this.loading = loading;
    }

    protected abstract String getUrl();

    /**
     * Puts the request's parameters.
     */
    protected abstract void putParams(Map<String, Object> params);

    public void enqueue(InnerCallback<T> callback) {
        Request request;
        // Failures while building the request, in putParams, getUrl, serialisation or URL parsing,
        // are reported as CODE_NETWORK_ERROR. In that case no call is made and the dialog is never
        // shown.
        try {
            Map<String, Object> params = new HashMap<>();
            putParams(params);
            request = new Request.Builder()
                    .url(getUrl())
                    .post(RequestBody.create(JsonUtils.toJson(params), JSON_TYPE))
                    .build();
        } catch (RuntimeException e) {
            // String.valueOf turns a null exception message into the text "null".
            deliverFailure(callback, CODE_NETWORK_ERROR, String.valueOf(e.getMessage()));
            return;
        }
        // The dialog is shown on the calling thread, so with a dialog enqueue must be called from
        // the main thread.
        if (loading != null && !loading.isShowing()) {
            loading.show();
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A timeout with no message falls back to toString, which gives at least the
                // exception's class name.
                deliverFailure(callback, CODE_NETWORK_ERROR, e.getMessage() == null ? e.toString() : e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path below.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        // A status outside 200 to 299 is passed on as the code itself, for example
                        // 404 with the message "HTTP 404", so HTTP codes and server codes share
                        // one int.
                        deliverFailure(callback, r.code(), "HTTP " + r.code());
                        return;
                    }
                    // A body that is not a JSON object throws here, and a missing "code" throws on
                    // the next line. Both end as CODE_PARSE_ERROR.
                    JsonObject answer = JsonParser.parseString(r.body().string()).getAsJsonObject();
                    int code = answer.get("code").getAsInt();
                    if (code != 0) {
                        JsonElement message = answer.get("message");
                        // A missing or JSON-null message becomes an empty string.
                        deliverFailure(callback, code, message == null || message.isJsonNull() ? "" : message.getAsString());
                        return;
                    }
                    JsonElement data = answer.get("data");
                    // A missing or null data field succeeds with a null result. Otherwise the data
                    // is written back to text and read as T; for a subclass of
                    // BaseRequest<Map<String,Object>>, {"data":{"id":1}} gives a map holding id.
                    T result = data == null || data.isJsonNull() ? null : JsonUtils.fromJson(data.toString(), resultType());
                    deliver(() -> callback.onSucceed(result));
                } catch (IOException | RuntimeException e) {
                    deliverFailure(callback, CODE_PARSE_ERROR, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    /**
     * T as the concrete request class names it in its extends clause.
     */
    private Type resultType() {
        // Walks up until a parameterised superclass appears. With B extends A and A extends
        // BaseRequest<Foo>, B's superclass A is skipped and Foo is read from A's extends clause.
        Type superType = getClass().getGenericSuperclass();
        while (!(superType instanceof ParameterizedType)) {
            superType = ((Class<?>) superType).getGenericSuperclass();
        }
        // Index 0 is T only when the first parameterised superclass found is BaseRequest itself,
        // or passes T as its first argument.
        return ((ParameterizedType) superType).getActualTypeArguments()[0];
    }

    private void deliverFailure(InnerCallback<T> callback, int code, String message) {
        // Every failure is logged under the concrete request's simple class name before it is
        // delivered.
        LogUtils.e(getClass().getSimpleName() + " failed: " + code + ", " + message);
        deliver(() -> callback.onFailed(code, message));
    }

    private void deliver(Runnable answer) {
        // The dismiss and the answer both run on the main thread, with the dismiss first. A
        // dismiss that throws is only logged, so the callback still runs.
        MAIN.post(() -> {
            if (loading != null && loading.isShowing()) {
                try {
                    loading.dismiss();
                } catch (RuntimeException e) {
                    LogUtils.e("loading dialog: " + e);
                }
            }
            answer.run();
        });
    }
}

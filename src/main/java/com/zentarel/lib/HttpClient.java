/*
 * Runs GET and POST requests with one shared OkHttpClient and hands each outcome to native code. A
 * caller's Bundle holds a native callback id, the url and, for POST, a JSON body; the request is
 * enqueued asynchronously with an MCallback that keeps the id. MCallback and any setup failure
 * post a Message to the static handler, which calls the native response method with the body bytes
 * and their length, or the native failure method.
 */
package com.zentarel.lib;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {
    /**
     * Content type given to POST bodies; GET requests send no body.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final int ON_RESPONSE = 1;
    public static final int ON_FAILURE = 2;
    /**
     * Created once in the constructor and reused for every call, so all requests share its
     * connection pool and dispatcher.
     */
    private OkHttpClient client;

    private final static class HolderClass {
        private final static HttpClient INSTANCE = new HttpClient();
    }

    public static HttpClient getImpl(){
        return HolderClass.INSTANCE;
    }

    public HttpClient() {
        client = new OkHttpClient();
    }

    public void get(Bundle data){
        int callback = data.getInt("callback");
        String url = data.getString("url");
        try{
            // A null or malformed url makes the builder throw, and the failure is reported before
            // OkHttp is involved.
            Request request = new Request.Builder().url(url).build();
            client.newCall(request).enqueue(new MCallback(callback));
        }catch (Exception e){
            Log.e("HttpClient", "get catch" + url);
            sendHandlerMessage(ON_FAILURE, callback);
        }
    }

    public void post(Bundle data){
        int callback = data.getInt("callback");
        String url = data.getString("url");
        String json = data.getString("json");
        try{
            // A missing json entry gives a null body string, which fails here and is reported as a
            // failure.
            RequestBody body = RequestBody.create(JSON, json);
            Request request = new Request.Builder().url(url).post(body).build();
            client.newCall(request).enqueue(new MCallback(callback));
        }catch (Exception e){
            sendHandlerMessage(ON_FAILURE, callback);
        }
    }

    @SuppressLint("HandlerLeak")
    private static Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            int callback = data.getInt("callback", 0);
            switch (msg.what){
                case ON_RESPONSE:
                    byte[] res = data.getByteArray("bytes");
                    // A null byte array counts as a failure, so the response callback always gets
                    // a non-null array whose length equals len.
                    if(res == null){
                        nativeOnFailureCallback(callback);
                    }else{
                        nativeOnResponseCallback(callback, res, res.length);
                    }
                    break;
                case ON_FAILURE:
                    Log.e("HttpClient", "get nativeOnFailureCallback");
                    nativeOnFailureCallback(callback);
                    break;
            }
        }
    };

    public static native void nativeOnFailureCallback(int callback);
    public static native void nativeOnResponseCallback(int callback, byte[] res, int len);

    public static void sendHandlerMessage(int mark, int callback){
        Log.e("HttpClient", "get sendHandlerMessage");
        Message message = new Message();
        Bundle reqs = new Bundle();
        reqs.putInt("callback", callback);
        message.setData(reqs);
        message.what = mark;
        handler.sendMessage(message);
    }
    public static void sendHandlerMessage(int mark, int callback, byte[] res){
        Message message = new Message();
        Bundle reqs = new Bundle();
        reqs.putInt("callback", callback);
        reqs.putByteArray("bytes", res);
        message.setData(reqs);
        message.what = mark;
        handler.sendMessage(message);
    }

    /**
     * Holds the callback id of one request; any HTTP status, error codes included, arrives in
     * onResponse, while only transport failures reach onFailure.
     */
    public class MCallback implements okhttp3.Callback{

        private int callback;
        public MCallback(int callback){
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            Log.e("HttpClient", "get onFailure");
            sendHandlerMessage(ON_FAILURE, callback);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Reads the whole body into memory before posting; the bytes travel to the handler
            // inside the Message Bundle.
            byte[] data = response.body().bytes();
            sendHandlerMessage(ON_RESPONSE, callback, data);
        }
    }

}

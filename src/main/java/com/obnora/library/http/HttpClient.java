/*
 * Lazily creates one shared OkHttp client and sends asynchronous GET requests through it, passing
 * each response or error to the caller's OkHttp callback.
 */
package com.obnora.library.http;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpClient {

    private static HttpClient mInstance;
    private OkHttpClient mClient;

    public static HttpClient getInstance() {
        if (mInstance == null) {
            mInstance = new HttpClient();
        }
        return mInstance;
    }

    private HttpClient() {
        mClient = new OkHttpClient();
    }

    public void get(String url, Callback callback) {
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once; OkHttp calls the callback later on its own thread.
        mClient.newCall(request).enqueue(callback);
    }

}

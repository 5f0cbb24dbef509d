/*
 * OkHttp interceptor that times each call through the rest of the chain, logs the elapsed
 * milliseconds at debug level and returns the response untouched.
 */
package com.bravotra.networklib.commoninterceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommonResponseInterceptor implements Interceptor {

    private static final String TAG = "ResponseInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {

        long node = System.currentTimeMillis();
        Request request = chain.request();
        Response response = chain.proceed(request);
        // The measured time covers every later interceptor plus the network exchange; if proceed
        // throws, nothing is logged.
        long requestTime = System.currentTimeMillis() - node;
        Log.d(TAG,"requestTime=" + requestTime);
        return response;
    }
}

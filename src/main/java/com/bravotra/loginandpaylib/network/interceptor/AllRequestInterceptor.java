/*
 * OkHttp interceptor that rebuilds each outgoing request with the configured header map before
 * passing it down the chain.
 */
package com.bravotra.loginandpaylib.network.interceptor;

import com.bravotra.loginandpaylib.LoginEntry;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the headers configured in LoginLibProperty (addHeader) to every account and pay request.
 */
public class AllRequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // The map is read again on every request, so a header changed in the property after the
        // client is built still applies.
        for (Map.Entry<String, String> header : LoginEntry.getInstance().getProperty().getHeader().entrySet()) {
            // header() replaces any value of the same name already on the request instead of
            // adding a second one.
            builder.header(header.getKey(), header.getValue());
        }
        return chain.proceed(builder.build());
    }
}

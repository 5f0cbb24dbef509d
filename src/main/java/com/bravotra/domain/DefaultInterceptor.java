/*
 * OkHttp interceptor that rebuilds each outgoing request with the same method, body and headers,
 * then sets four fixed headers from the values given at construction before passing the request
 * down the chain.
 */
package com.bravotra.domain;

import java.io.IOException;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DefaultInterceptor implements Interceptor {

    private final String xProduct;
    private final String xVersion;
    private final String xCredits;
    private final String xDomain;


    /**
     * The four values are fixed for the life of the interceptor, so every request through it
     * carries the same ones.
     */
    public DefaultInterceptor(String xProduct, String xVersion, String xCredits, String xDomain) {
        this.xProduct = xProduct;
        this.xVersion = xVersion;
        this.xCredits = xCredits;
        this.xDomain = xDomain;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder();
        // Reapplying the original method and body keeps the rebuilt request equivalent to the
        // incoming one apart from the headers set below.
        requestBuilder.method(originalRequest.method(), originalRequest.body());
        Headers headers = originalRequest.headers();
        Set<String> names = headers.names();
        // Each header is cleared and then appended once per value, so a header sent several
        // times keeps all of its values.
        for (String name : names) {
            requestBuilder.removeHeader(name);
            for (String value : headers.values(name)) {
                requestBuilder.addHeader(name, value);
            }
        }
        // header() replaces every earlier value of that name, so these four win over any
        // same-named header already on the request.
        requestBuilder.header("X-Product", xProduct);
        requestBuilder.header("X-Version", xVersion);
        requestBuilder.header("X-Credits", xCredits);
        requestBuilder.header("X-Domain", xDomain);
        Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}

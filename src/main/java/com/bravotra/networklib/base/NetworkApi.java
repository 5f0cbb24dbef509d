/*
 * Subclasses supply the base URLs through getTest and getFormal, an interceptor and an error
 * handler. getRetrofit builds and caches one Retrofit for each pair of base URL and service name,
 * while the OkHttp client is made lazily, once per instance. The debug flag comes from the static
 * info that init sets.
 */
package com.bravotra.networklib.base;

import com.bravotra.networklib.commoninterceptor.CommonResponseInterceptor;
import com.bravotra.networklib.environment.IEnvironment;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Function;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the Retrofit APIs: one Retrofit per base URL and service, built on an OkHttp client with
 * the subclass interceptor, the common response interceptor and (debug only) body logging. The
 * base URL is getTest() in debug and getFormal() otherwise. init must run before the first request.
 */
public abstract class NetworkApi implements IEnvironment {
    /**
     * Static, so one init serves every subclass; while it is null, isDebug is false and the formal
     * URL is used.
     */
    private static INetworkRequiredInfo sNetworkRequiredInfo;
    /**
     * Shared by all instances and guarded by synchronizing on the map itself.
     */
    private static final HashMap<String, Retrofit> sRetrofitMap = new HashMap<>();
    private OkHttpClient mOkHttpClient;

    public static void init(INetworkRequiredInfo networkRequiredInfo) {
        sNetworkRequiredInfo = networkRequiredInfo;
    }

    private static boolean isDebug() {
        return sNetworkRequiredInfo != null && sNetworkRequiredInfo.isDebug();
    }

    protected Retrofit getRetrofit(Class service) {
        String baseUrl = isDebug() ? getTest() : getFormal();
        // Switching the debug flag changes the URL and so the key, which makes a new Retrofit
        // instead of reusing the old one.
        String key = baseUrl + service.getName();
        synchronized (sRetrofitMap) {
            Retrofit retrofit = sRetrofitMap.get(key);
            if (retrofit == null) {
                // A cached Retrofit keeps the client of the instance that created it, so a later
                // instance asking with the same key reuses that first client and its interceptor.
                retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(getOkHttpClient())
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(CustomRxJava2CallAdapterFactory.create(getAppErrorHandler()))
                        .build();
                sRetrofitMap.put(key, retrofit);
            }
            return retrofit;
        }
    }

    /**
     * getInterceptor is called twice here: once for the null check and once to add it.
     */
    private synchronized OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS);
            if (getInterceptor() != null) {
                builder.addInterceptor(getInterceptor());
            }
            // Added after the subclass interceptor, so it sees the request with the subclass's
            // changes and gets the response before the subclass does.
            builder.addInterceptor(new CommonResponseInterceptor());
            // The debug flag is read only once, when the client is built; a later init does not
            // change logging on that client.
            if (isDebug()) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(logging);
            }
            mOkHttpClient = builder.build();
        }
        return mOkHttpClient;
    }

    protected abstract Interceptor getInterceptor();

    protected abstract <T> Function<T, T> getAppErrorHandler();
}

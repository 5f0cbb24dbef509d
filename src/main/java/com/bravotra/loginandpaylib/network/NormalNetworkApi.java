/*
 * Shared NetworkApi subclass that builds Retrofit services for this library. getService lazily
 * creates a single instance and asks the base class for a Retrofit built for the requested service
 * interface, then creates the service from it. The subclass supplies AllRequestInterceptor as the
 * interceptor and takes its base URL from LoginEntry's property, so LoginEntry must be set up
 * before the first service is created.
 */
package com.bravotra.loginandpaylib.network;

import com.bravotra.loginandpaylib.LoginEntry;
import com.bravotra.loginandpaylib.network.interceptor.AllRequestInterceptor;
import com.bravotra.networklib.base.NetworkApi;

import io.reactivex.functions.Function;

import okhttp3.Interceptor;

public class NormalNetworkApi extends NetworkApi {
    /**
     * volatile together with the second null check inside the synchronized block makes sure no
     * thread sees a partly built instance. Only the first callers ever take the lock.
     */
    private static volatile NormalNetworkApi sInstance;

    /**
     * 获取单例
     */
    private static NormalNetworkApi getInstance() {
        if (sInstance == null) {
            synchronized (NormalNetworkApi.class) {
                if (sInstance == null) {
                    sInstance = new NormalNetworkApi();
                }
            }
        }
        return sInstance;
    }

    public static <T> T getService(Class<T> service) {
        // A new service proxy is created on every call; only the NormalNetworkApi instance is
        // shared.
        return getInstance().getRetrofit(service).create(service);
    }

    @Override
    protected Interceptor getInterceptor() {
        // A new interceptor object is returned on each call.
        return new AllRequestInterceptor();
    }

    @Override
    public String getFormal() {
        // getFormal and getTest both return the same base URL, so the two environments point at
        // one host.
        return LoginEntry.getInstance().getProperty().getBaseUrl();
    }

    @Override
    public String getTest() {
        return LoginEntry.getInstance().getProperty().getBaseUrl();
    }

    @Override
    protected <T> Function<T, T> getAppErrorHandler() {
        return null;
    }
}

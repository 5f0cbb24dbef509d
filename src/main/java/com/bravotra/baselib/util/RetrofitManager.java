/*
 * Holds network settings and turns them into a Retrofit client backed by OkHttp. Callers chain
 * setters, call build, and then create service interfaces. Calling create before build fails
 * because mRetrofit is still null, and setter calls made after build only take effect on the next
 * build. instance returns one lazily made shared object, while newInstance returns a separate
 * object with its own settings.
 */
package com.bravotra.baselib.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit客户端,单例设计模式
 */
public class RetrofitManager {

    /**
     * 单例实例
     */
    private static RetrofitManager retrofitManager;
    /**
     * Retrofit客户端实例
     */
    private Retrofit mRetrofit;
    /**
     * API基础地址
     */
    private String baseUrl;
    /**
     * 测试环境会用到的另一个地址
     */
    private String testUrl;
    /**
     * 拦截器列表
     */
    private ArrayList<Interceptor> interceptors;
    /**
     * 在读取服务器数据时间，默认60s
     */
    private long readTimeOut = 60;
    /**
     * 向服务器写数据的时间超时，默认60s
     */
    private long writeTimeOut = 60;
    /**
     * 连接时间，默认60s
     */
    private long connectedTimeout = 60;
    /**
     * 发生连接异常的情况下重新连接功能，默认false
     */
    private boolean retryOnConnectFailure = false;
    /**
     * 是否为调试模式，开启时优先使用测试地址并打印请求日志，默认true
     */
    private boolean debug = true;

    /**
     * The interceptor list is created here so that addInterceptor never meets a null list.
     */
    private RetrofitManager() {//构造方法设为私有
        interceptors = new ArrayList<>();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public RetrofitManager setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public RetrofitManager setTestUrl(String testUrl) {
        this.testUrl = testUrl;
        return this;
    }

    public RetrofitManager setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public long getReadTimeOut() {
        return readTimeOut;
    }

    public RetrofitManager setReadTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public long getWriteTimeOut() {
        return writeTimeOut;
    }

    public RetrofitManager setWriteTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public long getConnectedTimeout() {
        return connectedTimeout;
    }

    public RetrofitManager setConnectedTimeout(long connectedTimeout) {
        this.connectedTimeout = connectedTimeout;
        return this;
    }

    public boolean isRetryOnConnectFailure() {
        return retryOnConnectFailure;
    }

    public RetrofitManager setRetryOnConnectFailure(boolean retryOnConnectFailure) {
        this.retryOnConnectFailure = retryOnConnectFailure;
        return this;
    }

    /**
     * Interceptors accumulate across builds, so adding the same one twice registers it twice.
     */
    public RetrofitManager addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    /**
     * The first call creates the shared object with default settings, and later calls return that
     * same object.
     */
    public static RetrofitManager instance() {
        if (retrofitManager == null) {
            retrofitManager = new RetrofitManager();
        }

        return retrofitManager;
    }

    /**
     * Not stored in retrofitManager, so its settings never affect the shared instance.
     */
    public static RetrofitManager newInstance() {
        return new RetrofitManager();
    }


    public RetrofitManager build() {
        String baseUrl_;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // In debug mode a non-empty testUrl wins; for example, an empty testUrl with baseUrl set
        // gives baseUrl. Outside debug mode baseUrl is always used.
        if (debug) {//在开发者模式中
            if (!TextUtils.isEmpty(testUrl)) {
                baseUrl_ = testUrl;
            } else {
                baseUrl_ = baseUrl;
            }
            // Body-level logging is added before the custom interceptors, so it logs requests
            // before they modify them and responses after they have handled them.
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(httpLoggingInterceptor);
        } else {
            baseUrl_ = baseUrl;
        }
        // Null entries in the list are skipped, not passed to OkHttp.
        if (interceptors.size() > 0) {
            for (Interceptor interceptor : interceptors) {
                if (interceptor != null) {
                    builder.addInterceptor(interceptor);
                }
            }
        }
        // All three timeouts are in seconds, so the default 60 means one minute.
        builder.connectTimeout(connectedTimeout, TimeUnit.SECONDS);//连接超时
        builder.readTimeout(readTimeOut, TimeUnit.SECONDS);//读取超时
        builder.writeTimeout(writeTimeOut, TimeUnit.SECONDS);//写入超时
        builder.retryOnConnectionFailure(retryOnConnectFailure);//连接失败时是否重试
        OkHttpClient okHttpClient = builder.build();
        // Scalars is registered before Gson, so String and primitive bodies use the scalars
        // converter and other types fall through to Gson. Retrofit throws here if the chosen URL
        // is null or invalid, or if it does not end with a slash.
        mRetrofit = new Retrofit.Builder().baseUrl(baseUrl_).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient).build();
        // Returns this so that create can be chained straight after build.
        return this;
    }

    /**
     * 根据传入的apiService对应的Class类 返回对应的API接口实例
     *
     * @param apiService Retrofit API 接口对应的Class类
     * @return API接口实例
     */
    public <T> T create(final Class<T> apiService) {
        return mRetrofit.create(apiService);
    }

}

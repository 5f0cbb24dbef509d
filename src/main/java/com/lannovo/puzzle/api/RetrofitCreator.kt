/*
 * Builds Retrofit service proxies for two backends whose base URLs come from PuzzleSdkInit.config:
 * an upload client with three-hour timeouts and a default client with 30-second timeouts. Callers
 * choose one through create with a type constant. TYPE_UPLOAD selects the upload backend, and
 * every other value, TYPE_DEFAULT and TYPE_PE_SDK included, selects the default one. Each call
 * builds a fresh OkHttpClient and Retrofit, and a null result means the matching base URL is
 * empty.
 */
package com.lannovo.puzzle.api

import com.selledex.intercept.DefaultInterceptor
import com.lannovo.puzzle.entry.PuzzleSdkInit
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitCreator {

    //默认
    const val TYPE_DEFAULT = 0

    //文件上传
    const val TYPE_UPLOAD = 1

    //pe接口
    const val TYPE_PE_SDK = 2

    /**
     * 获取上传的Retrofit
     */
    private fun getUploadedRetrofit(): Retrofit? {
        // An empty upload URL returns null instead of reaching Retrofit.Builder.baseUrl, so
        // create(TYPE_UPLOAD, ...) yields null.
        if (PuzzleSdkInit.config.baseUploadUrl == "") return null
        return Retrofit.Builder()
            .baseUrl(PuzzleSdkInit.config.baseUploadUrl)
            .client(
                OkHttpClient.Builder()
                    .connectTimeout(3, TimeUnit.HOURS)
                    .readTimeout(3, TimeUnit.HOURS)
                    .writeTimeout(3, TimeUnit.HOURS)
                    .addInterceptor(DefaultInterceptor(PuzzleSdkInit.config.baseUploadUrl))
                    .build()
            )
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * 获取pe的Retrofit
     */
    private fun getPeRetrofit(): Retrofit? {
        // The same empty-URL guard applies to the default backend.
        if (PuzzleSdkInit.config.baseUrl == "") return null
        return Retrofit.Builder()
            .baseUrl(PuzzleSdkInit.config.baseUrl)
            .client(
                OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(DefaultInterceptor(PuzzleSdkInit.config.baseUrl))
                    .build()
            )
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * 创建接口
     */
    fun <T> create(type: Int, serviceClass: Class<T>): T? {
        //判断类型
        return when (type) {
            //文件上传
            TYPE_UPLOAD -> getUploadedRetrofit()?.create(serviceClass)
            //pesdk的接口
            else -> getPeRetrofit()?.create(serviceClass)
        }
    }

    /**
     * 按泛型类型创建接口
     */
    inline fun <reified T> create(type: Int = TYPE_DEFAULT,
    ):T? = create(type,T::class.java)

}

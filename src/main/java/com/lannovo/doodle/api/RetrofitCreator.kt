/*
 * Builds Retrofit services on demand from the base URLs held in the SDK config. Each create call
 * builds a new Retrofit and OkHttp client, so nothing is kept between calls. Upload requests get a
 * client with hour-long timeouts. Every other type, including the default and PE SDK codes, uses
 * the 30-second client. A null result means the matching base URL is an empty string.
 */
package com.lannovo.doodle.api

import com.selledex.intercept.DefaultInterceptor
import com.lannovo.doodle.entry.DoodleSdkInit
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 统一网络入口
 */
object RetrofitCreator {
    /**普通接口*/
    const val TYPE_DEFAULT = 0

    /**上传接口*/
    const val TYPE_UPLOAD = 1

    /**PE SDK接口*/
    const val TYPE_PE_SDK = 2


    /**
     * Reified wrapper: create<NetworkApi>() passes NetworkApi::class.java together with
     * TYPE_DEFAULT.
     */
    inline fun <reified T : Any> create(type: Int = TYPE_DEFAULT): T? {
        return create(type, T::class.java)
    }

    fun <T : Any> create(type: Int, serviceClass: Class<T>): T? {
        // Only TYPE_UPLOAD is checked, so TYPE_DEFAULT, TYPE_PE_SDK and unknown values such as 5
        // all take the else branch.
        return if (type == TYPE_UPLOAD) {
            getUploadedRetrofit()?.create(serviceClass)
        } else {
            getPeRetrofit()?.create(serviceClass)
        }
    }

    private fun getUploadedRetrofit(): Retrofit? {
        return if (DoodleSdkInit.doodleConfig.baseUploadUrl == "") {
            null
        } else {
            // Both the interceptor and the base URL read baseUploadUrl, the same value that was
            // checked just above.
            Retrofit.Builder()
                .baseUrl(DoodleSdkInit.doodleConfig.baseUploadUrl)
                .client(
                    OkHttpClient.Builder()
                        .connectTimeout(3, TimeUnit.HOURS)
                        .readTimeout(3, TimeUnit.HOURS)
                        .writeTimeout(3, TimeUnit.HOURS)
                        .addInterceptor(DefaultInterceptor(DoodleSdkInit.doodleConfig.baseUploadUrl))
                        .build()
                )
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
    }

    private fun getPeRetrofit(): Retrofit? {
        return if (DoodleSdkInit.doodleConfig.baseUrl == "") {
            null
        } else {
            Retrofit.Builder()
                .baseUrl(DoodleSdkInit.doodleConfig.baseUrl)
                .client(
                    OkHttpClient.Builder()
                        .readTimeout(30, TimeUnit.SECONDS)
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .addInterceptor(DefaultInterceptor(DoodleSdkInit.doodleConfig.baseUrl))
                        .build()
                )
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
    }


}

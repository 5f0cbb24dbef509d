package com.dalrivio.veflow.api

import com.dalrivio.veflow.entry.FlowSdkInit
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the services on the servers of the flow config: type 1 is the upload server
 * (baseUploadUrl), any other type the resource server (baseUrl).
 */
object RetrofitCreator {

    const val TYPE_DEFAULT = 0

    //文件上传
    const val TYPE_UPLOAD = 1

    //pe接口
    const val TYPE_PE_SDK = 2

    fun <T> create(type: Int, serviceClass: Class<T>): T {
        val config = FlowSdkInit.flowConfig
        val upload = type == TYPE_UPLOAD
        val timeout = if (upload) TimeUnit.HOURS.toSeconds(3) else 30L
        return Retrofit.Builder()
            .baseUrl(if (upload) config.baseUploadUrl else config.baseUrl)
            .client(
                OkHttpClient.Builder()
                    .connectTimeout(timeout, TimeUnit.SECONDS)
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .writeTimeout(timeout, TimeUnit.SECONDS)
                    .build()
            )
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(serviceClass)
    }
}

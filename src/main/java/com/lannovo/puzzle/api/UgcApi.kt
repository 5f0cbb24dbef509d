package com.lannovo.puzzle.api

import com.lannovo.puzzle.bean.ResponseUgcCategory
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

/**
 * 用户模板上传接口
 */
interface UgcApi {

    /**
     * 上传模板
     */
    @Multipart
    @POST("api/v1/file/create")
    fun createFile(@PartMap partMap: Map<String, @JvmSuppressWildcards RequestBody>,
                   @Part zip: MultipartBody.Part,
                   @Part cover: MultipartBody.Part): Call<ResponseUgcCategory>
}

package com.lannovo.puzzle.api

import com.lannovo.puzzle.bean.ResponseDeleteDraft
import com.lannovo.puzzle.bean.ResponseDraft
import com.lannovo.puzzle.bean.ResponseUpdateDraft
import com.lannovo.puzzle.bean.ResponseUploadDraft
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

/**
 * 云草稿后台接口
 */
interface CloudDraftApi {

    /**
     * 获取云草稿列表
     */
    @FormUrlEncoded
    @POST("api/v1/backup/list")
    fun getCloudDraft(@FieldMap map: Map<String, String>): Call<ResponseDraft>

    /**
     * 删除草稿
     */
    @FormUrlEncoded
    @POST("api/v1/backup/delete")
    fun deleteCloudDraft(@FieldMap map: Map<String, String>): Call<ResponseDeleteDraft>

    /**
     * 上传草稿
     */
    @Multipart
    @POST("api/v1/backup/create")
    fun createCloudDraft(@PartMap partMap: Map<String, @JvmSuppressWildcards RequestBody>,
                         @Part zip :MultipartBody.Part?,
                         @Part cover :MultipartBody.Part?): Call<ResponseUploadDraft>

    /**
     * 更新草稿
     */
    @Multipart
    @POST("api/v1/backup/update")
    fun updateCloudDraft(@PartMap partMap: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part zip :MultipartBody.Part?,
        @Part cover :MultipartBody.Part?): Call<ResponseUpdateDraft>

}

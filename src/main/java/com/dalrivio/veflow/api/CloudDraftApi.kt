/*
 * Declares the Retrofit calls that list, delete, create and update drafts on the backup server;
 * each returns a Call that the caller must run. List and delete send form-encoded fields. Create
 * and update send multipart bodies made of named text parts, an optional zip part and an optional
 * cover part.
 */
package com.dalrivio.veflow.api

import com.dalrivio.veflow.bean.ResponseDeleteDraft
import com.dalrivio.veflow.bean.ResponseDraft
import com.dalrivio.veflow.bean.ResponseUpdateDraft
import com.dalrivio.veflow.bean.ResponseUploadDraft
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
 * 云草稿后台接口 (the same backup endpoints the puzzle part uses)
 */
interface CloudDraftApi {

    @FormUrlEncoded
    @POST("api/v1/backup/list")
    fun fetchCloudDraft(@FieldMap map: Map<String, String>): Call<ResponseDraft>

    @FormUrlEncoded
    @POST("api/v1/backup/delete")
    fun deleteCloudDraftCall(@FieldMap map: Map<String, String>): Call<ResponseDeleteDraft>

    @Multipart
    @POST("api/v1/backup/create")
    fun createCloudDraftCall(
        @PartMap partMap: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part zip: MultipartBody.Part?,
        @Part cover: MultipartBody.Part?
    ): Call<ResponseUploadDraft>

    @Multipart
    @POST("api/v1/backup/update")
    fun updateCloudDraftCall(
        @PartMap partMap: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part zip: MultipartBody.Part?,
        @Part cover: MultipartBody.Part?
    ): Call<ResponseUpdateDraft>
}

/*
 * Declares the Retrofit calls for cloud draft backups. Listing and deleting send form-encoded
 * field maps. Creating and updating send a multipart body made of the extra parts, a zip part and
 * a cover part.
 */
package com.lannovo.doodle.api

import com.lannovo.doodle.bean.ResponseDeleteDraft
import com.lannovo.doodle.bean.ResponseDraft
import com.lannovo.doodle.bean.ResponseUpdateDraft
import com.lannovo.doodle.bean.ResponseUploadDraft
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

interface CloudDraftApi {

    @FormUrlEncoded
    @POST("api/v1/backup/list")
    fun getCloudDraft(@FieldMap map: Map<String, String>): Call<ResponseDraft>

    @FormUrlEncoded
    @POST("api/v1/backup/delete")
    fun deleteCloudDraft(@FieldMap map: Map<String, String>): Call<ResponseDeleteDraft>

    /**
     * The map's values are marked JvmSuppressWildcards so Retrofit sees RequestBody rather than a
     * wildcard type; create and update share this same part layout.
     */
    @Multipart
    @POST("api/v1/backup/create")
    fun createCloudDraft(
        @PartMap partMap: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part zip: MultipartBody.Part,
        @Part cover: MultipartBody.Part
    ): Call<ResponseUploadDraft>

    @Multipart
    @POST("api/v1/backup/update")
    fun updateCloudDraft(
        @PartMap partMap: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part zip: MultipartBody.Part,
        @Part cover: MultipartBody.Part
    ): Call<ResponseUpdateDraft>

}

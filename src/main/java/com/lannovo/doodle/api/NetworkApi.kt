/*
 * Declares two form-encoded POST calls, one for material data and one for categories, each taking
 * a string field map and returning a Retrofit Call that the caller must run.
 */
package com.lannovo.doodle.api

import com.lannovo.doodle.bean.ResponseData
import com.lannovo.doodle.bean.ResponseSort
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface NetworkApi {
    /**
     * 获取素材数据
     */
    @FormUrlEncoded
    @POST("api/v1/file/list")
    fun getData(@FieldMap map: Map<String, String>): Call<ResponseData>

    /**
     * 获取分类
     */
    @FormUrlEncoded
    @POST("api/v1/type/list")
    fun getSort(@FieldMap map: Map<String, String>): Call<ResponseSort>

}

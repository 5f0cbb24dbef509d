package com.lannovo.puzzle.api

import com.lannovo.puzzle.bean.ResponsePageData
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 地址
 */
interface NetworkPageApi {

  /**
   * 获取数据
   */
  @FormUrlEncoded
  @POST("api/v1/file/list")
  fun getData(@FieldMap map: Map<String, String>): Call<ResponsePageData>

}

/*
 * Builds the form fields and file parts for cloud-draft requests and sends them through one shared
 * API client, as suspend functions for fetching, deleting, creating and updating drafts. Each
 * public method builds its parameters with a private helper, then passes a block to
 * RetrofitHelper.fire along with draftApi. Fetch and delete send plain string maps, while create
 * and update send multipart form bodies plus a zip part and a cover part. Every request carries
 * the SDK app key and the fixed doodle type.
 */
package com.lannovo.doodle.viewmodel.repository

import com.lannovo.doodle.api.CloudDraftApi
import com.lannovo.doodle.api.RetrofitCreator
import com.lannovo.doodle.bean.ResponseDeleteDraft
import com.lannovo.doodle.bean.ResponseDraft
import com.lannovo.doodle.bean.ResponseUpdateDraft
import com.lannovo.doodle.bean.ResponseUploadDraft
import com.lannovo.doodle.entry.DoodleSdkInit
import com.dalrivio.common.helper.RetrofitHelper
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

object DraftRepository {

    private const val FILE = "file"
    private const val COVER = "cover"
    private const val FILE_NAME = "file.zip"
    private const val COVER_NAME = "cover.jpg"
    private const val APP_KEY = "appkey"
    private const val UUID = "uuid"
    private const val UBID = "ubid"
    private const val TYPE = "type"
    private const val DOODLE_TYPE = "image_doodle"
    private const val DURATION = "duration"
    private const val NAME = "title"

    /**
     * Created once, on first access to the object, and reused by all four requests.
     */
    private val draftApi = RetrofitCreator.create(1, CloudDraftApi::class.java)

    suspend fun getCloudDraft(uuid: String): ResponseDraft {
        // The inner getCloudDraft takes a map, so it resolves to the API method, not to this
        // function.
        return RetrofitHelper.fire(draftApi) { getCloudDraft(getCloudDraftMap(uuid)) }
    }

    suspend fun deleteCloudDraft(uuid: String, ubid: String): ResponseDeleteDraft {
        return RetrofitHelper.fire(draftApi) { deleteCloudDraft(getCloudDraftMap(uuid, ubid)) }
    }

    /**
     * Differs from createCloudDraft only in that ubid is added to the form map.
     */
    suspend fun updateCloudDraft(
        uuid: String, ubid: String, duration: Float, name: String,
        zipName: RequestBody, cover: RequestBody
    ): ResponseUpdateDraft {
        return RetrofitHelper.fire(draftApi) {
            updateCloudDraft(getUpDraftMap(uuid, duration, name, ubid), getZip(zipName), getCover(cover))
        }
    }

    suspend fun createCloudDraft(
        uuid: String, duration: Float, name: String,
        zipName: RequestBody, cover: RequestBody
    ): ResponseUploadDraft {
        return RetrofitHelper.fire(draftApi) {
            createCloudDraft(getUpDraftMap(uuid, duration, name), getZip(zipName), getCover(cover))
        }
    }

    /**
     * ubid is added only when it is non-null, so fetch sends appkey, uuid and type, and delete
     * also sends ubid. For example, uuid "u1" gives appkey, uuid=u1 and type=image_doodle.
     */
    private fun getCloudDraftMap(uuid: String, ubid: String? = null): MutableMap<String, String> {
        val map = mutableMapOf<String, String>()
        map[APP_KEY] = DoodleSdkInit.APP_KEY
        map[UUID] = uuid
        map[TYPE] = DOODLE_TYPE
        ubid?.let { map[UBID] = it }
        return map
    }

    /**
     * Every value is wrapped as a form-data body. Duration goes through Float.toString, so 12.5f
     * is sent as "12.5" and 3f as "3.0". The name travels under the key "title".
     */
    private fun getUpDraftMap(
        uuid: String, duration: Float, name: String, ubid: String? = null
    ): MutableMap<String, RequestBody> {
        val map = mutableMapOf<String, RequestBody>()
        map[APP_KEY] = DoodleSdkInit.APP_KEY.toRequestBody(MultipartBody.FORM)
        map[UUID] = uuid.toRequestBody(MultipartBody.FORM)
        map[DURATION] = duration.toString().toRequestBody(MultipartBody.FORM)
        map[NAME] = name.toRequestBody(MultipartBody.FORM)
        map[TYPE] = DOODLE_TYPE.toRequestBody(MultipartBody.FORM)

        ubid?.let { map[UBID] = it.toRequestBody(MultipartBody.FORM) }
        return map
    }

    /**
     * The part's file name is always file.zip, whatever body is passed in.
     */
    private fun getZip(zipName: RequestBody): MultipartBody.Part {
        return MultipartBody.Part.createFormData(FILE, FILE_NAME, zipName)
    }

    private fun getCover(cover: RequestBody): MultipartBody.Part {
        return MultipartBody.Part.createFormData(COVER, COVER_NAME, cover)
    }

}

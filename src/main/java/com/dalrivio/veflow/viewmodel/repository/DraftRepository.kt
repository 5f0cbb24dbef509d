/*
 * Loads, deletes, creates and updates cloud drafts through one shared CloudDraftApi, running each
 * request inside RetrofitHelper.fire with that API as the block's receiver. Load and delete send a
 * plain string map that getCloudDraftMap builds. Create and update send multipart requests
 * instead: getUpDraftMap supplies the form fields, while getZip and getCover wrap the archive and
 * the cover image as named file parts. Update differs from create only in passing a ubid, which
 * adds the ubid field to the form.
 */
package com.dalrivio.veflow.viewmodel.repository

import com.dalrivio.common.helper.RetrofitHelper
import com.dalrivio.veflow.api.CloudDraftApi
import com.dalrivio.veflow.api.RetrofitCreator
import com.dalrivio.veflow.bean.ResponseDeleteDraft
import com.dalrivio.veflow.bean.ResponseDraft
import com.dalrivio.veflow.bean.ResponseUpdateDraft
import com.dalrivio.veflow.bean.ResponseUploadDraft
import com.dalrivio.veflow.entry.FlowSdkInit
import okhttp3.MultipartBody
import okhttp3.RequestBody

object DraftRepository {

    private const val APP_KEY = "appkey"
    private const val UUID = "uuid"
    private const val DURATION = "duration"
    private const val TYPE = "type"
    private const val NAME = "title"
    private const val UBID = "ubid"
    private const val FILE = "file"
    private const val COVER = "cover"
    private const val FILE_NAME = "file.zip"
    private const val COVER_NAME = "cover.webp"
    private const val FLOE_TYPE = "image_flow"

    /**
     * Created once when the object is first used and shared by every request below.
     */
    private val draftApi = RetrofitCreator.create(1, CloudDraftApi::class.java)

    suspend fun getCloudDraft(uuid: String): ResponseDraft {
        return RetrofitHelper.fire(draftApi){
            fetchCloudDraft(getCloudDraftMap(uuid))
        }
    }

    suspend fun deleteCloudDraft(
        uuid: String,
        ubid: String
    ): ResponseDeleteDraft = RetrofitHelper.fire(draftApi){
            // Same parameter map as the load request, plus the ubid field that the delete needs.
            deleteCloudDraftCall(getCloudDraftMap(uuid, ubid))
        }

    suspend fun updateCloudDraft(
        uuid: String,
        ubid: String,
        duration: Float,
        name: String,
        zipName: RequestBody, cover: RequestBody
    ): ResponseUpdateDraft {
        return RetrofitHelper.fire(draftApi){
            updateCloudDraftCall(
                getUpDraftMap(uuid, duration, name, ubid),
                getZip(zipName), getCover(cover)
            )
        }
    }

    suspend fun createCloudDraft(
        uuid: String,
        duration: Float,
        name: String,
        zipName: RequestBody, cover: RequestBody
    ): ResponseUploadDraft = RetrofitHelper.fire(draftApi) {
            // No ubid is passed here, so the form carries no ubid field.
            createCloudDraftCall(
                getUpDraftMap(uuid, duration, name),
                getZip(zipName), getCover(cover)
            )
        }

    /**
     * Every map carries the app key, the fixed type and the uuid. The ubid entry is added only
     * when ubid is non-null, so getCloudDraftMap("u1") yields three entries and
     * getCloudDraftMap("u1", "b1") yields four.
     */
    internal fun getCloudDraftMap(uuid: String, ubid: String? = null): Map<String, String> {
        val map = mutableMapOf<String, String>()
        map[APP_KEY] = FlowSdkInit.APP_KEY
        map[TYPE] = FLOE_TYPE
        map[UUID] = uuid
        ubid?.let {
            map[UBID] = ubid
        }
        return map
    }

    internal fun getUpDraftMap(
        uuid: String,
        duration: Float,
        name: String,
        ubid: String? = null
    ): Map<String, RequestBody> {
        val map = mutableMapOf<String, RequestBody>()
        // Each value is sent as its own form-encoded part rather than as a query or field map.
        map[APP_KEY] = RequestBody.create(MultipartBody.FORM, FlowSdkInit.APP_KEY)
        map[UUID] = RequestBody.create(MultipartBody.FORM, uuid)
        // The float is sent as its Kotlin string form, so 2.5f becomes "2.5".
        map[DURATION] = RequestBody.create(MultipartBody.FORM, duration.toString())
        // The name argument is sent under the "title" field key.
        map[NAME] = RequestBody.create(MultipartBody.FORM, name)
        map[TYPE] = RequestBody.create(MultipartBody.FORM, FLOE_TYPE)

        ubid?.let {
            map[UBID] = RequestBody.create(MultipartBody.FORM, ubid)
        }
        return map
    }

    /**
     * The upload is always named "file.zip" in the part's filename, whatever the body holds.
     */
    internal fun getZip(zipName : RequestBody): MultipartBody.Part {
        return MultipartBody.Part.createFormData(FILE, FILE_NAME, zipName)
    }
    
    /**
     * The cover is always labelled "cover.webp", whatever format the body holds.
     */
    internal fun getCover(cover : RequestBody): MultipartBody.Part {
        return MultipartBody.Part.createFormData(COVER, COVER_NAME, cover)
    }
}

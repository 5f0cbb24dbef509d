/*
 * Wraps the cloud draft calls of CloudDraftApi, running each through RetrofitHelper.fire on one
 * shared API instance. Fetch and delete send plain string maps. Create and update send multipart
 * text fields plus a zip part and a cover part. Every request carries the app key, the uuid and
 * the fixed type image_puzzle; a ubid is added only for delete and update.
 */
package com.lannovo.puzzle.viewmodel.repository

import com.lannovo.puzzle.api.CloudDraftApi
import com.lannovo.puzzle.api.RetrofitCreator
import com.lannovo.puzzle.bean.ResponseDeleteDraft
import com.lannovo.puzzle.bean.ResponseDraft
import com.lannovo.puzzle.bean.ResponseUpdateDraft
import com.lannovo.puzzle.bean.ResponseUploadDraft
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.dalrivio.common.helper.RetrofitHelper

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 *云草稿资源库
 *
 */
object DraftRepository {
    /**
     * These are the multipart field and file names: the zip is always sent as file.zip and the
     * cover as cover.jpg, whatever the bodies hold.
     */
    private const val COVER = "cover"
    private const val COVER_NAME = "cover.jpg"

    private const val FILE = "file"
    private const val FILE_NAME = "file.zip"

    private const val APP_KEY = "appkey"
    private const val UUID = "uuid"
    private const val DURATION = "duration"
    private const val TYPE = "type"
    /**
     * The draft name is sent under the key title.
     */
    private const val NAME = "title"
    private const val UBID = "ubid"

    private const val DOODLE_TYPE = "image_puzzle"

    private val draftApi = RetrofitCreator.create(1, CloudDraftApi::class.java)

    /**
     *  获取云草稿
     * @param uuid ubid
     */
    suspend fun getCloudDraft(
        uuid: String
    ): ResponseDraft = RetrofitHelper.fire(draftApi) { getCloudDraft(getCloudDraftMap(uuid)) }

    /**
     * This uses the same map as getCloudDraft, with ubid added to name the draft.
     */
    suspend fun deleteCloudDraft(
        uuid: String,
        ubid: String
    ): ResponseDeleteDraft =
        RetrofitHelper.fire(draftApi) { deleteCloudDraft(getCloudDraftMap(uuid, ubid)) }

    /**
     * This sends the same multipart request as createCloudDraft, plus a ubid text field.
     */
    suspend fun updateCloudDraft(
        uuid: String,
        ubid:String,
        duration: Float,
        name: String,
        zipName: RequestBody,
        cover: RequestBody
    ): ResponseUpdateDraft =
        RetrofitHelper.fire(draftApi) {
            updateCloudDraft(
                getUpDraftMap(uuid, duration, name, ubid),
                getZip(zipName),
                getCover(cover)
            )
        }

    /**
     *  云草稿上传
     * @param uuid ubid
     * @param duration 时长
     * @param name 草稿名
     * @param zipName zip文件
     * @param cover 封面
     */
    suspend fun createCloudDraft(
        uuid: String,
        duration: Float,
        name: String,
        zipName: RequestBody,
        cover: RequestBody
    ): ResponseUploadDraft = RetrofitHelper.fire(draftApi) {
        createCloudDraft(getUpDraftMap(uuid, duration, name), getZip(zipName), getCover(cover))
    }

    /**
     * A null ubid leaves the key out rather than sending an empty value.
     */
    private fun getCloudDraftMap(
        uuid: String,
        ubid: String? = null
    ): MutableMap<String, String> {
        val hashMap = mutableMapOf<String, String>()
        hashMap[APP_KEY] = PuzzleSdkInit.APP_KEY
        hashMap[UUID] = uuid
        hashMap[TYPE] = DOODLE_TYPE
        ubid?.let {
            hashMap[UBID] = it
        }
        return hashMap
    }

    /**
     * Each value is wrapped as a form-typed RequestBody so it travels as its own multipart text
     * part next to the file parts.
     */
    private fun getUpDraftMap(
        uuid: String,
        duration: Float,
        name: String,
        ubid: String? = null
    ): MutableMap<String, RequestBody> {
        val hashMap = mutableMapOf<String, RequestBody>()
        hashMap[APP_KEY] =
            RequestBody.create(MultipartBody.FORM, PuzzleSdkInit.APP_KEY)
        hashMap[UUID] =
            RequestBody.create(MultipartBody.FORM, uuid)
        hashMap[DURATION] =
            RequestBody.create(MultipartBody.FORM, duration.toString())
        hashMap[NAME] = RequestBody.create(MultipartBody.FORM, name)
        hashMap[TYPE] =
            RequestBody.create(MultipartBody.FORM, DOODLE_TYPE)
        ubid?.let {
            hashMap[UBID] =
                RequestBody.create(MultipartBody.FORM, it)
        }
        return hashMap
    }


    /**
     *获取打包上传Part
     */
    private fun getZip(body: RequestBody): MultipartBody.Part =
        MultipartBody.Part.createFormData(FILE, FILE_NAME, body)


    /**
     *获取封面上传Part
     */
    private fun getCover(body: RequestBody): MultipartBody.Part =
        MultipartBody.Part.createFormData(COVER, COVER_NAME, body)

}

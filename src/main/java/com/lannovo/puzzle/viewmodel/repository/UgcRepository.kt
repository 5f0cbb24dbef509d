/*
 * Uploads user-created content as one multipart request. createFile turns its scalar arguments
 * into form parts, wraps the zip and cover bodies as named file parts, and sends them through
 * RetrofitHelper.fire on the shared ugcApi. Every value is a text part encoded with the multipart
 * form media type. The app key and SDK version are added to every upload.
 */
package com.lannovo.puzzle.viewmodel.repository

import com.lannovo.puzzle.api.RetrofitCreator
import com.lannovo.puzzle.api.UgcApi
import com.lannovo.puzzle.bean.ResponseUgcCategory
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.dalrivio.common.helper.RetrofitHelper
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 用户生产内容
 */
internal object UgcRepository {
    private val ugcApi = RetrofitCreator.create(1, UgcApi::class.java)

    private const val APP_KEY: String = "appkey"
    private const val VERSION: String = "version"

    private const val NAME: String = "name"
    private const val DESC: String = "desc"
    private const val TYPE: String = "type"
    private const val TYPE_NAME: String = "type_name"
    private const val PICTURE_NEED: String = "picture_need"
    private const val TEXT_NEED: String = "text_need"
    private const val WIDTH: String = "width"
    private const val HEIGHT: String = "height"

    private const val COVER: String = "cover"
    private const val FILE: String = "file"
    private const val FILE_NAME = "file.zip"
    private const val COVER_NAME = "cover.jpg"

    /**
     * Argument names differ from the form fields: key is sent as type, category as type_name,
     * numberImage as picture_need and numberSticker as text_need.
     */
    suspend fun createFile(key: String, category: String, name: String, desc: String,
                    numberImage: Int, numberSticker: Int, width: Int, height: Int,
                    file: RequestBody, cover: RequestBody): ResponseUgcCategory {
        return RetrofitHelper.fire(ugcApi) {
            createFile(getUploadMap(key, category, name, desc, numberImage, numberSticker, width, height),
                    getZip(file), getCover(cover))
        }
    }

    private fun getUploadMap(type: String, typeName: String, name: String, desc: String,
                             picNum: Int, textNum: Int, width: Int, height: Int): MutableMap<String, RequestBody> {
        val map = mutableMapOf<String, RequestBody>()
        map[APP_KEY] = PuzzleSdkInit.APP_KEY.toRequestBody(MultipartBody.FORM)
        // The field name here is version, unlike the ver query key used by the cloud resource
        // requests.
        map[VERSION] = PuzzleSdkInit.version.toRequestBody(MultipartBody.FORM)
        map[NAME] = name.toRequestBody(MultipartBody.FORM)
        map[DESC] = desc.toRequestBody(MultipartBody.FORM)
        map[TYPE] = type.toRequestBody(MultipartBody.FORM)
        map[TYPE_NAME] = typeName.toRequestBody(MultipartBody.FORM)
        // Integers are sent as decimal text, so a width of 1080 becomes the part value "1080".
        map[PICTURE_NEED] = picNum.toString().toRequestBody(MultipartBody.FORM)
        map[TEXT_NEED] = textNum.toString().toRequestBody(MultipartBody.FORM)
        map[WIDTH] = width.toString().toRequestBody(MultipartBody.FORM)
        map[HEIGHT] = height.toString().toRequestBody(MultipartBody.FORM)
        return map
    }

    /**
     * The part name and filename are fixed, so every upload arrives as file.zip under field file
     * whatever the body holds; the cover likewise is always cover.jpg under field cover.
     */
    private fun getZip(zipName: RequestBody): MultipartBody.Part {
        return MultipartBody.Part.createFormData(FILE, FILE_NAME, zipName)
    }

    private fun getCover(cover: RequestBody): MultipartBody.Part {
        return MultipartBody.Part.createFormData(COVER, COVER_NAME, cover)
    }
}

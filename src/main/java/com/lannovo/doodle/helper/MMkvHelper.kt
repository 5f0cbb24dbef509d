/*
 * Keeps small pieces of app state in the default MMKV instance: the id of a draft being edited, a
 * URI stored as a string, and a CustomizeParam parcelable.
 */
package com.lannovo.doodle.helper

import android.net.Uri

import com.lannovo.doodle.bean.info.CustomizeParam
import com.tencent.mmkv.MMKV

object MMkvHelper {

    private const val createExample = "createExample"
    private const val draftIdDrawing = "draftIdDrawing"
    private const val customizeParam = "customizeParam"

    fun startDraft(id: Long) {
        MMKV.defaultMMKV().encode(getDraftKey(), id)
    }

    fun endDraft() {
        // -1 marks that no draft is open, matching the default undoneDraft returns when nothing is
        // stored.
        MMKV.defaultMMKV().encode(getDraftKey(), -1)
    }

    fun undoneDraft(): Long {
        return MMKV.defaultMMKV().decodeLong(getDraftKey(), -1)
    }

    fun putCreatePermission(uri: Uri) {
        MMKV.defaultMMKV().encode(createExample, uri.toString())
    }

    fun getCreateUri(): Uri? {
        // Returns null when nothing has been stored.
        return MMKV.defaultMMKV().decodeString(createExample)?.let { Uri.parse(it) }
    }

    fun putCustomizeParam(param: CustomizeParam) {
        MMKV.defaultMMKV().encode(getCustomizeParamKey(), param)
    }

    /**
     * Falls back to a fresh CustomizeParam when none is stored or decoding yields null.
     */
    fun getCustomizeParam(): CustomizeParam {
        return MMKV.defaultMMKV().decodeParcelable(
            getCustomizeParamKey(),
            CustomizeParam::class.java
        ) ?: CustomizeParam()
    }

    private fun getCustomizeParamKey(): String {
        return customizeParam
    }

    private fun getDraftKey(): String {
        return draftIdDrawing
    }

}

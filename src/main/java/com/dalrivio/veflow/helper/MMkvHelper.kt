/*
 * Persists three editor settings in the default MMKV store: an example-visibility flag that
 * defaults to true, the id of the draft being edited (written as -1 by endDraft), and a URI kept
 * as its string form and parsed back on read.
 */
package com.dalrivio.veflow.helper

import android.net.Uri
import com.tencent.mmkv.MMKV

object MMkvHelper {
    private const val uiExample = "uiExample"
    fun setUIExample(show: Boolean) {
        MMKV.defaultMMKV().encode(uiExample, show)
    }

    fun isShowExample(): Boolean {
        return MMKV.defaultMMKV().decodeBool(uiExample, true)
    }

    private const val editDraftId = "draftId"
    fun startDraft(id: Long) {
        MMKV.defaultMMKV().encode(editDraftId, id)
    }

    fun endDraft() {
        MMKV.defaultMMKV().encode(editDraftId, -1)
    }

    fun undoneDraft(): Long {
        return MMKV.defaultMMKV().decodeLong(editDraftId, -1)
    }

    //createExample
    private const val createExample = "createExample"
    fun putCreatePermission(uri: Uri) {
        MMKV.defaultMMKV().encode(createExample, uri.toString())
    }

    fun getCreateUri(): Uri? {
        val value = MMKV.defaultMMKV().decodeString(createExample)
        // A missing key gives null instead of a parsed Uri.
        return if (value == null) null else Uri.parse(value)
    }
}

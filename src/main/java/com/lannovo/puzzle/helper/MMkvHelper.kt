/*
 * Keeps small values in the default MMKV store: the id of a draft being edited, so it can be
 * offered for recovery, and a saved Uri string for the create permission.
 */
package com.lannovo.puzzle.helper

import android.net.Uri

import com.tencent.mmkv.MMKV

/**
 *
 * 存储相关的
 *
 */
object MMkvHelper {
    //下一次要恢复的草稿
    private const val draftIdDrawing = "draftIdPuzzle"

    fun startDraft(id: Long) {
        MMKV.defaultMMKV().encode(getDraftKey(), id)
    }

    fun endDraft() {
        // -1 matches the default in undoneDraft, so a closed draft and a never-started one read
        // the same.
        MMKV.defaultMMKV().encode(getDraftKey(), -1)
    }

    fun undoneDraft(): Long {
        return MMKV.defaultMMKV().decodeLong(getDraftKey(), -1)
    }

    //存入权限
    fun putCreatePermission(uri: Uri) {
        MMKV.defaultMMKV().encode(createExample, uri.toString())
    }

    fun getCreateUri(): Uri? {
        val decodeString = MMKV.defaultMMKV().decodeString(createExample)
        // Returns null when nothing was stored; otherwise the stored text is parsed back into a
        // Uri.
        return if (decodeString == null) {
            null
        } else {
            Uri.parse(decodeString)
        }
    }

    private fun getDraftKey(): String {
        return draftIdDrawing
    }

    private const val createExample = "createExamplePuzzle"
}

/*
 * Gson envelope holding only a reply code and message.
 */
package com.lannovo.puzzle.bean

data class ResponseDeleteDraft(
    val code:Int,
    val msg :String
)

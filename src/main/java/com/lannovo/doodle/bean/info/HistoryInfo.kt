/*
 * Immutable record of a name plus a flag telling whether it is an undo.
 */
package com.lannovo.doodle.bean.info

class HistoryInfo(
    val isUndo: Boolean,
    val name: String
)

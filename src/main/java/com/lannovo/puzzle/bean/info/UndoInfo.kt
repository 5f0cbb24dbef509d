package com.lannovo.puzzle.bean.info

/**
 * One undo/redo step: the name shown in the history and an optional payload.
 */
open class UndoInfo(val name: String, val data: Any? = null)

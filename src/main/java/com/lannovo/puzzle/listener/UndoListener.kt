/*
 * Step history callbacks: the undo and reduction clicks return a step or null, and steps can be
 * saved or deleted.
 */
package com.lannovo.puzzle.listener

import com.lannovo.puzzle.bean.info.UndoInfo

interface UndoListener {
    fun onClickUndo(): UndoInfo?
    fun onClickReduction(): UndoInfo?
    fun saveStep(info: UndoInfo?, reduction: Boolean)
    fun saveReduction(info: UndoInfo?)
    fun deleteStep()
}

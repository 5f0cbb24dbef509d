/*
 * Contract for a history of UndoInfo steps: save steps and their reduction data, undo or reduce
 * (both may return null), and cancel a pending step.
 */
package com.lannovo.doodle.listener

import com.lannovo.doodle.bean.info.UndoInfo

interface UndoListener {
    /**
     * 保存撤回步骤
     */
    fun saveStep(info: UndoInfo?, reduction: Boolean)

    /**
     * 保存撤回步骤数据
     */
    fun saveReduction(info: UndoInfo?)

    /**
     * 撤回
     * @return
     */
    fun onClickUndo(): UndoInfo?

    /**
     * 还原
     * @return
     */
    fun onClickReduction(): UndoInfo?

    /**
     * 取消步骤操作
     */
    fun deleteStep()
}

/*
 * Keeps undo and redo stacks of UndoInfo, each capped at 30 with the newest at the front, plus
 * parallel name lists (newest at the end) for a history view. Callers record steps with saveStep,
 * pop them with onClickUndo or onClickReduction, and push undone steps with saveReduction; entries
 * never move between stacks on their own. saveStep, saveReduction and deleteStep post "0" to
 * undoLiveData so observers refresh, while the two pop methods post nothing.
 */
package com.lannovo.doodle.helper

import androidx.lifecycle.MutableLiveData
import com.lannovo.doodle.bean.info.HistoryInfo
import com.lannovo.doodle.bean.info.UndoInfo
import com.lannovo.doodle.listener.UndoListener
import java.util.ArrayList
import java.util.Deque
import java.util.concurrent.LinkedBlockingDeque

private const val MAX_STEP = 30

class UndoHelper : UndoListener {
    private val mRevokeInfoList: Deque<UndoInfo> = LinkedBlockingDeque(MAX_STEP)
    private val mReductionInfoList: Deque<UndoInfo> = LinkedBlockingDeque(MAX_STEP)
    private val mHistoryUndoList: MutableList<HistoryInfo> = ArrayList()
    private val mHistoryReductionList: MutableList<HistoryInfo> = ArrayList()
    val undoLiveData = MutableLiveData("0")
    val revokeSize: Int
        get() = mRevokeInfoList.size
    val reductionSize: Int
        get() = mReductionInfoList.size

    //删除最近一条操作
    override fun deleteStep() {
        // Drops the newest undo entry without putting it on the redo stack, and removes its
        // history name too.
        if (mRevokeInfoList.isNotEmpty()) {
            mRevokeInfoList.pollFirst()
            if (mHistoryUndoList.isNotEmpty())
                mHistoryUndoList.removeAt(mHistoryUndoList.size - 1)
            undoLiveData.postValue("0")
        }
    }


    val historyList: List<HistoryInfo>
        get() {
            val list: MutableList<HistoryInfo> = ArrayList()
            for (info in mHistoryUndoList) {
                list.add(info)
            }
            for (info in mHistoryReductionList) {
                list.add(info)
            }
            return list
        }

    override fun saveStep(info: UndoInfo?, reduction: Boolean) {
        if (info == null) {
            return
        }
        //撤销才清空恢复集合
        if (!reduction) {
            mReductionInfoList.clear()
            mHistoryReductionList.clear()
        }

        //太多了丢掉前面的
        if (mRevokeInfoList.size >= MAX_STEP) {
            mRevokeInfoList.pollLast();
            if (mHistoryUndoList.isNotEmpty())
                mHistoryUndoList.removeAt(0)
        }

        //添加到撤销集合成功 也要添加到历史集合
        if (mRevokeInfoList.offerFirst(info)) {
            mHistoryUndoList.add(HistoryInfo(true, info.name))
        } else {
            // offerFirst fails only when the deque is full; this evicts the oldest again and
            // retries once.
            mRevokeInfoList.pollLast();
            if (mHistoryUndoList.isNotEmpty())
                mHistoryUndoList.removeAt(0)
            if (mRevokeInfoList.offerFirst(info)) {
                mHistoryUndoList.add(HistoryInfo(true, info.name))
            }
        }
        undoLiveData.postValue("0")
    }

    override fun saveReduction(info: UndoInfo?) {
        if (info == null) {
            return
        }
        // No trimming here: once 30 redo entries exist, offerFirst returns false and the step is
        // not stored, though observers are still notified.
        if (mReductionInfoList.offerFirst(info)) {
            mHistoryReductionList.add(HistoryInfo(false, info.name))
        }
        undoLiveData.postValue("0")
    }


    override fun onClickUndo(): UndoInfo? {
        // Returns the newest step and removes its history name, or null when there is nothing to
        // undo.
        return if (mRevokeInfoList.isNotEmpty()) {
            if (mHistoryUndoList.isNotEmpty())
                mHistoryUndoList.removeAt(mHistoryUndoList.size - 1)
            mRevokeInfoList.pollFirst()
        } else null
    }


    override fun onClickReduction(): UndoInfo? {
        return if (mReductionInfoList.isNotEmpty()) {
            if (mHistoryReductionList.isNotEmpty())
                mHistoryReductionList.removeAt(mHistoryReductionList.size - 1)
            mReductionInfoList.pollFirst()
        } else null
    }
}

/*
 * Keeps bounded undo and redo stacks of UndoInfo steps, each shadowed by a HistoryInfo list that
 * getHistoryList shows. saveStep and saveReduction push a step, onClickUndo and onClickReduction
 * pop one, and deleteStep discards the newest undo step. Each deque and its history list are
 * changed together, so their sizes match.
 */
package com.dalrivio.veflow.helper

import androidx.lifecycle.MutableLiveData
import com.dalrivio.veflow.bean.info.HistoryInfo
import com.dalrivio.veflow.bean.info.UndoInfo
import java.util.Deque
import java.util.concurrent.LinkedBlockingDeque

private const val MAX_STEP = 30

/**
 * 撤销/恢复 栈: the newest step is first; at most MAX_STEP steps are kept, the oldest dropped.
 */
class UndoHelper {
    /**
     * The capacity is MAX_STEP, so offerFirst would refuse a 31st step; saveStep therefore drops
     * the oldest step first.
     */
    private val mRevokeInfoList: Deque<UndoInfo> = LinkedBlockingDeque(MAX_STEP)
    private val mReductionInfoList: Deque<UndoInfo> = LinkedBlockingDeque(MAX_STEP)

    /**
     * These lists run in the opposite order to the deques: the oldest step is at index 0 and the
     * newest at the end.
     */
    private val mHistoryUndoList = mutableListOf<HistoryInfo>()
    private val mHistoryReductionList = mutableListOf<HistoryInfo>()

    /**
     * Every post carries "0", so observers use it only as a signal that the stacks changed.
     */
    val undoLiveData = MutableLiveData("0")

    val undoSize: Int
        get() = mRevokeInfoList.size

    val reductionSize: Int
        get() = mReductionInfoList.size

    /** Undo steps, oldest first, then the redo steps. */
    fun getHistoryList(): MutableList<HistoryInfo> = (mHistoryUndoList + mHistoryReductionList).toMutableList()

    fun deleteStep() {
        if (mRevokeInfoList.isEmpty()) return
        mRevokeInfoList.pollFirst()
        if (mHistoryUndoList.isNotEmpty()) mHistoryUndoList.removeAt(mHistoryUndoList.size - 1)
        undoLiveData.postValue("0")
    }

    /**
     * A new step (reduction false) clears the redo side; a redone step (true) keeps it.
     */
    fun saveStep(info: UndoInfo?, reduction: Boolean) {
        if (null == info) return
        if (!reduction) {
            mReductionInfoList.clear()
            mHistoryReductionList.clear()
        }
        // Example: with 30 undo steps stored, the oldest is dropped from the deque tail and from
        // history index 0, then the new step is added, leaving 30.
        if (mRevokeInfoList.size >= MAX_STEP) {
            mRevokeInfoList.pollLast()
            if (mHistoryUndoList.size > 0) mHistoryUndoList.removeAt(0)
        }
        // The history grows only when the deque accepted the step.
        if (mRevokeInfoList.offerFirst(info)) {
            mHistoryUndoList.add(HistoryInfo(true, info.name))
        }
        undoLiveData.postValue("0")
    }

    fun saveReduction(info: UndoInfo?) {
        if (null == info) return
        if (mReductionInfoList.size >= MAX_STEP) {
            mReductionInfoList.pollLast()
            if (mHistoryReductionList.size > 0) mHistoryReductionList.removeAt(0)
        }
        if (mReductionInfoList.offerFirst(info)) {
            mHistoryReductionList.add(HistoryInfo(false, info.name))
        }
        undoLiveData.postValue("0")
    }

    fun onClickUndo(): UndoInfo? {
        if (mRevokeInfoList.isEmpty()) return null
        if (mHistoryUndoList.size > 0) mHistoryUndoList.removeAt(mHistoryUndoList.size - 1)
        return mRevokeInfoList.pollFirst()
    }

    fun onClickReduction(): UndoInfo? {
        if (mReductionInfoList.isEmpty()) return null
        if (mHistoryReductionList.size > 0) mHistoryReductionList.removeAt(mHistoryReductionList.size - 1)
        return mReductionInfoList.pollFirst()
    }
}

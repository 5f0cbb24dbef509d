/*
 * Keeps bounded undo and redo stacks of UndoInfo, newest entry at each deque's head, alongside
 * HistoryInfo lists that append the newest record at the tail. saveStep and saveReduction push
 * entries, while onClickUndo and onClickReduction pop the newest entry together with its record.
 * Saves and deletes post to undoLiveData so observers can re-read the sizes and history.
 */
package com.lannovo.puzzle.helper

import androidx.lifecycle.MutableLiveData
import com.lannovo.puzzle.bean.info.HistoryInfo
import com.lannovo.puzzle.bean.info.UndoInfo
import com.lannovo.puzzle.listener.UndoListener
import java.util.Deque
import java.util.concurrent.LinkedBlockingDeque

private const val MAX_STEP = 30

class UndoHelper : UndoListener {
    /**
     * Undo stack; the capacity bound makes offerFirst return false instead of growing past
     * MAX_STEP.
     */
    private val mRevokeInfoList: Deque<UndoInfo> = LinkedBlockingDeque(MAX_STEP)

    private val mReductionInfoList: Deque<UndoInfo> = LinkedBlockingDeque(MAX_STEP)

    /**
     * Kept in reverse order to the deque: index 0 is the oldest step and the last index the
     * newest, so popping the deque head pairs with removing the list tail.
     */
    private val mHistoryUndoList = mutableListOf<HistoryInfo>()
    private val mHistoryReductionList = mutableListOf<HistoryInfo>()
    val undoLiveData = MutableLiveData("0")

    /**
     * 撤销可用
     */
    fun getRevokeSize(): Int {
        return mRevokeInfoList.size
    }

    /**
     * 恢复可用
     */
    fun getReductionSize(): Int {
        return mReductionInfoList.size
    }

    /**
     * Returns a new list with all undo records first, then all redo records; HistoryInfo's first
     * argument tells them apart (true for undo).
     */
    fun getHistoryList(): List<HistoryInfo> {
        //混合模式
        val list = mutableListOf<HistoryInfo>()
        mHistoryUndoList.forEach {
            list.add(it)
        }
        mHistoryReductionList.forEach {
            list.add(it)
        }
        return list
    }

    /**
     * Discards the newest undo step and its record without returning it.
     */
    override fun deleteStep() {
        if (mRevokeInfoList.isEmpty()) {
            return
        }
        mRevokeInfoList.pollFirst()
        if (mHistoryUndoList.isNotEmpty()) {
            mHistoryUndoList.removeAt(mHistoryUndoList.size - 1)
        }
        undoLiveData.postValue("0")
    }

    override fun saveStep(info: UndoInfo?, reduction: Boolean) {
        if (null == info) {
            return
        }
        // A step that is not itself a redo starts a new branch, so everything that could be redone
        // is dropped.
        if (!reduction) {
            mReductionInfoList.clear()
            mHistoryReductionList.clear()
        }
        // At 30 entries the oldest step (deque tail, history index 0) is evicted before pushing,
        // e.g. the 31st save removes the 1st.
        if (mRevokeInfoList.size >= MAX_STEP) {
            mRevokeInfoList.pollLast()
            if (mHistoryUndoList.size > 0) {
                mHistoryUndoList.removeAt(0)
            }
        }

        // If the push still fails, evict once more and retry, adding a history record only when
        // the retry succeeds.
        if (!mRevokeInfoList.offerFirst(info)) {
            mRevokeInfoList.pollLast()//移除最尾的一个
            if (mHistoryUndoList.size > 0) {
                mHistoryUndoList.removeAt(0)
            }
            if (mRevokeInfoList.offerFirst(info)) {//重新装入
                mHistoryUndoList.add(HistoryInfo(true, info.name))
            }
        } else {
            mHistoryUndoList.add(HistoryInfo(true, info.name))
        }
        undoLiveData.postValue("0")
    }

    override fun saveReduction(info: UndoInfo?) {
        if (null == info) {
            return
        }
        // With 30 redo entries already held, the push fails and the info is dropped without a
        // history record.
        if (mReductionInfoList.offerFirst(info)) {
            mHistoryReductionList.add(HistoryInfo(false, info.name))
        }
        undoLiveData.postValue("0")
    }

    /**
     * 点击撤销
     */
    override fun onClickUndo(): UndoInfo? {
        // Pops without posting to undoLiveData, so observers only see the change on the next save
        // or delete.
        if (mRevokeInfoList.isEmpty()) {
            return null
        }
        if (mHistoryUndoList.size > 0) {
            mHistoryUndoList.removeAt(mHistoryUndoList.size - 1)
        }
        return mRevokeInfoList.pollFirst()
    }

    override fun onClickReduction(): UndoInfo? {
        if (mReductionInfoList.isEmpty()) {
            return null
        }
        if (mHistoryReductionList.size > 0) {
            mHistoryReductionList.removeAt(mHistoryReductionList.size - 1)
        }
        return mReductionInfoList.pollFirst()
    }
}

/*
 * Shows puzzle layouts, each drawn by a PuzzleView from the item's areas plus one media list and
 * aspect ratio shared by the whole adapter. One position is marked selected, and setCheck and
 * checkItem clamp it into the data range.
 */
package com.lannovo.puzzle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.PuzzleAreaInfo
import com.lannovo.puzzle.bean.info.album.AlbumItem
import com.lannovo.puzzle.widget.PuzzleView
import com.dalrivio.common.helper.refreshItem
import kotlin.math.max
import kotlin.math.min

class PuzzleAdapter(list: MutableList<PuzzleAreaInfo>) :
    BaseQuickAdapter<PuzzleAreaInfo, BaseViewHolder>(R.layout.puzzle_item_puzzle, list) {
    private var mLastCheck = 0
    private var mAsp = 1f
    private val mPathList: MutableList<AlbumItem> = ArrayList()

    fun setAsp(asp: Float) {
        mAsp = asp
        notifyDataSetChanged()
    }

    fun refreshData(pathList: MutableList<AlbumItem>, list: MutableList<PuzzleAreaInfo>) {
        mPathList.clear()
        mPathList.addAll(pathList)
        setNewInstance(list)
    }

    fun setCheck(position: Int) {
        val old = mLastCheck
        // Clamped to 0..size-1: with 4 items, setCheck(7) selects 3 and setCheck(-2) selects 0;
        // empty data gives max(0, -1) = 0.
        mLastCheck = max(0, min(position, data.size - 1))
        refreshItem(this, old, mLastCheck)
    }

    val checkItem: PuzzleAreaInfo?
        get() {
            // Re-clamps because data may have shrunk since setCheck; on empty data getOrNull
            // returns null.
            mLastCheck = max(0, min(mLastCheck, data.size - 1))
            return data.getOrNull(mLastCheck)
        }

    override fun convert(holder: BaseViewHolder, item: PuzzleAreaInfo) {
        holder.getView<PuzzleView>(R.id.puzzleView).apply {
            setAspectRatio(mAsp)
            setAreaList(item.areas)
            setMediaList(mPathList)
            isSelected = mLastCheck == holder.layoutPosition
        }
    }
}

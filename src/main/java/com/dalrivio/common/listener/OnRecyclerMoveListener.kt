package com.dalrivio.common.listener

import androidx.recyclerview.widget.RecyclerView

/** Drag and swipe events of a list driven by RecyclerItemTouchHelper. */
interface OnRecyclerMoveListener {
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean
    fun onItemRemove(position: Int): Boolean
    fun clearView(viewHolder: RecyclerView.ViewHolder) {}
    fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder, actionState: Int) {}
    fun isLongPressDragEnabled(): Boolean = true
    fun isItemViewSwipeEnabled(): Boolean = false
}

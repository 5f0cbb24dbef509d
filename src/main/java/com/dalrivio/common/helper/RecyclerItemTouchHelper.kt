/*
 * Maps ItemTouchHelper events onto an OnRecyclerMoveListener: dragging runs along the list's axis
 * and swiping runs across it. Whether long-press drag and swipe are enabled is asked of the
 * listener on each call. Moves and swipes hand over adapter positions, and the listener makes the
 * data changes.
 */
package com.dalrivio.common.helper

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dalrivio.common.listener.OnRecyclerMoveListener

/**
 * ItemTouchHelper callback that drags along the list's axis (vertical or horizontal) and swipes
 * across it, passing each step to the listener.
 */
class RecyclerItemTouchHelper(
    private val vertical: Boolean,
    private val listener: OnRecyclerMoveListener
) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val drag = if (vertical) ItemTouchHelper.UP or ItemTouchHelper.DOWN else ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        val swipe = if (vertical) ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT else ItemTouchHelper.UP or ItemTouchHelper.DOWN
        return makeMovementFlags(drag, swipe)
    }

    /**
     * The listener's return value tells ItemTouchHelper whether the item moved to the target's
     * position.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean =
        listener.onItemMove(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        listener.onItemRemove(viewHolder.bindingAdapterPosition)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // ItemTouchHelper passes a null holder when the gesture ends, so only the start of a drag
        // or swipe reaches the listener.
        viewHolder?.let { listener.onSelectedChanged(it, actionState) }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        listener.clearView(viewHolder)
    }

    override fun isLongPressDragEnabled(): Boolean = listener.isLongPressDragEnabled()

    override fun isItemViewSwipeEnabled(): Boolean = listener.isItemViewSwipeEnabled()
}

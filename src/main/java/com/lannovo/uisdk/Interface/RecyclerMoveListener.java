package com.lannovo.uisdk.Interface;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose items can be dragged to another place (or swiped away) by an ItemTouchHelper.
 */
public interface RecyclerMoveListener {
    boolean onItemMove(int startPosition, int targetPosition);

    boolean onItemRemove(int position);

    void clearView(RecyclerView.ViewHolder viewHolder);

    void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);

    boolean isLongPressDragEnabled();

    boolean isItemViewSwipeEnabled();
}

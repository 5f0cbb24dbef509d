package com.dalrivio.common.listener;

/** Click on a list item: its position and its data. */
public interface OnItemClickListener<T> {
    void onItemClick(int position, T item);
}

/*
 * Reports a click on a paged item with its view and position.
 */
package com.lannovo.puzzle.listener

import android.view.View

interface OnPagingItemListener {
    fun onItemClick(view: View, position: Int)
}

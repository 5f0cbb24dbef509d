/*
 * Linear layout manager that swallows index errors during child layout and replaces smooth
 * scrolling with a scroller that centers the target item. When enableFull is set,
 * smoothScrollToPosition first records the global visible rectangles of the RecyclerView and its
 * parent into shared fields. The inner scroller, created right after, reads those fields to shrink
 * the horizontal centering box.
 */
package com.dalrivio.common.helper

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class WrapContentLinearLayoutManager : LinearLayoutManager {
    private var enableFull: Boolean = false
    /**
     * RecyclerView
     */
    private val rect: Rect = Rect()
    /**
     * 父类
     */
    private val rectParent: Rect = Rect()

    @JvmOverloads constructor(context: Context,orientation: Int, reverseLayout: Boolean, enableFull:Boolean = false) : super(context, orientation, reverseLayout) {
        this.enableFull= enableFull
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int, enableFull:Boolean = false) : super(context, attrs, defStyleAttr, defStyleRes) {
        this.enableFull= enableFull
    }

    constructor(context: Context, enableFull:Boolean = false) : super(context) {
        this.enableFull= enableFull
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // The exception is logged and dropped, so this layout pass returns without propagating
            // it.
            log(e)
        }

    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        // Without enableFull both rects stay empty, so calculateDtToFit falls back to plain
        // centering.
        if (enableFull){
            recyclerView.getGlobalVisibleRect(rect)
            val parent = (recyclerView.parent as? ViewGroup)
            parent?.apply {
                getGlobalVisibleRect(rectParent)
            }
        }
        val context = recyclerView.context
        val centerScroller = CenterSmoothScroller(context)
        centerScroller.targetPosition = position
        startSmoothScroll(centerScroller)
    }

    inner class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {

        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
            var boxEndTmp = boxEnd

            val parentWith = rectParent.width()
            if (orientation == RecyclerView.HORIZONTAL && parentWith>0 && !rect.isEmpty){
                //目标控件与父类的距离
                val diff = rect.left - rectParent.left
                val diff2 = rectParent.right - rect.right
                if (diff > diff2) {
                    // E.g. the parent spans 0 to 1080 and the RecyclerView spans 200 to 1080: diff
                    // 200 beats diff2 0, so boxEnd becomes 1080 - 400 = 680.
                    boxEndTmp = parentWith - diff * 2
                }
            }
            // Offset that moves the view's center onto the box center; e.g. box 0..1000 and view
            // 100..300 give 500 - 200 = 300.
            return (boxStart + (boxEndTmp - boxStart) / 2f - (viewStart + (viewEnd - viewStart) / 2f)).toInt()
        }

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // Milliseconds per pixel; at 400 dpi this is 0.25, so a 1000 px scroll takes 250 ms.
            return 100f / displayMetrics.densityDpi
        }
    }
}

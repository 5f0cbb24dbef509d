package com.dalrivio.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Wraps a scrolling child inside a ViewPager2 page: while the child can still scroll, the parent
 * is kept from taking the touch.
 */
class NestedScrollableHost @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (e.action == MotionEvent.ACTION_DOWN) {
            val child = if (childCount > 0) getChildAt(0) else null
            val canScroll = child != null && (child.canScrollHorizontally(1) || child.canScrollHorizontally(-1) ||
                    child.canScrollVertically(1) || child.canScrollVertically(-1))
            parent?.requestDisallowInterceptTouchEvent(canScroll)
        }
        return super.onInterceptTouchEvent(e)
    }
}

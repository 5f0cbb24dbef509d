/*
 * Extends the material bottom sheet behavior so that touch interception can be switched off
 * entirely, or skipped while the sheet's current ViewPager2 page shows a category RecyclerView.
 * onInterceptTouchEvent checks the drag flag and userIntercept before deferring to the base
 * behavior. userIntercept walks from the sheet through the container and the pager to the page
 * fragment's layout. from() recovers this behavior from a view's CoordinatorLayout params.
 */
package com.lannovo.puzzle.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lannovo.puzzle.R

class CustomBottomSheetBehavior<V : View>(context: Context, attrs: AttributeSet) :
    BottomSheetBehavior<V>(context, attrs) {

    /**
     * 控制是否允许手指拖动
     */
    private var mAllowUserDragging = true

    fun setAllowUserDragging(allowUserDragging: Boolean) {
        this.mAllowUserDragging = allowUserDragging
    }

    /**
     * 判断是否截获事件(将事件传递给自身，而不是通过dispatchTouchEvent 将事件传递给子控件)
     */
    override fun onInterceptTouchEvent(
        parent: CoordinatorLayout,
        child: V,
        event: MotionEvent
    ): Boolean {
        // Returning false leaves the events with the children, so the sheet does not begin a drag
        // from this gesture; either a disabled flag or a matching page is enough.
        return if (!mAllowUserDragging || userIntercept(child, event)) {
            false
        } else {
            super.onInterceptTouchEvent(parent, child, event)
        }
    }

    /**
     * 当前页碎片布局中含有分类列表(RecyclerView)时返回true，此时不拦截拖动
     */
    private fun userIntercept(child: V, event: MotionEvent): Boolean {
        //找出容器
        val container = child.findViewById<FrameLayout>(R.id.materialContainer) ?: return false

        //找出容器里面的ViewPager2
        val viewPager2 = container.findViewById<ViewPager2>(R.id.viewpager) ?: return false

        //获取ViewPager2适配器
        val adapter = viewPager2.adapter
        val currentItem = viewPager2.currentItem

        //获取碎片适配器的当前条目下的子碎片布局
        val result = (adapter as FragmentStateAdapter?)!!.createFragment(currentItem)

        // If the fragment has no view yet, or its layout lacks rvCategory, the method falls
        // through to false and the base behavior handles the event.
        if (result.view != null) {
            val rv = result.view!!.findViewById<RecyclerView>(R.id.rvCategory)
            if (rv != null) {
                return isRecyclerView(rv)
            }
        }

        return false

    }

    private fun isRecyclerView(view: View): Boolean {
        return if (view is RecyclerView)
            true
        else
            false
    }

    companion object {
        /**
         * Throws IllegalArgumentException when the view is not a CoordinatorLayout child or its
         * behavior is not this class; the final cast to V is unchecked.
         */
        fun <V : View> from(view: V): CustomBottomSheetBehavior<V> {
            val layoutParams = view.layoutParams
            require(layoutParams is CoordinatorLayout.LayoutParams) { "The view is not a child of CoordinatorLayout" }
            val behavior = layoutParams.behavior
            require(behavior is CustomBottomSheetBehavior<*>) { "The view is not associated with BottomSheetBehavior" }
            return behavior as CustomBottomSheetBehavior<V>
        }
    }
}

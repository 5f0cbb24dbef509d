/*
 * Shows a list of LongPicInfo pictures stacked top to bottom, each stretched to the view's width,
 * and scrolls them vertically by drag and fling. onDraw lays the items out from the current
 * slideDistance and, as it goes, adds their heights into maxSlideDistance. correctSlideDistance
 * then uses that total to clamp the scroll. A drag sets the scroll from the offset held at
 * touch-down; on release, the tracked velocity drives a one-second ValueAnimator that keeps moving
 * the scroll. A new touch or a call to init cancels any running fling.
 */
package com.lannovo.puzzle.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.animation.DecelerateInterpolator

import com.lannovo.puzzle.bean.info.LongPicInfo
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class LongPicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    View(context, attrs, defStyle) {

    companion object {
        const val maxValue = 1080
    }

    private val tempRectF = RectF()
    private val srcRect = Rect()
    private val longPicList = ArrayList<LongPicInfo>()

    private val downPoint = PointF()
    private val movePoint = PointF()

    private var slideDistance = 0f //滚动的距离
    /**
     * Rebuilt on every onDraw as the summed height of each item with a defined aspect ratio, so
     * clamping always uses the layout of the last frame drawn.
     */
    private var maxSlideDistance = 0f //滑动最大距离
    /**
     * Scroll offset at the start of the current drag or fling; both compute slideDistance as this
     * base plus one total offset rather than adding up small steps.
     */
    private var oldSlideDistance = 0f


    fun init(list: List<LongPicInfo>) {
        mAnimator?.cancel()
        mAnimator = null
        longPicList.clear()
        longPicList.addAll(list)
        slideDistance = 0f
        invalidate()
    }

    /**
     * Clamps to the range 0 to maxSlideDistance - height; when the content is shorter than the
     * view the upper bound is negative, and the outer max pins the scroll at 0.
     */
    private fun correctSlideDistance() {
        slideDistance =
            max(0f, min(maxSlideDistance - height, slideDistance))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        maxSlideDistance = 0f
        // Top and bottom both start at -slideDistance, so the first item's top edge lands there
        // and each later item is stacked below the previous one.
        tempRectF.set(0f, -slideDistance, width.toFloat(), -slideDistance)

        canvas.save()
        longPicList.forEach {
            if (!it.asp.isNaN()) {
                val tmp = it.thumb
                if (tmp != null) {
                    tempRectF.top = tempRectF.bottom
                    // Each item fills the view width and takes height width / asp; for example,
                    // width 1080 with asp 0.5 gives 2160 px.
                    tempRectF.bottom =
                        tempRectF.top + width / it.asp

                    it.getCrop(srcRect)
                    // Items lying more than one view height above or below the visible area are
                    // not drawn, but they still count toward the total height.
                    if (tempRectF.bottom > -height && tempRectF.top < height * 2) {
                        canvas.drawBitmap(
                            tmp,
                            if (srcRect.isEmpty) null else srcRect,
                            tempRectF,
                            null
                        )
                    }
                } else {
                    tempRectF.top = tempRectF.bottom
                    tempRectF.bottom = tempRectF.top + width / it.asp
                }
                maxSlideDistance += tempRectF.height()
            }

        }
        canvas.restore()
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        movePoint.set(event.x, event.y)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mAnimator?.cancel()
                mAnimator = null
                downPoint.set(event.x, event.y)
                oldSlideDistance = slideDistance
                mVelocityTracker = VelocityTracker.obtain()
                mVelocityTracker?.addMovement(event)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mVelocityTracker?.addMovement(event)
                // Velocity is measured in pixels per 30 ms and capped at 700; multiplied by 5 it
                // becomes the whole fling distance, so a release at -40 px per 30 ms scrolls 200
                // px further into the list.
                mVelocityTracker?.computeCurrentVelocity(30, 700f)
                mVelocityY = (mVelocityTracker?.yVelocity ?: 0f) * 5
                //处理速率
                if (abs(mVelocityY) > 10f) valueAnim()
                mVelocityTracker?.recycle()
                mVelocityTracker = null
            }
            MotionEvent.ACTION_MOVE -> {
                mVelocityTracker?.addMovement(event)
                val dy = downPoint.y - movePoint.y
                slideDistance = oldSlideDistance + dy

                correctSlideDistance()
                invalidate()
                return true
            }
        }
        invalidate()
        return true
    }

    private var mVelocityTracker: VelocityTracker? = null
    private var mVelocityY = 0f //抬起时的滑动速度

    private var mAnimator: ValueAnimator? = null //当前动画
    private fun valueAnim() {
        mAnimator?.end()
        mAnimator = null
        oldSlideDistance = slideDistance
        val animator = ValueAnimator.ofFloat(
            0f,
            1f
        )
        animator.duration = 1000
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener { animation ->
            val fraction = animation.animatedValue as Float
            // DecelerateInterpolator makes the fraction rise fast and then slow, so the fling
            // covers most of its distance early; clamping on every frame stops it at either end.
            slideDistance = oldSlideDistance - mVelocityY * fraction

            correctSlideDistance()

            invalidate()
        }
        mAnimator = animator
        animator.start()
    }

}

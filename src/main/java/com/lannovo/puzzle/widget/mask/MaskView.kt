/*
 * Turns touch gestures into calls on a MaskRender and repaints through it. Between events,
 * onTouchEvent keeps the last pointer position and the last two-finger distance. It turns each
 * move event into a render.move offset or a render.scale ratio, invalidates so onDraw draws the
 * render again, and then passes the new keyframe to the listener. Until setMaskRender is called,
 * touches are declined and onDraw draws no mask.
 */
package com.lannovo.puzzle.widget.mask

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.alvaza.models.MaskObject
import kotlin.math.hypot

/**
 * Shows the current [MaskRender] over the media: one finger moves the mask, two fingers scale it,
 * and each change is reported with the render's keyframe.
 */
class MaskView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * onDown is called at the start of each gesture, before any onChange; onChange follows every
     * move event and carries the render's keyframe, which may be null.
     */
    interface OnMaskListener {
        fun onChange(keyFrame: MaskObject.KeyFrame?)
        fun onDown()
    }

    private var mRender: MaskRender? = null
    private var mListener: OnMaskListener? = null
    /**
     * Pointer position at the previous event; one-finger moves are measured from it.
     */
    private var mLastX = 0f
    private var mLastY = 0f
    /**
     * Distance between the first two pointers at the previous event; the scale step is skipped
     * while it is 0.
     */
    private var mLastDist = 0f

    val keyFrame: MaskObject.KeyFrame?
        get() = mRender?.keyframe

    fun setListener(listener: OnMaskListener?) {
        mListener = listener
    }

    fun setMaskRender(render: MaskRender) {
        mRender = render
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mRender?.draw(canvas)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no render the event is declined (false), so on ACTION_DOWN the view receives none
        // of the rest of that gesture.
        val render = mRender ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mListener?.onDown()
                mLastX = event.x
                mLastY = event.y
            }
            // Only the arrival of the second finger sets the starting distance; a third finger
            // leaves it unchanged.
            MotionEvent.ACTION_POINTER_DOWN -> if (event.pointerCount == 2) {
                mLastDist = hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // The remaining pointer (index 1 when index 0 lifted, otherwise index 0) becomes
                // the reference, so the next one-finger move does not jump by the gap between the
                // fingers.
                val keep = if (event.actionIndex == 0) 1 else 0
                mLastX = event.getX(keep)
                mLastY = event.getY(keep)
            }
            MotionEvent.ACTION_MOVE -> {
                if (event.pointerCount >= 2) {
                    val dist = hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))
                    // The scale is the ratio of the distances: fingers going from 200 px to 300 px
                    // apart give scale(1.5).
                    if (mLastDist > 0) render.scale(dist / mLastDist)
                    mLastDist = dist
                } else {
                    // The offset since the last event: a finger going from (100,100) to (110,95)
                    // moves the mask by (10,-5).
                    render.move(event.x - mLastX, event.y - mLastY)
                }
                // Updated after both branches, so a one-finger move that follows a pinch starts
                // from the latest position.
                mLastX = event.x
                mLastY = event.y
                invalidate()
                mListener?.onChange(render.keyframe)
            }
        }
        return true
    }
}

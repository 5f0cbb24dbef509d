/*
 * Drives a 400 ms decelerating animation from 0 to 1, and on each frame passes
 * limitArea.limitAnim's result for the given rect and fraction to the listener. Starting a new
 * animation first ends the previous one.
 */
package com.dalrivio.common.helper

import android.animation.ValueAnimator
import android.graphics.RectF
import android.view.animation.DecelerateInterpolator
import com.dalrivio.common.bean.LimitArea

class ZoomAnimatorHelper {
    private var mAnimator : ValueAnimator? = null

    fun animStart(showRectF:RectF, limitArea: LimitArea, listener: AnimatorListener){
        stop()
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 400
        animator.interpolator= DecelerateInterpolator()
        animator.addUpdateListener {animation->
            val animatedValue = animation.animatedValue as Float
            listener.onProgress(limitArea.limitAnim(showRectF,animatedValue))
        }
        mAnimator = animator
        animator?.start()
    }

    fun stop(){
        // end() jumps a running animation to its final value, so listeners get a last update at 1
        // before the reference is dropped.
        mAnimator?.end()
        mAnimator = null
    }

    interface AnimatorListener{
        fun onProgress(showRectF:RectF)
    }
}

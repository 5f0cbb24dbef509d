/*
 * Passes each zoom-animation progress rectangle to the view model as the current global show area.
 */
package com.lannovo.puzzle.ui.activity

import android.graphics.RectF

import com.dalrivio.common.helper.ZoomAnimatorHelper

class GlobalShowAnimatorListener(private val activity: PuzzleActivity) : ZoomAnimatorHelper.AnimatorListener {
    override fun onProgress(showRectF: RectF) {
        activity.mViewModel.setGlobalShow(showRectF)
    }
}

/*
 * On each zoom animation progress tick, pushes the currently shown rectangle into the view model
 * through setGlobalShow.
 */
package com.lannovo.doodle.ui.activity

import android.graphics.RectF

import com.dalrivio.common.helper.ZoomAnimatorHelper

class TouchUpAnimatorListener(private val activity: DrawingActivity) :
    ZoomAnimatorHelper.AnimatorListener {
    override fun onProgress(showRectF: RectF) {
        activity.mViewModel.setGlobalShow(showRectF)
    }
}

/*
 * Offers three grain levels in the shared choice popup, marks the level equal to the current
 * graininess and sends the chosen level to setGraininess.
 */
package com.dalrivio.camera.ui.lite.popwind

import android.app.Activity
import android.view.View
import com.dalrivio.camera.R
import com.dalrivio.camera.viewmodel.ToneViewModel

/** Film grain: off, light or strong. */
class PopWindCameraKeli {
    private val levels = floatArrayOf(0f, 0.5f, 1f)

    fun show(activity: Activity, anchor: View, toneViewModel: ToneViewModel) {
        val labels = listOf(
            activity.getString(R.string.camera_grain_off),
            activity.getString(R.string.camera_grain_light),
            activity.getString(R.string.camera_grain_strong)
        )
        // Exact float match, so a graininess set by the slider, say 0.3, gives -1 and no label is
        // marked.
        val checked = levels.indexOfFirst { it == toneViewModel.mGraininess }
        showChoices(activity, anchor, labels, checked) { toneViewModel.setGraininess(levels[it]) }
    }
}

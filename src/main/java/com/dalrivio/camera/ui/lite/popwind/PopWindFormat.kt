package com.dalrivio.camera.ui.lite.popwind

import android.app.Activity
import android.view.View
import com.dalrivio.camera.R
import com.dalrivio.camera.viewmodel.CameraViewModel

/** Picture format: the shot only (0) or the shot and the unedited original (1). */
class PopWindFormat {
    fun show(activity: Activity, anchor: View, viewModel: CameraViewModel) {
        val labels = listOf(activity.getString(R.string.camera_format_normal), activity.getString(R.string.camera_format_original))
        showChoices(activity, anchor, labels, viewModel.nFormat) { viewModel.nFormat = it }
    }
}

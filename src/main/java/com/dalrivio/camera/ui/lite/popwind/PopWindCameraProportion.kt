package com.dalrivio.camera.ui.lite.popwind

import android.app.Activity
import android.view.View
import com.dalrivio.camera.ui.lite.RecorderMenuListener

/** The picture's aspect ratio (types of CameraConfiguration); the choice goes to onRatio. */
class PopWindCameraProportion {
    fun show(activity: Activity, anchor: View, current: Int, listener: RecorderMenuListener?) {
        val labels = listOf("Full", "1:1", "3:4", "4:3", "9:16", "16:9")
        showChoices(activity, anchor, labels, current) { listener?.onRatio(it) }
    }
}

/*
 * Sets a view's click listener that drops clicks arriving within 500 ms of the previous one, and
 * reports every click to Sensors analytics.
 */
package com.selledex.commondialog

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

object DoubleClickHelper {
    private const val duration = 500
    /**
     * Shared by all views wired through click, so a tap on one view can suppress a tap on another.
     */
    private var lastClickTime: Long = 0

    fun click(view: View, onClickListener: android.view.View.OnClickListener?) {
        view.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A negative gap, meaning the clock moved back, is let through. The time is recorded
            // even for dropped clicks.
            if (currentTimeMillis - lastClickTime > duration || currentTimeMillis - lastClickTime < 0) {
                onClickListener?.onClick(view)
            }
            lastClickTime = currentTimeMillis
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}

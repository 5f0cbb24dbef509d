/*
 * Throttles clicks by dropping any that come within 500 ms of the previous one. lastClickTime
 * lives on the singleton, so all views wired through click() share one throttle.
 */
package com.selledex.palmpuzzle.view.binding

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

object DoubleClickHelper {
    private var lastClickTime = 0L

    //两次点击按钮之间的点击间隔不能少于500毫秒
    private const val duration = 500
    fun click(view: View, onClickListener: View.OnClickListener?) {
        view.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            val timeInterval: Long = currentTimeMillis - lastClickTime
            // A negative interval, such as after the system clock moves back, is let through
            // rather than blocked.
            if (timeInterval > duration || timeInterval < 0) {
                if (onClickListener != null) {
                    onClickListener.onClick(view)
                }
            }
            // The timestamp updates even on dropped clicks, so tapping every 400 ms keeps
            // suppressing every tap after the first.
            lastClickTime = currentTimeMillis
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}

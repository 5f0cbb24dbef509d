package com.dalrivio.camera.handler

import android.content.Context
import android.view.MotionEvent
import com.alvaza.recorder.api.ICameraZoomHandler
import kotlin.math.hypot

/**
 * The camera zoom (1x..maxZoom): set directly or by pinching on the preview; each change is
 * reported to the callback.
 */
class CameraZoomHandler(private val context: Context, callback: Callback?, private val maxZoom: Float = 4f) :
    ICameraZoomHandler() {

    fun interface Callback {
        fun onZoomResult(zoom: Float)
    }

    private var mCallback: Callback? = callback
    private var mStartDistance = 0f
    private var mStartZoom = 1f

    var zoom: Float = 1f
        private set

    fun setCallback(callback: Callback?) {
        mCallback = callback
    }

    fun setZoom(value: Float) {
        zoom = value.coerceIn(1f, maxZoom)
        mCallback?.onZoomResult(zoom)
    }

    /** Pinch handling: the zoom follows the change of the two fingers' distance. */
    fun onTouch(event: MotionEvent): Boolean {
        if (event.pointerCount < 2) return false
        val distance = hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))
        when (event.actionMasked) {
            MotionEvent.ACTION_POINTER_DOWN -> {
                mStartDistance = distance
                mStartZoom = zoom
            }
            MotionEvent.ACTION_MOVE -> if (mStartDistance > 0f) setZoom(mStartZoom * distance / mStartDistance)
            MotionEvent.ACTION_POINTER_UP -> mStartDistance = 0f
        }
        return true
    }
}

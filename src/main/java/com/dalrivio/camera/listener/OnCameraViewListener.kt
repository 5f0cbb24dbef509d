package com.dalrivio.camera.listener

/** A tap on the camera preview (view coordinates), e.g. to focus there. */
interface OnCameraViewListener {
    fun onSingleTapUp(x: Int, y: Int)
}

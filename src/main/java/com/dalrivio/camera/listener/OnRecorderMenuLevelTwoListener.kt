package com.dalrivio.camera.listener

/** Closes the second-level panel (filters, beauty) of the recorder. */
interface OnRecorderMenuLevelTwoListener {
    fun hide()
}

package com.dalrivio.camera.ui.lite

/** What the recorder screen asks of its bottom menu. */
interface MenuListener {
    fun setEnabledFlash(enable: Boolean)
}

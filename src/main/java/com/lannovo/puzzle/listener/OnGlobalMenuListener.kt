package com.lannovo.puzzle.listener

import android.widget.FrameLayout
import com.lannovo.puzzle.widget.ZoomLayout
import com.alvaza.VirtualVideo
import com.alvaza.VirtualVideoView

/**
 * Every getter is nullable, so callers must handle a missing video, view or container.
 */
interface OnGlobalMenuListener {

    fun getEditorVideo(): VirtualVideo?
    fun getEditorView(): VirtualVideoView?
    fun getTopFragmentContainer(): FrameLayout?
    fun onCancel()

    fun getTopContainer():FrameLayout?

    fun getContainer(): ZoomLayout?
}

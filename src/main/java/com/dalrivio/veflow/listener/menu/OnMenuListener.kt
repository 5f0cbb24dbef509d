package com.dalrivio.veflow.listener.menu

import android.widget.FrameLayout
import android.widget.LinearLayout
import com.alvaza.VirtualVideo
import com.alvaza.VirtualVideoView
import com.dalrivio.veflow.widget.ZoomLayout

/**
 * Host view and playback hooks that editing menus use; editorVideo and editorView may be null, so
 * callers must handle their absence.
 */
interface OnMenuListener {

    val topFragmentContainer: FrameLayout

    val topContainer: FrameLayout

    val bottomContainer: FrameLayout

    val editorVideo: VirtualVideo?

    val editorView: VirtualVideoView?

    val playContainer: LinearLayout

    val container: ZoomLayout

    fun onVideoPause()

    fun onVideoStart()

    fun onCancel()
}

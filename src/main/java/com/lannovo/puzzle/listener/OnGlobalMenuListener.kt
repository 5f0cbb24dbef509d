/*
 * Gives a menu the editor video, its view and the frame and zoom containers it works in, all
 * nullable, plus a cancel callback.
 */
package com.lannovo.puzzle.listener

import android.widget.FrameLayout
import com.lannovo.puzzle.widget.ZoomLayout
import com.alvaza.VirtualVideo
import com.alvaza.VirtualVideoView

interface OnGlobalMenuListener {

    val editorVideo: VirtualVideo?
    val editorView: VirtualVideoView?
    val topFragmentContainer: FrameLayout?
    fun onCancel()

    val topContainer: FrameLayout?

    val container: ZoomLayout?
}

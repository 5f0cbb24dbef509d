/*
 * Gives a menu nullable access to the editor video and its view, plus cancel.
 */
package com.lannovo.puzzle.listener

import com.alvaza.VirtualVideo
import com.alvaza.VirtualVideoView

interface OnNinePicMenuListener {

    val editorVideo: VirtualVideo?
    val editorView: VirtualVideoView?

    fun onCancel()
}

/*
 * Supplies the editor video and its view, either of which may be null.
 */
package com.lannovo.puzzle.listener

import com.alvaza.VirtualVideo
import com.alvaza.VirtualVideoView

interface OnPuzzleListener {
    fun getEditorVideo(): VirtualVideo?
    fun getEditorView(): VirtualVideoView?
}

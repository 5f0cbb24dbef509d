/*
 * Wraps a ProjectDraft as a function of VirtualVideo, so each call passes that video and the
 * stored draft to DataManager.loadShort.
 */
package com.lannovo.puzzle.ui.fragment.subtitle

import com.lannovo.puzzle.bean.ProjectDraft
import com.lannovo.puzzle.manager.DataManager
import com.alvaza.VirtualVideo

class LoadShortAction(private val onCopy: ProjectDraft) : (VirtualVideo) -> Unit {
    override fun invoke(virtualVideo: VirtualVideo) {
        DataManager.loadShort(virtualVideo, onCopy)
    }
}

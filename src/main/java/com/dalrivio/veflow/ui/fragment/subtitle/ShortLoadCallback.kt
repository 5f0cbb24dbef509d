/*
 * A function object that, given a VirtualVideo, passes it with the held draft to
 * DataManager.loadShort.
 */
package com.dalrivio.veflow.ui.fragment.subtitle

import com.alvaza.VirtualVideo
import com.dalrivio.veflow.bean.ProjectDraft
import com.dalrivio.veflow.manager.DataManager

internal class ShortLoadCallback(private val onCopy: ProjectDraft) :
    (VirtualVideo) -> Unit {

    override fun invoke(virtualVideo: VirtualVideo) {
        DataManager.loadShort(virtualVideo, onCopy)
    }

}

/*
 * Prepares a VirtualVideo for export by loading the draft's content into it, then adding a
 * watermark when the export and SDK settings both ask for one. It always returns true.
 */
package com.lannovo.puzzle.ui.activity

import com.lannovo.puzzle.bean.ProjectDraft
import com.lannovo.puzzle.entry.PuzzleConfig
import com.lannovo.puzzle.manager.DataManager
import com.alvaza.VirtualVideo
import com.alvaza.models.Watermark
import com.dalrivio.common.bean.ExportConfig

private class ExportPathLoader(
    private val onCopy: ProjectDraft,
    private val info: ExportConfig,
    private val sdkConfig: PuzzleConfig
) : (VirtualVideo) -> Boolean {
    override fun invoke(virtualVideo: VirtualVideo): Boolean {
        DataManager.loadShort(virtualVideo, onCopy)
        // All three checks must pass; an empty watermarkPath skips the watermark even when both
        // flags are on.
        if (info.watermark
            && sdkConfig.enabledWatermark
            && sdkConfig.watermarkPath != ""
        ) {
            val watermark = Watermark(sdkConfig.watermarkPath)
            watermark.gravity = sdkConfig.watermarkGravity
            watermark.setXAdj(sdkConfig.watermarkAdjX.toFloat())
            watermark.setYAdj(sdkConfig.watermarkAdjY.toFloat())
            virtualVideo.setWatermark(watermark)
        }
        return true
    }
}

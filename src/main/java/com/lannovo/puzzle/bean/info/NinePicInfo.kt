/*
 * Wraps network material data and resolves its local file path once, at construction, from
 * networkData.file.
 */
package com.lannovo.puzzle.bean.info

import com.lannovo.puzzle.bean.NetworkData
import com.lannovo.puzzle.utils.PuzzlePathUtils

class NinePicInfo(var networkData: NetworkData) {

    var localPath: String? = PuzzlePathUtils.getMaterialPath(networkData.file)

    /**
     * The copy keeps the current localPath instead of resolving it again.
     */
    fun onCopy(): NinePicInfo {
        val ninePicInfo = NinePicInfo(networkData)
        ninePicInfo.localPath = localPath
        return ninePicInfo
    }
}

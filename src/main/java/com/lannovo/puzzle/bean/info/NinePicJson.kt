/*
 * Builds an inverted MaskMaterial from a NinePicInfo's data and local path, taking its shape from
 * this object's localPath joined with path.
 */
package com.lannovo.puzzle.bean.info

import com.lannovo.puzzle.bean.material.MaskMaterial
import com.lannovo.puzzle.utils.PuzzlePathUtils

class NinePicJson {
    var localPath: String? = null
    var path: String? = null

    fun getMaskObject(mask: NinePicInfo): MaskMaterial {
        val material = MaskMaterial(mask.networkData)
        material.localPath = mask.localPath
        material.setShape(PuzzlePathUtils.getFilePath(localPath, path)!!)
        material.size[1f] = 1f
        material.invert = true
        return material
    }
}

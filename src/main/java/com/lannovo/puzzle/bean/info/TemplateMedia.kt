/*
 * Wraps a collage material for template editing. It adds an optional file size label and a locked
 * or replaceable state.
 */
package com.lannovo.puzzle.bean.info

import android.graphics.RectF
import com.lannovo.puzzle.bean.info.template.AreaInfo
import com.lannovo.puzzle.bean.material.CollageMaterial
import com.lannovo.puzzle.bean.type.TemplateMediaType

data class TemplateMedia(
    val collageInfo: CollageMaterial,
    var fileSize: String? = null,
    var type: TemplateMediaType = TemplateMediaType.LOCKING
) {

    /**
     * With fileSize "2MB" and 1080 by 1920 media this gives "2MB 1080*1920". With a null fileSize
     * it falls back to "1080*1920".
     */
    fun getSizeDesc(): String {
        return if (fileSize != null) {
            fileSize + " " + collageInfo.mediaObject.width + "*" + collageInfo.mediaObject.height
        } else {
            null
        } ?: (collageInfo.mediaObject.width.toString() + "*" + collageInfo.mediaObject.height)
    }

    fun isLocking(): Boolean {
        return type == TemplateMediaType.LOCKING
    }

    fun setLocking(locking: Boolean) {
        type = if (locking) {
            TemplateMediaType.LOCKING
        } else {
            TemplateMediaType.REPLACE
        }
    }

    /**
     * Rebuilt on each read. The RectF copy keeps edits to the area's rectangle from reaching the
     * media's showRectF.
     */
    val areaInfo: AreaInfo get() {
        return AreaInfo(RectF(collageInfo.mediaObject.showRectF), collageInfo.mediaObject.showAngle, collageInfo.markId).apply {
            maskInfo = collageInfo.maskInfo
            filterInfo = collageInfo.filterInfo
            level = collageInfo.level
        }
    }

}

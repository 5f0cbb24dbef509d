/*
 * Lets a drag handler ask for an optional area bound and whether an area's media already exists.
 */
package com.lannovo.puzzle.listener

import android.graphics.RectF
import com.lannovo.puzzle.bean.info.template.AreaInfo

interface OnExtDragListener {
    /**
     * 限制显示区域
     */
    fun limitShowArea(): RectF?

    /**
     *判断是是否已经存在该文件
     */
    fun isExitMedia(info: AreaInfo):Boolean
}

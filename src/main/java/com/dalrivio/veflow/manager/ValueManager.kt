/*
 * Shared constants for durations, ids, config and cover file names, and action and export
 * parameter keys. It also holds mutable, process-wide preview and menu sizes.
 */
package com.dalrivio.veflow.manager

/**
 *
 * @ Description: 配置
 */

object ValueManager {
    /** 默认的时间 */
    const val DEFAULT_DURATION = 6.0f
    /** 默认的项目ID */
    const val DEFAULT_ID = "0"
    /** 本地导入项目ID */
    const val DEFAULT_LOCAL = "-30"

    /** 作者ID */
    const val AUTHOR_EXAMPLE = "1"

    const val CONFIG = "config.json"
    const val COVER = "cover.jpg"

    const val ACTION_INPUT = "action_input"
    const val ACTION_EXPORT = "action_export"
    //存储导出参数是否自定义 比例或者分辨率。
    const val PARAM_EXPORT_MIN_SIDE = "param_export_min_side"
    const val PARAM_EXPORT_WATERMARK = "param_export_watermark"

    var menuIconSize = 40

    const val JSON_WIDTH = 640f
    const val JSON_HEIGHT = 360f
    var previewWidth = 640f
    var previewHeight = 640f
    var previewAsp = 1f

    /**
     * Non-positive sizes are ignored and the previous values are kept. For example, 1280×720 sets
     * previewAsp to about 1.778.
     */
    fun setPreviewSize(w: Float, h: Float) {
        if (w > 0 && h > 0) {
            previewWidth = w
            previewHeight = h
            previewAsp = w / h
        }
    }

    const val TOLERANCE_SCOPE = 0.001f

}

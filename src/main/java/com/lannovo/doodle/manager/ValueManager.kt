/*
 * Holds shared preview dimensions, string keys and file names, and supplies the default line-art
 * doodle. getDefaultDoodle copies two bundled PNGs to asset paths when either is missing.
 * getDefaultScene wraps the first of them in a new Scene, using the context from DoodleSdkInit.
 */
package com.lannovo.doodle.manager

import android.content.Context

import com.lannovo.doodle.entry.DoodleSdkInit
import com.lannovo.doodle.utils.DoodlePathUtils
import com.alvaza.VirtualVideo
import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.exception.InvalidArgumentException
import com.alvaza.models.Scene

object ValueManager {
    var previewWidth = 640f
    var previewHeight = 640f
    var previewAsp = 1f

    fun setPreviewSize(w: Float, h: Float) {
        previewWidth = w
        previewHeight = h
        // previewAsp is width over height, e.g. 1280 by 720 gives about 1.78; an h of 0 gives
        // Infinity or NaN rather than an exception.
        previewAsp = w / h
    }

    const val DEFAULT_ID = "0"
    const val PARAM_EXPORT_WATERMARK = "param_export_watermark"
    const val PARAM_EXPORT_MIN_SIDE = "param_export_min_side"
    const val ACTION_EXPORT = "action_export"
    const val AUTHOR_EXAMPLE = "1"
    const val CONFIG = "config.json"
    const val COVER = "cover.jpg"
    const val LINE_ART = "lineArt.jpg"
    const val TOLERANCE_SCOPE = 0.001f

    //线稿图   doodle
    fun getDefaultDoodle(context: Context): Array<String?> {
        val doodle = DoodlePathUtils.getAssetPath("doodle", ".png")
        val bg = DoodlePathUtils.getAssetPath("doodleBg", ".png")
        // If either file is missing, both assets are copied, not only the missing one.
        if (!FileUtils.isExist(doodle) || !FileUtils.isExist(bg)) {
            CoreUtils.assetRes2File(context.assets, "doodle.png", doodle)
            CoreUtils.assetRes2File(context.assets, "doodleBg.png", bg)
        }
        return arrayOf(doodle, bg)
    }

    //offset 0默认素材文件传入
    @Throws(InvalidArgumentException::class)
    fun getDefaultScene(): Scene {
        val scene = VirtualVideo.createScene()
        // Index 0 is the doodle path; the background path is not used here.
        scene.addMedia(getDefaultDoodle(DoodleSdkInit.context)[0])
        return scene
    }
}

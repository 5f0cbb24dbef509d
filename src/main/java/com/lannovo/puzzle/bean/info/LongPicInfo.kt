/*
 * Describes one picture in a long image: its source path, a crop rectangle in thumbnail pixels and
 * an optional thumbnail. setCrop turns fractional crop bounds into thumbnail pixels, getCrop and
 * getAsp read them back, and getMediaObject passes the crop to a MediaObject. The aspect ratios
 * fall back to the thumbnail, or to 1.0, when no crop or image size is known.
 */
package com.lannovo.puzzle.bean.info

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF

import com.lannovo.puzzle.utils.PuzzleUtils
import com.alvaza.models.MediaObject
import com.dalrivio.common.helper.log

/**
 * 长图中的单张图片信息
 */
class LongPicInfo(val path: String, val showRectF: RectF, var thumb: Bitmap? = null) {
    /**
     * 原始图片宽高比
     */
    val originalAsp: Float get() {
        // Uses the thumbnail's pixel size and reads the file's size only when no thumbnail is set;
        // an empty size gives 1.0, and a 4000x3000 picture gives 1.333.
        val w: Float
        val h: Float
        val bitmap: Bitmap? = thumb
        if (null == bitmap) {
            val rect = PuzzleUtils.getPictureSize(path)
            if (rect.isEmpty) {
                return 1.0f
            }
            w = rect.width()
            h = rect.height()
        } else {
            w = bitmap.width.toFloat()
            h = bitmap.height.toFloat()
        }
        return w / h
    }

    /**
     * 图片显示宽高比
     */
    @get:JvmName("asp") val asp: Float get() = getAsp()
    /**
     * The JvmName on the property getter avoids a JVM signature clash with this explicit function.
     * With no crop it uses the thumbnail ratio, or 1.0 without a thumbnail, and otherwise it uses
     * the crop's ratio.
     */
    fun getAsp(): Float {
        return if (showRectF.isEmpty) {
            thumb?.run {
                width.toFloat() / height
            } ?: 1.0f
        } else {
            val wh = showRectF
            wh.width() / wh.height()
        }
    }

    /**
     * 裁剪区域
     */
    fun setCrop(cropRatio: RectF) {
        // Bounds outside 0..1 or a missing thumbnail leave the crop unchanged; a 200x100 thumbnail
        // with crop 0.25,0,0.75,1 gives 50,0,150,100.
        if (cropRatio.left >= 0 && cropRatio.right <= 1.0f && cropRatio.top >= 0 && cropRatio.bottom <= 1.0f) {
            val b = this.thumb
            if (b != null) {
                showRectF.set(
                    cropRatio.left * b.width,
                    cropRatio.top * b.height,
                    cropRatio.right * b.width,
                    cropRatio.bottom * b.height
                )
            }

        }
    }

    /**
     * 裁剪区域
     */
    fun getCrop(cropRatio: Rect) {
        // Writes into the caller's Rect, truncating to ints, and gives an all-zero rect when there
        // is no crop.
        if (showRectF.isEmpty) {
            cropRatio.set(0, 0, 0, 0)
        } else {
            cropRatio.set(
                showRectF.left.toInt(),
                showRectF.top.toInt(),
                showRectF.right.toInt(),
                showRectF.bottom.toInt()
            )
        }
    }


    @get:JvmName("mediaObject") val mediaObject: MediaObject? get() = getMediaObject()
    fun getMediaObject(): MediaObject? {
        return try {
            // Builds a new MediaObject on each call and sets the clip only when a crop exists; any
            // exception is logged and turned into null.
            var obj: MediaObject? = MediaObject(path)
            if (!showRectF.isEmpty) {
                obj?.clipRectF = showRectF
            }
            obj
        } catch (e: Exception) {
            e.log()
            null
        }
    }
}

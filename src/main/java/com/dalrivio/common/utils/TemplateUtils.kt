/*
 * Holds result and error codes and converts rectangles, points, sizes and colors to and from
 * JSONObject. The shared keys below keep each writer and its reader in agreement. Every reader
 * accepts a null object and returns an empty or transparent value.
 */
package com.dalrivio.common.utils

import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.util.SizeF
import org.json.JSONObject
import kotlin.math.roundToInt

object TemplateUtils {

    /**
     * SUCCESS_CODE and FAIL_CODE are the status values carried in ResultInfo; the share methods
     * use FAIL_CODE with the message "path error".
     */
    const val SUCCESS_CODE = 100
    const val FAIL_CODE = 101

    const val ERROR_CODE_MEDIA: Int = 1001 //媒体相关错误
    const val ERROR_CODE_FILTER: Int = 1002 //滤镜特效 错误
    const val ERROR_CODE_EFFECT: Int = 1003 //贴纸特效 错误
    const val ERROR_CODE_STICKER: Int = 1004 //贴纸 错误
    const val ERROR_CODE_SUBTITLE: Int = 1005 //字幕特效 错误
    const val ERROR_CODE_SUBTITLE_TEMPLATE: Int = 1006 //字幕模板 错误
    const val ERROR_CODE_MUSIC: Int = 1007 //配乐 错误
    const val ERROR_CODE_COLLAGE: Int = 1008 //画中画 错误
    const val ERROR_CODE_TONING: Int = 1009 //调节 错误
    const val ERROR_CODE_MOSAIC: Int = 1010 //马赛克 错误
    const val ERROR_CODE_FILTER_LIQUIFY: Int = 1011 //美型 错误
    const val ERROR_CODE_PARTICLE: Int = 1012 //粒子 错误
    const val ERROR_CODE_DOODLE: Int = 1013 //画笔 错误
    const val ERROR_CODE_TEMPLATE: Int = 1014 //模板 错误

    /**
     * Rectangles, sizes and points share the width, height, x and y keys, so json2Size and
     * json2PointF can both read an object written by rectF2Json.
     */
    const val KEY_SIZE_WIDTH = "width"
    const val KEY_SIZE_HEIGHT = "height"
    private const val KEY_RED = "red"
    private const val KEY_GREEN = "green"
    private const val KEY_BLUE = "blue"
    private const val KEY_ALPHA = "alpha"
    const val KEY_ORIGIN_X = "x"
    const val KEY_ORIGIN_Y = "y"

    /**
     * Color channels are stored as fractions of this maximum, in the range 0 to 1.
     */
    private const val COLOR_MAX = 255

    fun rectF2Json(rectF: RectF): JSONObject {
        return JSONObject().apply {
            // A rectangle is stored as its size plus its top-left origin, and json2RectF rebuilds
            // the right and bottom edges by adding. So RectF(10, 20, 110, 70) becomes width 100,
            // height 50, x 10, y 20 and reads back unchanged.
            put(KEY_SIZE_WIDTH, rectF.width())
            put(KEY_SIZE_HEIGHT, rectF.height())
            put(KEY_ORIGIN_X, rectF.left)
            put(KEY_ORIGIN_Y, rectF.top)
        }
    }

    fun json2RectF(json: JSONObject?): RectF {
        json ?: return RectF()
        // optDouble gives NaN for a missing key, so an object lacking one of these keys yields a
        // rectangle with NaN edges rather than zero; the point, size and color readers behave the
        // same way.
        val width = json.optDouble(KEY_SIZE_WIDTH).toFloat()
        val height = json.optDouble(KEY_SIZE_HEIGHT).toFloat()
        val left = json.optDouble(KEY_ORIGIN_X).toFloat()
        val top = json.optDouble(KEY_ORIGIN_Y).toFloat()
        return RectF(left, top, left + width, top + height)
    }

    fun pointF2Json(pointF: PointF): JSONObject {
        return pointF2Json(pointF.x,pointF.y)
    }
    fun pointF2Json(x: Float,y:Float): JSONObject {
        return JSONObject().apply {
            put(KEY_ORIGIN_X, x)
            put(KEY_ORIGIN_Y, y)
        }
    }
    fun json2PointF(json: JSONObject?): PointF {
        json ?: return PointF()
        val x = json.optDouble(KEY_ORIGIN_X).toFloat()
        val y = json.optDouble(KEY_ORIGIN_Y).toFloat()
        return PointF(x, y)
    }

    fun size2Json(width: Float, height: Float): JSONObject {
        return JSONObject().apply {
            put(KEY_SIZE_WIDTH, width)
            put(KEY_SIZE_HEIGHT, height)
        }
    }

    fun json2Size(json: JSONObject?): SizeF {
        json ?: return SizeF(0F, 0F)
        val width = json.optDouble(KEY_SIZE_WIDTH).toFloat()
        val height = json.optDouble(KEY_SIZE_HEIGHT).toFloat()
        return SizeF(width, height)
    }

    fun color2Json(color: Int): JSONObject {
        return JSONObject().apply {
            // Each channel is divided by 255: 0x80FF0000 becomes red 1.0, green 0, blue 0 and
            // alpha 128/255, about 0.502.
            put(KEY_RED, Color.red(color) * 1.0f / COLOR_MAX)
            put(KEY_GREEN, Color.green(color) * 1.0f / COLOR_MAX)
            put(KEY_BLUE, Color.blue(color) * 1.0f / COLOR_MAX)
            put(KEY_ALPHA, Color.alpha(color) * 1.0f / COLOR_MAX)
        }
    }

    fun json2Color(json: JSONObject?): Int {
        json ?: return Color.TRANSPARENT
        val red = json.optDouble(KEY_RED).toFloat()
        val green = json.optDouble(KEY_GREEN).toFloat()
        val blue = json.optDouble(KEY_BLUE).toFloat()
        val alpha = json.optDouble(KEY_ALPHA).toFloat()
        // Scaling back and rounding restores the integer: 0.502 times 255 is about 128.01, which
        // rounds to 128. A missing key gives NaN, and roundToInt throws on NaN.
        return Color.argb(
            (alpha * COLOR_MAX).roundToInt(),
            (red * COLOR_MAX).roundToInt(),
            (green * COLOR_MAX).roundToInt(),
            (blue * COLOR_MAX).roundToInt()
        )
    }

}

/*
 * Describes one area of a template, with edges as fractions of the canvas that are scaled to
 * pixels on demand. The area also carries a rotation angle, a mask id, optional mask and filter
 * materials, an inner border and a level. It can be written to template or draft JSON and rebuilt
 * by readAreaInfo, and its material files can be moved. Only the rectangle, angle and mask id pass
 * through a Parcel.
 */
package com.lannovo.puzzle.bean.info.template

import android.graphics.Matrix
import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable

import com.lannovo.puzzle.bean.material.FilterMaterial
import com.lannovo.puzzle.bean.material.MaskMaterial
import com.dalrivio.common.utils.CommonUtils

import org.json.JSONObject

/**
 * Equality, hashCode and copy use only showRectF, angle and maskId, because the other properties
 * are declared outside the primary constructor.
 */
data class AreaInfo(
    val showRectF: RectF,
    val angle: Int,
    val maskId: String,
) : Parcelable {
    /**
     * Optional materials; when null they are left out of the JSON and skipped by the file moves.
     */
    var maskInfo: MaskMaterial? = null
    var filterInfo: FilterMaterial? = null

    /**
     * Stored as absolute left/top/right/bottom edges, not as x/y/width/height like the area
     * itself.
     */
    var innerBorder: RectF? = null

    var level: Int = 0

    /**
     * Every secondary constructor ends with angle 0 unless given, and a new id from
     * CommonUtils.getRandomId().
     */
    constructor(l: Float, t: Float, r: Float, b: Float) : this(RectF(l, t, r, b), 0)
    constructor(rectF: RectF) : this(rectF, 0)
    constructor(rectF: RectF, angle: Int) : this(rectF, angle, CommonUtils.getRandomId())

    /**
     * Returns a fresh RectF on each read, so callers can change it without touching showRectF.
     */
    val rectF: RectF get() = RectF(showRectF)

    /**
     * Scales the fractions to pixels, e.g. w=1000, h=500 and (0.1, 0.2, 0.5, 0.6) give (100, 100,
     * 500, 300).
     */
    fun getRectF(w: Int, h: Int) = RectF(
        showRectF.left * w,
        showRectF.top * h,
        showRectF.right * w,
        showRectF.bottom * h
    )

    /**
     * Gives the same result as getRectF but writes it into the caller's RectF instead of
     * allocating one.
     */
    fun dataRectF(w: Int, h: Int, rectF: RectF) {
        rectF.set(
            showRectF.left * w,
            showRectF.top * h,
            showRectF.right * w,
            showRectF.bottom * h
        )
    }

    /**
     * Smallest gap between the area and any edge of the unit square, e.g. left 0.1, right 0.8, top
     * 0.05, bottom 0.9 give 0.05; the result is negative if the area sticks out.
     */
    fun minValue(): Float {
        return Math.min(
            Math.min(showRectF.left, 1 - showRectF.right),
            Math.min(showRectF.top, 1 - showRectF.bottom)
        )
    }

    /**
     * x and y are compared directly with showRectF, so they must be in the same fractional space.
     */
    fun isClick(x: Float, y: Float): Boolean {
        // rotate the point back by the area's angle before the hit test
        val matrix = Matrix()
        val points = floatArrayOf(x, y)
        matrix.postRotate(
            -angle.toFloat(),
            showRectF.centerX(),
            showRectF.centerY()
        )
        // mapPoints overwrites the array in place, so points now holds the unrotated coordinates.
        matrix.mapPoints(points)

        return showRectF.contains(points[0], points[1])
    }

    /**
     * Mask, filter and inner border are copied deeply so they can be edited separately, but the
     * copy shares this showRectF instance.
     */
    fun onCopy(): AreaInfo {
        return copy(showRectF, angle, maskId).also {
            it.maskInfo = maskInfo?.onCopy()
            it.filterInfo = filterInfo?.onCopy()
            innerBorder?.let { innerBorder -> it.innerBorder = RectF(innerBorder) }
        }
    }

    //======================================= 配置文件 ====================================================================

    fun toTemplateJson(): JSONObject {
        // Writes the size and top-left corner rather than the right and bottom edges; readAreaInfo
        // adds them back together.
        return JSONObject().apply {
            put("width", showRectF.width())
            put("height", showRectF.height())
            put("x", showRectF.left)
            put("y", showRectF.top)
            put(KEY_ANGLE, angle)
            put(KEY_MASK_ID, maskId)
            put(KEY_LEVEL, level)

            // Keys for absent materials or border are omitted entirely, not written as null.
            maskInfo?.let { mask -> put(KEY_MASK_MATERIAL, mask.toTemplateJson()) }
            filterInfo?.let { filter -> put(KEY_FILTER, filter.toTemplateJson()) }

            innerBorder?.let {
                val json = JSONObject().apply {
                    put(KEY_LEFT, it.left)
                    put(KEY_TOP, it.top)
                    put(KEY_RIGHT, it.right)
                    put(KEY_BOTTOM, it.bottom)
                }
                put(KEY_INNER_BORDER, json)
            }
        }
    }

    fun toDraftJson(): JSONObject {
        // Same layout as the template JSON; only the mask and filter use their draft serializers.
        return JSONObject().apply {
            put("width", showRectF.width())
            put("height", showRectF.height())
            put("x", showRectF.left)
            put("y", showRectF.top)
            put(KEY_ANGLE, angle)
            put(KEY_MASK_ID, maskId)
            put(KEY_LEVEL, level)

            maskInfo?.let { mask -> put(KEY_MASK_MATERIAL, mask.toDraftJson()) }
            filterInfo?.let { filter -> put(KEY_FILTER, filter.toDraftJson()) }

            innerBorder?.let {
                val json = JSONObject().apply {
                    put(KEY_LEFT, it.left)
                    put(KEY_TOP, it.top)
                    put(KEY_RIGHT, it.right)
                    put(KEY_BOTTOM, it.bottom)
                }
                put(KEY_INNER_BORDER, json)
            }
        }
    }

    fun moveFile(rootPath: String, subdirectory: String): Boolean {
        // A missing material counts as success; because && short-circuits, the mask is not moved
        // if the filter move fails. Filters always go to "Filter".
        return (filterInfo?.moveFile(rootPath, "Filter") ?: true)
                && (maskInfo?.moveFile(rootPath, subdirectory) ?: true)
    }

    fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        // Mirrors moveFile for drafts, with the same short-circuit order.
        return (filterInfo?.moveDraft(rootPath, "Filter") ?: true)
                && (maskInfo?.moveDraft(rootPath, subdirectory) ?: true)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The write order must match the read order in createFromParcel.
        out.writeParcelable(showRectF, flags)
        out.writeInt(angle)
        out.writeString(maskId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AreaInfo> = object : Parcelable.Creator<AreaInfo> {
            override fun createFromParcel(source: Parcel): AreaInfo {
                // The !! calls throw if the rectangle or mask id was written as null.
                return AreaInfo(
                    source.readParcelable<RectF>(AreaInfo::class.java.classLoader)!!,
                    source.readInt(),
                    source.readString()!!
                )
            }

            override fun newArray(size: Int): Array<AreaInfo?> {
                return arrayOfNulls(size)
            }
        }

        private const val KEY_LEFT = "left"
        private const val KEY_TOP = "top"
        private const val KEY_RIGHT = "right"
        private const val KEY_BOTTOM = "bottom"

        private const val KEY_ANGLE = "angle"
        private const val KEY_MASK_ID = "maskId"
        private const val KEY_MASK_MATERIAL = "maskInfo"
        private const val KEY_INNER_BORDER = "innerBorder"

        private const val KEY_LEVEL = "level"

        private const val KEY_FILTER = "filter"

        fun readAreaInfo(rootPath: String, json: JSONObject): AreaInfo {
            // optDouble yields NaN for a missing key, so an absent size or position gives a NaN
            // rectangle; e.g. x 0.1 and width 0.3 give left 0.1 and right 0.4.
            val width = json.optDouble("width").toFloat()
            val height = json.optDouble("height").toFloat()
            val left = json.optDouble("x").toFloat()
            val top = json.optDouble("y").toFloat()

            val showRectF = RectF(left, top, left + width, top + height)

            // A missing angle becomes 0.
            val angle = json.optInt(KEY_ANGLE)
            val maskId = json.optString(KEY_MASK_ID)

            return AreaInfo(showRectF, angle, maskId).also {
                json.optJSONObject(KEY_MASK_MATERIAL)?.let { jsonMask ->
                    it.maskInfo = MaskMaterial.readTemplateJson(rootPath, jsonMask)
                }
                json.optJSONObject(KEY_FILTER)?.let { jsonFilter ->
                    it.filterInfo = FilterMaterial.readTemplateJson(rootPath, jsonFilter)
                }
                // Border edges are read as absolute values, matching how the serializers write
                // them.
                json.optJSONObject(KEY_INNER_BORDER)?.let { jsonBorder ->
                    val leftBorder = jsonBorder.optDouble(KEY_LEFT).toFloat()
                    val topBorder = jsonBorder.optDouble(KEY_TOP).toFloat()
                    val rightBorder = jsonBorder.optDouble(KEY_RIGHT).toFloat()
                    val bottomBorder = jsonBorder.optDouble(KEY_BOTTOM).toFloat()

                    it.innerBorder = RectF(leftBorder, topBorder, rightBorder, bottomBorder)
                }
                it.level = json.optInt(KEY_LEVEL)
            }
        }
    }
}

/*
 * Holds a rectangle in coordinates relative to a width and height.
 */
package com.lannovo.puzzle.bean.info

import android.graphics.RectF
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Area(val x: Float, val y: Float, val width: Float, val height: Float) : Parcelable {

    /**
     * Scales by the pixel size, e.g. x=0.25, width=0.5, w=400 gives left 100 and right 300; y and
     * height scale by h.
     */
    fun global(rectF: RectF, w: Int, h: Int) {
        rectF.set(x * w, y * h, (x + width) * w, (y + height) * h)
    }

}

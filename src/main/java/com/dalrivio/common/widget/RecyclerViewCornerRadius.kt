package com.dalrivio.common.widget

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import androidx.recyclerview.widget.RecyclerView

/** Clips a RecyclerView's drawing to a rect with its own radius (pixels) per corner. */
class RecyclerViewCornerRadius(private val recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {

    private val mPath = Path()
    private val mRect = RectF()
    private var mRadii = FloatArray(8)

    fun setCornerRadius(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int) {
        mRadii = floatArrayOf(
            topLeft.toFloat(), topLeft.toFloat(), topRight.toFloat(), topRight.toFloat(),
            bottomRight.toFloat(), bottomRight.toFloat(), bottomLeft.toFloat(), bottomLeft.toFloat()
        )
        recyclerView.invalidate()
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        mRect.set(0f, 0f, parent.width.toFloat(), parent.height.toFloat())
        mPath.reset()
        mPath.addRoundRect(mRect, mRadii, Path.Direction.CW)
        c.clipPath(mPath)
    }
}

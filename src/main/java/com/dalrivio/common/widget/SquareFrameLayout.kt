package com.dalrivio.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/** A frame as tall as it is wide, or of the width / height ratio set by setAspectRatio. */
class SquareFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private var aspectRatio = 1f

    /** Width divided by height: 0.75 makes a frame 3 wide by 4 tall. */
    fun setAspectRatio(ratio: Float) {
        if (ratio > 0 && ratio != aspectRatio) {
            aspectRatio = ratio
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (aspectRatio == 1f) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec)
            return
        }
        val height = (View.MeasureSpec.getSize(widthMeasureSpec) / aspectRatio).toInt()
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    }
}

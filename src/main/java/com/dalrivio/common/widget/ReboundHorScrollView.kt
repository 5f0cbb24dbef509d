package com.dalrivio.common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

/** A horizontal menu scroller without an edge glow. */
class ReboundHorScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {
    init {
        overScrollMode = OVER_SCROLL_NEVER
        isHorizontalScrollBarEnabled = false
    }
}

package com.dalrivio.common.widget.loading

import android.content.Context
import android.util.AttributeSet

/**
 * Adds no behaviour of its own; everything is inherited from the lannovo loading view.
 */
class CustomLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : com.lannovo.widget.loading.CustomLoadingView(context, attrs, defStyleAttr)

package com.dalrivio.common.widget.loading

import android.content.Context
import android.util.AttributeSet

/**
 * Adds no behaviour of its own; everything is inherited from the lannovo loading view.
 */
class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : com.lannovo.widget.loading.LoadingView(context, attrs, defStyleAttr)

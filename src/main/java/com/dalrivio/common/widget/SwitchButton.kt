package com.dalrivio.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/** An on/off switch. */
class SwitchButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwitchCompat(context, attrs) {

    /** Whether the switch casts a shadow. */
    var shadowEffect: Boolean = true
        set(value) {
            field = value
            elevation = if (value) resources.displayMetrics.density * 2 else 0f
        }

    /** Whether a change of state is animated. */
    var enableEffect: Boolean = true

    /** Flips the state, animated when [animate] and the effect is enabled. */
    fun toggle(animate: Boolean) {
        toggle()
        if (!animate || !enableEffect) {
            jumpDrawablesToCurrentState()
        }
    }
}

/*
 * Builds its view in code from a Builder: one full-width row per option, stacked vertically, in a
 * dialog pinned to the bottom of the window. A tap on a row passes that row's position in the
 * options list to the listener. The tap does not close the dialog, so the listener dismisses it if
 * needed.
 */
package com.dalrivio.common.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dalrivio.common.utils.CommonUtils

/**
 * A bottom list of options (text with an icon); a tap reports the option's index.
 */
class SelectDialog private constructor(context: Context, builder: Builder) : Dialog(context) {

    data class SelectOption(val text: String, val icon: Drawable?)

    interface OnClickSelectListener {
        fun onSelect(index: Int)
    }

    init {
        val padding = CommonUtils.dip2px(16f)
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        builder.options.forEachIndexed { index, option ->
            root.addView(TextView(context).apply {
                text = option.text
                gravity = Gravity.CENTER_VERTICAL
                setPadding(padding, padding, padding, padding)
                compoundDrawablePadding = padding / 2
                // setCompoundDrawables draws the icon with its current bounds, so an icon needs
                // setBounds before it is passed in; a null icon leaves the row without one.
                setCompoundDrawables(option.icon, null, null, null)
                // builder.listener is read at tap time, so setListener after create still takes
                // effect, while the options are read only once here.
                setOnClickListener { builder.listener?.onSelect(index) }
            }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        setContentView(root)
        setCancelable(builder.cancelable)
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside)
        window?.setGravity(Gravity.BOTTOM)
    }

    class Builder(private val context: Context) {
        internal var options: List<SelectOption> = emptyList()
        internal var cancelable = true
        internal var canceledOnTouchOutside = true
        internal var listener: OnClickSelectListener? = null

        fun setOption(options: List<SelectOption>) = apply { this.options = options }
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { canceledOnTouchOutside = cancel }
        fun setListener(listener: OnClickSelectListener?) = apply { this.listener = listener }
        fun create() = SelectDialog(context, this)
    }
}

/*
 * Builds a focusable popup with a row of text labels on a translucent black background, highlights
 * the checked index, and reports the tapped index before dismissing.
 */
package com.dalrivio.camera.ui.lite.popwind

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/** A small popup under a menu button listing choices; the chosen index goes to onChoose. */
internal fun showChoices(activity: Activity, anchor: View, labels: List<String>, checked: Int, onChoose: (Int) -> Unit) {
    val root = LinearLayout(activity).apply {
        orientation = LinearLayout.HORIZONTAL
        setBackgroundColor(0xCC000000.toInt())
    }
    // The last argument makes the window focusable, so it takes focus and input while it is shown.
    val popup = PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
    popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    // 10 dp in pixels: at density 3 the padding is 30 px.
    val padding = (10 * activity.resources.displayMetrics.density).toInt()
    labels.forEachIndexed { index, label ->
        root.addView(TextView(activity).apply {
            text = label
            setPadding(padding, padding, padding, padding)
            // A checked index out of range, such as -1, leaves every label white.
            setTextColor(if (index == checked) Color.YELLOW else Color.WHITE)
            setOnClickListener {
                onChoose(index)
                popup.dismiss()
            }
        })
    }
    popup.showAsDropDown(anchor)
}

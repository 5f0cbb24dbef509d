/*
 * Data binding adapters: onNotQuickClick routes clicks through the 500 ms filter, while
 * onQuickClick sets the listener directly.
 */
package com.selledex.commondialog

import android.view.View
import androidx.databinding.BindingAdapter

@BindingAdapter("onNotQuickClick")
fun View.onNotQuickClick(onClickListener: View.OnClickListener? = null) {
    DoubleClickHelper.click(this, onClickListener)
}

@BindingAdapter("onQuickClick")
fun onQuickClick(view: View, onClickListener: View.OnClickListener? = null) {
    view.setOnClickListener(onClickListener)
}

/*
 * Data binding adapters: onNotQuickClick routes clicks through DoubleClickHelper's shared
 * throttle, while onQuickClick attaches the listener directly, unthrottled.
 */
package com.selledex.palmpuzzle.view.binding

import android.view.View
import androidx.databinding.BindingAdapter

/*
    防快速点击
*/
@BindingAdapter(value = ["onNotQuickClick"], requireAll = false)
fun View.onNotQuickClick(onClickListener: View.OnClickListener? = null) {
    DoubleClickHelper.click(this,onClickListener)
}

@BindingAdapter(value = ["onQuickClick"], requireAll = false)
fun View.onQuickClick(onClickListener: View.OnClickListener? = null) {
    this.setOnClickListener(onClickListener)
}

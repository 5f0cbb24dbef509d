/*
 * Builds its layout in code as a centred vertical column, with a spinner above a message text, so
 * no layout resource is needed. The constructor or the Builder sets the cancel behaviour and the
 * listener once; the message can be changed later through setMessage. showDialog and close check
 * isShowing first, so a second call neither shows nor dismisses again.
 */
package com.lannovo.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A progress spinner with a message. Cancelling (back key, when cancelable) reports onCancel.
 */
class LoadingDialog @JvmOverloads constructor(
    context: Context,
    message: String? = null,
    cancelable: Boolean = false,
    outsideCancelable: Boolean = false,
    private val listener: OnLoadingListener? = null
) : Dialog(context) {

    interface OnLoadingListener {
        fun onCancel()
    }

    private val mTvMessage = TextView(context)

    init {
        // 24 dp in pixels: at density 2.0 this is 48 px of padding on each side.
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            addView(ProgressBar(context))
            addView(mTvMessage)
        }
        mTvMessage.gravity = Gravity.CENTER
        setMessage(message)
        setContentView(root)
        setCancelable(cancelable)
        setCanceledOnTouchOutside(outsideCancelable)
        // Fires only when the dialog is cancelled (back key, or an outside touch when allowed),
        // not when close dismisses it.
        setOnCancelListener { this.listener?.onCancel() }
    }

    fun setMessage(message: String?) {
        // Null becomes an empty string, so the text is cleared instead of keeping an older
        // message.
        mTvMessage.text = message ?: ""
    }

    fun showDialog() {
        if (!isShowing) show()
    }

    fun close() {
        if (isShowing) dismiss()
    }

    /**
     * Collects the same options as the constructor, with the same defaults (no message, not
     * cancelable, no listener); each create call returns a new dialog.
     */
    class Builder(private val context: Context) {
        private var message: String? = null
        private var cancelable = false
        private var outsideCancelable = false
        private var listener: OnLoadingListener? = null

        fun setMessage(message: String?) = apply { this.message = message }
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { outsideCancelable = cancel }
        fun setListener(listener: OnLoadingListener?) = apply { this.listener = listener }
        fun create() = LoadingDialog(context, message, cancelable, outsideCancelable, listener)
    }
}

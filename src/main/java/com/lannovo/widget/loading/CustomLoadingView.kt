package com.lannovo.widget.loading

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A list's loading state: a spinner while loading; after loadError, the message with a retry
 * button (reloadLoading, which shows the spinner again when it returns true) and a cancel button
 * (onCancel) unless hidden.
 */
open class CustomLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnCustomLoadingListener {
        fun onCancel()
        fun reloadLoading(): Boolean
    }

    private var mListener: OnCustomLoadingListener? = null
    private val mProgress = ProgressBar(context)
    private val mErrorLayout = LinearLayout(context)
    private val mTvError = TextView(context)
    private val mBtnReload = TextView(context)
    private val mBtnCancel = TextView(context)

    init {
        addView(mProgress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        mErrorLayout.orientation = LinearLayout.VERTICAL
        mErrorLayout.gravity = Gravity.CENTER
        mErrorLayout.visibility = View.GONE
        mBtnReload.text = context.getString(android.R.string.ok)
        mBtnCancel.text = context.getString(android.R.string.cancel)
        listOf(mTvError, mBtnReload, mBtnCancel).forEach {
            it.gravity = Gravity.CENTER
            it.setTextColor(Color.GRAY)
            it.setPadding(16, 16, 16, 16)
            mErrorLayout.addView(it)
        }
        addView(mErrorLayout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        mBtnReload.setOnClickListener {
            if (mListener?.reloadLoading() == true) showLoading()
        }
        mBtnCancel.setOnClickListener { mListener?.onCancel() }
    }

    fun setListener(listener: OnCustomLoadingListener?) {
        mListener = listener
    }

    fun setHideCancel(hide: Boolean) {
        mBtnCancel.visibility = if (hide) View.GONE else View.VISIBLE
    }

    fun setBackground(color: Int) {
        setBackgroundColor(color)
    }

    fun loadError(msg: String?) {
        mTvError.text = msg ?: ""
        mProgress.visibility = View.GONE
        mErrorLayout.visibility = View.VISIBLE
    }

    fun showLoading() {
        mErrorLayout.visibility = View.GONE
        mProgress.visibility = View.VISIBLE
    }
}

/*
 * Base for panels that inflate a layout and set themselves up in init. The fragment lifecycle
 * drives the calls: onCreate runs initRegisterContract, onCreateView inflates getLayoutId without
 * attaching it, and onViewCreated calls init. The loading dialog is created on the first
 * showLoading, reused after that, and closed with the view.
 */
package com.dalrivio.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.dalrivio.common.utils.LoadingUtils
import com.lannovo.ui.dialog.LoadingDialog

/**
 * Base panel: inflates getLayoutId and runs init once the view exists. onBackPressed returns -1
 * when the panel does not consume the back press.
 */
abstract class BaseFragment : Fragment() {

    private var mLoadingDialog: LoadingDialog? = null

    abstract fun getLayoutId(): Int

    abstract fun init()

    /** Registers activity-result contracts; runs in onCreate. */
    open fun initRegisterContract() {}

    /**
     * Subclasses override this to report a consumed back press; the default never consumes it.
     */
    open fun onBackPressed(): Int = -1

    /** True while the panel is not resumed (paused, stopped or not yet shown). */
    fun isPause(): Boolean = !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Result contracts must be registered before the fragment starts, which is why this runs
        // in onCreate and not in init.
        initRegisterContract()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs for each new view, so init runs again whenever the view is recreated.
        init()
    }

    fun onToast(msg: String?) {
        // context is null once the fragment is detached, so a late toast is dropped.
        context?.let { Toast.makeText(it, msg ?: "", Toast.LENGTH_SHORT).show() }
    }

    fun onToast(@StringRes msg: Int) {
        context?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
    }

    fun showLoading(msg: String? = null, cancelable: Boolean = false, outsideCancelable: Boolean = false) {
        val ctx = context ?: return
        // One dialog per panel: later calls only update the message and show it again, and a null
        // msg keeps the current message.
        val dialog = mLoadingDialog ?: LoadingUtils.showLoading(ctx, msg ?: "", cancelable, outsideCancelable)
            .also { mLoadingDialog = it }
        msg?.let { dialog.setMessage(it) }
        dialog.showDialog()
    }

    fun hideLoading() {
        mLoadingDialog?.close()
    }

    override fun onDestroyView() {
        // Closed and dropped with the view, so the next view's first showLoading creates a new
        // dialog.
        mLoadingDialog?.close()
        mLoadingDialog = null
        super.onDestroyView()
    }
}

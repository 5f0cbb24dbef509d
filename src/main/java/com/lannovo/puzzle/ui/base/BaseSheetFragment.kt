/*
 * Base for bottom-sheet dialog fragments that inflate a given layout and hand their setup to
 * subclasses. onCreate applies the status bar and sheet style, then lets subclasses register
 * result launchers. onCreateView inflates the layout into mRoot, onViewCreated calls init(), and
 * onStart sizes and expands the sheet using getPeekHeight(). The loading dialog is created once
 * and reused for the fragment's life. Lifecycle and visibility events go to a tracking helper
 * after the framework's own handling.
 */
package com.lannovo.puzzle.ui.base

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lannovo.R
import com.lannovo.ui.dialog.LoadingDialog
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.alvaza.base.lib.utils.StatusBarUtil
import com.dalrivio.common.helper.SkinProxy
import com.dalrivio.common.utils.LoadingUtils
import com.dalrivio.common.utils.ToastUtils

/**
 * 底部对话框
 */
abstract class BaseSheetFragment(private val layoutResId: Int) : BottomSheetDialogFragment() {

    /**
     * Inflated root from onCreateView; init() runs only when this is non-null.
     */
    protected var mRoot: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setImmersiveStatusBar(requireActivity(),
            SkinProxy.isDark(requireContext()))
        // The style must be set here, before onCreateDialog builds the dialog, or the sheet does
        // not get it.
        setStyle(STYLE_NORMAL, R.style.common_sheet_dialog)

        // Called from onCreate so subclasses can register activity-result launchers while the
        // fragment is still only created, before it starts.
        initRegisterContract()
    }

    protected open fun initRegisterContract() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 加载Fragment布局文件
        mRoot = inflater.inflate(layoutResId, container, false)
        // attachToRoot is false because the dialog, not the container, attaches the returned view.
        return mRoot
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mRoot?.run {
            // 初始化Fragment所需做的工作在此完成
            init()
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    /**
     * 设置吸附高度
     */
    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        // The dialog's window only exists by onStart, so the sheet is looked up here by the
        // Material library's bottom-sheet id. Each step is skipped when the dialog, window or view
        // is missing.
        dialog?.let {
            val window = it.window
            if (window != null) {
                val sheet = window.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
                if (sheet != null) {
                    // Clears the container's default background so only the inflated layout's own
                    // background shows.
                    sheet.background = ColorDrawable(Color.TRANSPARENT)
                    val params = sheet.layoutParams
                    // The state is set to expanded on every onStart, so the sheet shows expanded
                    // again each time the fragment restarts.
                    val behavior = BottomSheetBehavior.from(sheet)
                    val peekHeight = getPeekHeight()
                    // A positive value fixes both the container height and the peek height: 800
                    // makes the sheet 800 px tall and peeking at 800. With the default 0, the
                    // sheet keeps its laid-out height and default peek.
                    if (peekHeight > 0) {
                        params?.height = peekHeight
                        sheet.layoutParams = params

                        behavior.peekHeight = peekHeight
                    }
                    // 初始设置为展开状态
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }

    /**
     * 设置向上滑动高度
     *
     * @return
     */
    open fun getPeekHeight(): Int  {
        // Pixels; 0 or less leaves the sheet's size as laid out.
        return 0
    }

    override fun onDestroy() {
        super.onDestroy()
        // requireContext still works here because the fragment has not yet detached.
        Glide.get(requireContext()).clearMemory()
    }

    /**
     * 点击返回键
     */
    open fun onBackPressed(): Int {
        // Base returns -1; subclasses override it to give their own value.
        return -1
    }

    /**
     * dialog 取消,折叠回收
     */
    fun onCancel() {
        // Moves the sheet to hidden before dismissing. If the dialog, window or sheet is missing,
        // only the dismiss runs, and that does nothing without a dialog.
        dialog?.let {
            val window = it.window
            if (window != null) {
                val sheet = window.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
                if (sheet != null) {
                    val behavior = BottomSheetBehavior.from(sheet)
                    // 设置为隐藏状态
                    behavior.state = BottomSheetBehavior.STATE_HIDDEN
                }
            }
        }
        dialog?.dismiss()
    }

    protected fun onToast(msg: String?) {
        // Does nothing when the fragment is detached or msg is null.
        context?.run {
            msg?.let {
                ToastUtils.show(context!!, msg)
            }
        }
    }

    protected fun onToast(resId: Int) {
        // getString needs the fragment attached, so this overload must only be called while it is.
        onToast(getString(resId))
    }
    /**
     * -------------------------------------------loading加载框封装-------------------------------------------------------
     */
    private var mLoadingDialog: LoadingDialog? = null

    /**
     * 显示加载框
     *
     * @param msg
     * @param isOutsideCancel
     */
    protected fun showLoading(
        msg: String = getString(R.string.common_loading),
        cancelable: Boolean = false,
        isOutsideCancel: Boolean = false
    ) {
        // The dialog is created only on the first call that has a context. Later calls reuse it,
        // so their cancelable and isOutsideCancel values are ignored and only msg is applied. With
        // no context and no dialog yet, nothing shows. The default msg also needs the fragment
        // attached.
        val context: Context? = getContext()
        if (mLoadingDialog == null && context != null) {
            mLoadingDialog = LoadingUtils.showLoading(
                context,
                msg,
                cancelable,
                isOutsideCancel
            )
        }
        mLoadingDialog?.run {
            showDialog()
            setMessage(msg)
        }
    }

    protected fun hideLoading() {
        mLoadingDialog?.run {
            // Closes but keeps the instance, so the next showLoading shows the same dialog again.
            close()
        }
    }


    /**
     * 获取状态栏高度
     *
     * @param context context
     * @return 状态栏高度
     */
    private fun getStatusBarHeight(context: Context): Int {
        // 获得状态栏高度
        val resources = context.resources
        val resourceId = resources.getIdentifier(
            "status_bar_height",
            "dimen", "android"
        )
        // getIdentifier returns 0 when the platform has no status_bar_height dimen, which gives a
        // height of 0.
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else 0
    }

    /**
     * Subclass setup, called from onViewCreated once the root view exists.
     */
    abstract fun init()

    /**
     * Each tracking override calls super first, then reports the event for this fragment.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}

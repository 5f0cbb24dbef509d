/*
 * Base for flow screens: keeps an optional menu listener, a modify flag and a FlowViewModel that
 * fragments on the same activity share.
 */
package com.dalrivio.veflow.ui.fragment

import androidx.lifecycle.ViewModelProvider
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.veflow.listener.menu.OnMenuListener
import com.dalrivio.veflow.viewmodel.FlowViewModel

/**
 * 公用 Fragment 界面
 *
 */
abstract class BaseFlowFragment : BaseFragment() {

    var mListener: OnMenuListener? = null
        protected set

    protected var mIsModify = false

    /**
     * Created on first use through requireActivity, which throws if the fragment is not attached.
     */
    val mFlowViewModel by lazy {
        ViewModelProvider(requireActivity())[FlowViewModel::class.java]
    }

    fun setListener(listener: OnMenuListener?) {
        this.mListener = listener
    }


}

/*
 * Calls initData only on the first onResume and myOnResume on every resume. Setting isFirstLoad
 * back to true makes the next resume load again.
 */
package com.bravotra.baselib.fragment

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel

abstract class VP2Fragment<VDB : ViewDataBinding, VM : ViewModel> : BaseMVVMFragment<VDB, VM>() {
    var isFirstLoad = true
    protected abstract fun initData()
    override fun onResume() {
        super.onResume()
        if (isFirstLoad) {
            initData()
            isFirstLoad = false
        }
        myOnResume()
    }

    /**
     * 缺省的恢复动作
     */
    open fun myOnResume(){}
}

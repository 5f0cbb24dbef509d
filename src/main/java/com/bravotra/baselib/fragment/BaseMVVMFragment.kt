/*
 * Gives fragments a data-binding layout and a ViewModel. onCreateView inflates the binding from
 * getLayoutId(). onViewCreated then gets the ViewModel through reflection, sets the binding's
 * lifecycle owner, and calls initView and bindEvent in that order. Both mVDB and mVM are therefore
 * ready before subclass setup code runs. The visibility and lifecycle callbacks each report to
 * FragmentTrackHelper after calling super.
 */
package com.bravotra.baselib.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import java.lang.reflect.ParameterizedType

abstract class BaseMVVMFragment<VDB : ViewDataBinding, VM : ViewModel> : Fragment() {
    lateinit var mVDB: VDB
    lateinit var mVM: VM

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mVDB = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        return mVDB.root
    }

    abstract fun getLayoutId(): Int

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // mVM is lateinit and is set only here, so reading it before onViewCreated throws
        // UninitializedPropertyAccessException.
        mVM = providerViewModel()
        // Without a lifecycle owner, LiveData used in binding expressions would not update the
        // layout.
        mVDB.lifecycleOwner = this

        initView(savedInstanceState)
        bindEvent()
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    protected abstract fun initView(savedInstanceState: Bundle?)
    open fun bindEvent() {

    }

    // The ViewModel class is taken from the second type argument of the concrete subclass
    private fun providerViewModel(): VM {
        // genericSuperclass is only the direct superclass, so the concrete class must extend a
        // base with both type arguments written out. For example, PhotoSelectFragment1 extends
        // BasePhotoFragment<FragmentPhotoSelectBinding, PhotoSelectViewModel1>, so index 1 is
        // PhotoSelectViewModel1. Subclassing it again without type arguments makes this cast fail.
        @Suppress("UNCHECKED_CAST")
        val vmClass =
            (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<VM>

        // The provider is scoped to this fragment, so get() returns the same instance for as long
        // as the fragment's ViewModel store lives.
        return ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        ).get(vmClass)
    }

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

    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

}

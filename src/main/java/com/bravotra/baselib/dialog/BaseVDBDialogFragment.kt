/*
 * Serves as a base for dialog fragments whose content is a data-binding layout given by its id.
 * onCreateView inflates that layout into mVDB, so mVDB can only be read from that point on.
 * onStart clears the window background, and a type of 1 pins the dialog to the bottom at full
 * display width. Each lifecycle and visibility callback calls super first and then forwards to the
 * analytics tracker.
 */
package com.bravotra.baselib.dialog

import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper

open class BaseVDBDialogFragment<VDB : ViewDataBinding>(private val layoutId: Int, private val type: Int = 0) : DialogFragment() {
    lateinit var mVDB: VDB

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mVDB = DataBindingUtil.inflate(inflater, layoutId, container, false)
        return mVDB.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any type other than 1, including the default 0, keeps the window's own gravity and
        // width.
        if (1 == type) {
            val point = Point()
            // getSize fills point with the display size in pixels, and its x value becomes the
            // dialog width.
            requireActivity().windowManager.defaultDisplay.getSize(point)
            dialog?.window?.setGravity(Gravity.BOTTOM)
            val lp = dialog?.window?.attributes
            lp?.width = point.x // 设置宽度
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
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

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

}

/*
 * Shared base for drawing menu fragments: it gives subclasses the activity-scoped
 * DrawingViewModel, an optional OnMenuListener set by the host, and a mIsModify flag that starts
 * false.
 */
package com.lannovo.doodle.ui.fragment.doodle

import androidx.lifecycle.ViewModelProvider
import com.lannovo.doodle.listener.OnMenuListener
import com.lannovo.doodle.viewmodel.DrawingViewModel
import com.dalrivio.common.base.BaseFragment

abstract class BaseDrawingFragment : BaseFragment() {

    protected val mDrawingViewModel: DrawingViewModel by lazy {
        ViewModelProvider(requireActivity()).get(DrawingViewModel::class.java)
    }

    protected var mListener: OnMenuListener? = null
    fun setListener(listener: OnMenuListener?) {
        mListener = listener
    }

    protected var mIsModify = false
}

/*
 * Supplies the layout id from its constructor, a PuzzleViewModel shared across the whole activity,
 * an optional global menu listener, and flags that track visibility. globalListener,
 * setGlobalListener and mGlobalListener all read or write the same field.
 */
package com.lannovo.puzzle.ui.base

import androidx.lifecycle.ViewModelProvider
import com.lannovo.puzzle.listener.OnGlobalMenuListener
import com.lannovo.puzzle.viewmodel.PuzzleViewModel
import com.dalrivio.common.base.BaseFragment

abstract class BasePuzzleFragment(private val layoutResId: Int) : BaseFragment() {

    @set:JvmName("globalListener") var globalListener: OnGlobalMenuListener?
        get() = mGlobalListener
        set(value) { mGlobalListener = value }
    fun setGlobalListener(listener: OnGlobalMenuListener?) {
        this.mGlobalListener = listener
    }

    fun getMGlobalViewModel() = mGlobalViewModel
    /**
     * Created lazily from requireActivity(), so the first access must happen while the fragment is
     * attached; every fragment of that activity gets the same instance.
     */
    @get:JvmName("mGlobalViewModel") val mGlobalViewModel by lazy { ViewModelProvider(requireActivity()).get(PuzzleViewModel::class.java) }


    var mGlobalListener: OnGlobalMenuListener? = null
        protected set

    protected var mIsModify = false

    /**fragment是否为隐藏状态**/
    protected var mIsHidden = false

    override fun getLayoutId() = layoutResId

    /**
     * Uses requireView(), so it throws whenever no view exists.
     */
    fun <T : android.view.View> findViewById(id: Int): T = requireView().findViewById(id)

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only showing the fragment resets mIsModify; hiding it leaves the flag as it was.
        if (!hidden) {
            mIsModify = false//显示时,事件标识重置
        }
        mIsHidden = hidden
    }
}

/*
 * Shows three radio buttons for a cycle mode and reports the choice to OnMenuCycleListener as an
 * integer: 0 for btnContinuous, 1 for btnBounce and 2 for btnRewind. initView first resizes each
 * button's top drawable to ValueManager.menuIconSize. It then checks the button that matches the
 * listener's initCycle. Each click reports its mode at once, and both btnSure and the back key
 * call onCancel.
 */
package com.dalrivio.veflow.ui.fragment.flow

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.veflow.R
import com.dalrivio.veflow.listener.menu.OnMenuCycleListener
import com.dalrivio.veflow.manager.ValueManager

class CycleFragment : BaseFragment(), View.OnClickListener {
    private var mCycleListener: OnMenuCycleListener? = null

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_cycle
    }

    override fun init() {
        initView()
    }

    private fun initView() {
        requireView().findViewById<ImageView>(R.id.btnSure).setOnClickListener {
            mCycleListener?.onCancel()
        }
        requireView().findViewById<RadioButton>(R.id.btnContinuous).setOnClickListener(this)
        requireView().findViewById<RadioButton>(R.id.btnBounce).setOnClickListener(this)
        requireView().findViewById<RadioButton>(R.id.btnRewind).setOnClickListener(this)
        // compoundDrawables is ordered left, top, right, bottom, and only the top one (index 1) is
        // sized to a square of menuIconSize. setCompoundDrawables is used because it keeps the
        // bounds just set instead of using the drawable's intrinsic size.
        val menuIconSize = ValueManager.menuIconSize
        val forwardDrawableTop = requireView().findViewById<RadioButton>(R.id.btnContinuous).compoundDrawables
        val forwardDTop = forwardDrawableTop[1]
        forwardDTop?.setBounds(0, 0, menuIconSize, menuIconSize)
        requireView().findViewById<RadioButton>(R.id.btnContinuous).setCompoundDrawables(forwardDrawableTop[0], forwardDrawableTop[1], forwardDrawableTop[2], forwardDrawableTop[3])
        val reverseDrawableTop = requireView().findViewById<RadioButton>(R.id.btnBounce).compoundDrawables
        val reverseDTop = reverseDrawableTop[1]
        reverseDTop?.setBounds(0, 0, menuIconSize, menuIconSize)
        requireView().findViewById<RadioButton>(R.id.btnBounce).setCompoundDrawables(reverseDrawableTop[0], reverseDrawableTop[1], reverseDrawableTop[2], reverseDrawableTop[3])
        val zoomInTop = requireView().findViewById<RadioButton>(R.id.btnRewind).compoundDrawables
        val zoomInDTop = zoomInTop[1]
        zoomInDTop?.setBounds(0, 0, menuIconSize, menuIconSize)
        requireView().findViewById<RadioButton>(R.id.btnRewind).setCompoundDrawables(zoomInTop[0], zoomInTop[1], zoomInTop[2], zoomInTop[3])
        // A null listener, or any value other than 0, 1 or 2, checks btnContinuous. Setting
        // isChecked is not a click, so onCycleType is not called here.
        when (mCycleListener?.initCycle) {
            0 -> {
                requireView().findViewById<RadioButton>(R.id.btnContinuous).isChecked = true
            }
            1 -> {
                requireView().findViewById<RadioButton>(R.id.btnBounce).isChecked = true
            }
            2 -> {
                requireView().findViewById<RadioButton>(R.id.btnRewind).isChecked = true
            }
            else -> {
                requireView().findViewById<RadioButton>(R.id.btnContinuous).isChecked = true
            }
        }
    }

    /**
     * Without a listener, clicks do nothing, and ids other than the three buttons are ignored.
     */
    override fun onClick(v: View) {
        if (mCycleListener != null) {
            when (v.id) {
                R.id.btnContinuous -> {
                    mCycleListener!!.onCycleType(0)
                }
                R.id.btnBounce -> {
                    mCycleListener!!.onCycleType(1)
                }
                R.id.btnRewind -> {
                    mCycleListener!!.onCycleType(2)
                }
            }
        }
    }

    fun setListener(listener: OnMenuCycleListener) {
        mCycleListener = listener
    }

    /**
     * The back key goes to onCancel, as btnSure does, and 0 is returned.
     */
    override fun onBackPressed(): Int {
        mCycleListener?.onCancel()
        return 0
    }

    companion object {
        @JvmStatic
        fun newInstance(): CycleFragment = CycleFragment()
    }
}

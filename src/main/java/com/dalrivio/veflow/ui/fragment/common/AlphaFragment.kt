/*
 * Shows a slider for an alpha value and passes each user-made change to the listener. The slider
 * starts at the listener's initValue, or 1f when no listener is set. Because init reads the
 * listener only once, setListener must be called before init runs for that starting value to
 * apply.
 */
package com.dalrivio.veflow.ui.fragment.common

import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.widget.material.ExtSlider
import com.dalrivio.veflow.R
import com.dalrivio.veflow.listener.menu.OnAlphaListener

/**
 * 透明度
 */
class AlphaFragment : BaseFragment() {
    private var mListener: OnAlphaListener? = null

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_alpha
    }

    override fun init() {
        // Changes with fromUser false are not forwarded, and that includes any change raised by
        // the progress call below.
        requireView().findViewById<ExtSlider>(R.id.sliderBas).addOnChangeListener { _, _, fromUser ->
            if (fromUser) {
                mListener?.onChange(requireView().findViewById<ExtSlider>(R.id.sliderBas).percentageValue())
            }
        }
        requireView().findViewById<ExtSlider>(R.id.sliderBas).progress(
            mListener?.initValue ?: 1f
        )
    }

    fun setListener(listener: OnAlphaListener) {
        mListener = listener
    }

    companion object {
        @JvmStatic
        fun newInstance(): AlphaFragment = AlphaFragment()
    }
}

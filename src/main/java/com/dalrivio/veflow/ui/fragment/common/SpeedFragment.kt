/*
 * Shows a ruler seek bar for a speed value and reports to the listener only when a seek ends;
 * start and intermediate positions are ignored. The starting value is the listener's initValue, or
 * 1f without a listener, and it is applied from a posted runnable.
 */
package com.dalrivio.veflow.ui.fragment.common

import com.dalrivio.common.base.BaseFragment
import com.dalrivio.veflow.R
import com.dalrivio.veflow.listener.menu.OnSpeedListener
import com.dalrivio.veflow.widget.SeekBarRulerView

/**
 * 配乐速度
 */
class SpeedFragment : BaseFragment() {
    private var mListener: OnSpeedListener? = null

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_music_speed
    }

    override fun init() {
        initView()
    }

    private fun initView() {
        requireView().findViewById<SeekBarRulerView>(R.id.speed).setOnSeekListener(object : SeekBarRulerView.OnSeekListener {
            override fun onSeek(value: Float) {}
            override fun onSeekStart(value: Float) {}
            override fun onSeekEnd(value: Float) {
                mListener?.onChange(value)
            }
        })
        // The runnable is posted to the view's message queue, so setValue runs after init returns
        // and reads the listener at that later moment.
        requireView().findViewById<SeekBarRulerView>(R.id.speed).post {
            requireView().findViewById<SeekBarRulerView>(R.id.speed).setValue(
                    mListener?.initValue ?: 1f)
        }
    }

    fun setListener(listener: OnSpeedListener) {
        mListener = listener
    }

    companion object {
        @JvmStatic
        fun newInstance(): SpeedFragment = SpeedFragment()
    }
}

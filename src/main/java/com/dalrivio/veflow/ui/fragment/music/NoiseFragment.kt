/*
 * Binds one slider to the current music's musicNsLevel, offset by one. A stored level of 0 shows
 * as slider value 1, and a slider value of 3 stores level 2.
 */
package com.dalrivio.veflow.ui.fragment.music

import androidx.lifecycle.ViewModelProvider

import com.dalrivio.common.widget.material.ExtSlider
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.type.ProjectDraftMusic
import com.dalrivio.veflow.ui.fragment.BaseFlowFragment
import com.dalrivio.veflow.viewmodel.MusicViewModel

/**
 * @ClassName: NoiseFragment
 * @Description: 降噪
 */
class NoiseFragment : BaseFlowFragment() {
    companion object {
        @JvmStatic
        fun newInstance() = NoiseFragment()
    }

    private val mMusicViewModel by lazy {
        ViewModelProvider(requireActivity())[MusicViewModel::class.java]
    }

    override fun getLayoutId() = R.layout.flow_fragment_music_noise

    override fun init() {
        requireView().findViewById<ExtSlider>(R.id.sliderNoise).run {
            addOnChangeListener { slider, value, fromUser ->
                if (fromUser) {
                    // Unlike FadeFragment, the pause, write, refresh and resume sequence runs on
                    // every user change, not only when the touch ends.
                    val play = mListener?.editorView?.isPlaying ?: false
                    mListener?.onVideoPause()
                    mMusicViewModel.currentMusic.value?.run {
                        mMusicInfo?.musicNsLevel = value.toInt() - 1
                    }
                    mFlowViewModel.onRefresh(ProjectDraftMusic)
                    if (play) mListener?.onVideoStart()
                }
            }
            // This is set after the listener is added, but it is not from the user, so it triggers
            // no refresh; with no current music the slider starts at 1.
            value = (mMusicViewModel.currentMusic.value?.mMusicInfo?.musicNsLevel ?: 0) + 1f
        }
    }

}

/*
 * Binds a slider to the mix factor of the current music clip. init first sets the slider from the
 * stored mix factor. A change listener then writes each user-made value back as an integer. A
 * touch listener pauses playback for the drag, refreshes the music draft when the drag ends, and
 * resumes playback only if it was playing before.
 */
package com.dalrivio.veflow.ui.fragment.music

import androidx.lifecycle.ViewModelProvider
import com.google.android.material.slider.Slider
import com.dalrivio.common.widget.material.ExtSlider
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.type.ProjectDraftMusic
import com.dalrivio.veflow.ui.fragment.BaseFlowFragment
import com.dalrivio.veflow.viewmodel.MusicViewModel

class VolumeFragment : BaseFlowFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = VolumeFragment()
    }

    private val mMusicViewModel: MusicViewModel by lazy {
        ViewModelProvider(requireActivity()).get(MusicViewModel::class.java)
    }

    override fun getLayoutId() = R.layout.flow_fragment_music_volume

    override fun init() {
        val info = mMusicViewModel.currentMusic.value
        if (info != null) {
            val max = requireView().findViewById<ExtSlider>(R.id.sliderBas).intervalValue()
            // With no music info or no stored mix factor, 100 is used before dividing by the
            // slider's interval value.
            val musicVolume = info.mMusicInfo?.mixFactor ?: 100
            requireView().findViewById<ExtSlider>(R.id.sliderBas).progress(musicVolume / max)
        }
        requireView().findViewById<ExtSlider>(R.id.sliderBas).addOnChangeListener { slider, value, fromUser ->
            if (fromUser) {
                val info = mMusicViewModel.currentMusic.value
                if (info != null) {
                    info.mMusicInfo?.mixFactor = requireView().findViewById<ExtSlider>(R.id.sliderBas).value.toInt()
                }
            }
        }
        requireView().findViewById<ExtSlider>(R.id.sliderBas).addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            // Records whether playback was running when the drag began. Both callbacks of this
            // listener object share it.
            var play: Boolean = false
            override fun onStartTrackingTouch(slider: Slider) {
                play = mListener?.editorView?.isPlaying ?: false
                mListener?.onVideoPause()
            }

            override fun onStopTrackingTouch(slider: Slider) {
                // Runs after the change listener has stored the last dragged value, so the refresh
                // sees the final mix factor.
                mFlowViewModel.onRefresh(ProjectDraftMusic)
                if (play) {
                    mListener?.onVideoStart()
                }
            }

        })
    }
}

/*
 * Lets the user set the current music's fade-in and fade-out lengths with two sliders, whose
 * positions are fractions of the short video's duration. While a slider is dragged, each change is
 * written straight to mMusicInfo through setFadeInOut, and the other fade time is kept unchanged.
 * Touching a slider pauses the preview and records whether it was playing. Releasing it refreshes
 * the ProjectDraftMusic part of the project once and resumes playback only if it had been playing.
 * At the end of init the sliders are placed from the stored fade times.
 */
package com.dalrivio.veflow.ui.fragment.music

import androidx.lifecycle.ViewModelProvider

import com.google.android.material.slider.Slider
import com.dalrivio.common.widget.material.ExtSlider
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.type.ProjectDraftMusic
import com.dalrivio.veflow.ui.fragment.BaseFlowFragment
import com.dalrivio.veflow.viewmodel.MusicViewModel

/**
 * @ClassName: FadeFragment
 * @Description: 渐变
 */
class FadeFragment : BaseFlowFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = FadeFragment()
    }

    private val mMusicViewModel by lazy {
        ViewModelProvider(requireActivity())[MusicViewModel::class.java]
    }

    /**
     * This default is replaced in init() by the short video's duration before any slider value is
     * converted.
     */
    private var mMaxDuration = 10f

    override fun getLayoutId() = R.layout.flow_fragment_music_fade

    override fun init() {
        mMaxDuration = mFlowViewModel.shortVideo.duration

        requireView().findViewById<ExtSlider>(R.id.sliderIn).addOnChangeListener { _, _, fromUser ->
            if (fromUser) {
                // The slider fraction is scaled by the duration; for example, a fraction of 0.25
                // on an 8-second video gives a 2-second fade-in.
                val v = requireView().findViewById<ExtSlider>(R.id.sliderIn).percentageValue() * mMaxDuration
                mMusicViewModel.currentMusic.value?.run {
                    // The current fade-out time (0 if absent) is passed back so that only the
                    // fade-in changes.
                    mMusicInfo?.setFadeInOut(v, mMusicInfo?.fadeOutTime ?: 0f)
                }
            }
        }
        requireView().findViewById<ExtSlider>(R.id.sliderIn)
            .addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
                // This holds the playing state seen at touch start, so a preview the user had
                // paused stays paused after the drag.
                var play = false
                override fun onStartTrackingTouch(slider: Slider) {
                    play = mListener?.editorView?.isPlaying ?: false
                    mListener?.onVideoPause()
                }

                override fun onStopTrackingTouch(slider: Slider) {
                    mFlowViewModel.run {
                        // The refresh runs once on release instead of on every value change during
                        // the drag.
                        onRefresh(ProjectDraftMusic)
                        if (play) mListener?.onVideoStart()
                    }
                }
            })

        requireView().findViewById<ExtSlider>(R.id.sliderOut).addOnChangeListener { _, _, fromUser ->
            if (fromUser) {
                val v = requireView().findViewById<ExtSlider>(R.id.sliderOut).percentageValue() * mMaxDuration
                mMusicViewModel.currentMusic.value?.run {
                    // The fade-in time is passed back unchanged so that only the fade-out moves.
                    mMusicInfo?.setFadeInOut(mMusicInfo?.fadeInTime ?: 0f, v)
                }
            }
        }
        requireView().findViewById<ExtSlider>(R.id.sliderOut)
            .addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
                var play = false
                override fun onStartTrackingTouch(slider: Slider) {
                    play = mListener?.editorView?.isPlaying ?: false
                    mListener?.onVideoPause()
                }

                override fun onStopTrackingTouch(slider: Slider) {
                    mFlowViewModel.onRefresh(ProjectDraftMusic)
                    if (play) mListener?.onVideoStart()
                }
            })

        // The reverse mapping divides by the duration: a 2-second fade on an 8-second video places
        // the slider at 0.25. These programmatic changes are not from the user, so the listeners
        // above skip them.
        mMusicViewModel.currentMusic.value?.run {
            requireView().findViewById<ExtSlider>(R.id.sliderIn)
                .progress((mMusicInfo?.fadeInTime ?: 0f) / mMaxDuration)

            requireView().findViewById<ExtSlider>(R.id.sliderOut)
                .progress((mMusicInfo?.fadeOutTime ?: 0f) / mMaxDuration)
        }
    }

}

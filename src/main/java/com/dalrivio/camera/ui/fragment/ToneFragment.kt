/*
 * Builds the tone page in code: a title and a SeekBar for each tone value, stacked vertically.
 * Each bar maps the model's -1..1 value to progress 0..200 and writes user moves back through the
 * model's setter. mBars keeps each bar with a reader of its value, so when the model signals a
 * reset every bar is set back to the model's current value.
 */
package com.dalrivio.camera.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dalrivio.camera.R
import com.dalrivio.camera.viewmodel.ToneViewModel

/**
 * The recorder's tone page: one slider (-1..1, middle = unchanged) per tone value of the
 * ToneViewModel; a reset there moves the sliders back.
 */
class ToneFragment : Fragment() {

    private val mToneViewModel by lazy { ViewModelProvider(requireActivity())[ToneViewModel::class.java] }
    /**
     * Each bar paired with a function that reads its model value; filled in onCreateView and read
     * by the reset observer.
     */
    private val mBars = ArrayList<Pair<SeekBar, () -> Float>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Cleared first so that a recreated view does not keep the bars of the previous view.
        mBars.clear()
        val context = requireContext()
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        fun row(title: Int, value: () -> Float, set: (Float) -> Unit) {
            root.addView(TextView(context).apply { setText(title) })
            val bar = SeekBar(context).apply {
                max = 200
                // Value to progress: -1 gives 0, 0 gives 100 (the middle), 0.5 gives 150; toInt
                // truncates any fraction.
                progress = ((value() + 1f) * 100).toInt()
                setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        // Only user drags are written back, so progress set in code, as on reset,
                        // does not call the setter again. Progress to value: 150 gives 0.5, 0
                        // gives -1.
                        if (fromUser) set(progress / 100f - 1f)
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {}
                    override fun onStopTrackingTouch(seekBar: SeekBar) {}
                })
            }
            mBars.add(bar to value)
            root.addView(bar)
        }
        row(R.string.camera_tone_brightness, { mToneViewModel.mBrightness }) { mToneViewModel.setBrightness(it) }
        row(R.string.camera_tone_contrast, { mToneViewModel.mContrast }) { mToneViewModel.setContrast(it) }
        row(R.string.camera_tone_saturation, { mToneViewModel.mSaturation }) { mToneViewModel.setSaturation(it) }
        row(R.string.camera_tone_graininess, { mToneViewModel.mGraininess }) { mToneViewModel.setGraininess(it) }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed with viewLifecycleOwner, so the observer ends with this view. The readers fetch
        // the model fields again, so after a reset, with all values at 0, every bar goes to 100.
        mToneViewModel.toneResetLiveData.observe(viewLifecycleOwner) {
            mBars.forEach { (bar, value) -> bar.progress = ((value() + 1f) * 100).toInt() }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): Fragment = ToneFragment()
    }
}

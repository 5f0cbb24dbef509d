/*
 * Shows a two-page pager that switches between the filter page and the tone page using a radio
 * group, not swiping. The tone reset button appears only on the tone page. Its enabled state
 * follows the shared tone view model, and clicking it asks that model to reset. The confirm button
 * and back press both close the menu through the host's listener, which onAttach captures before
 * init wires the views.
 */
package com.dalrivio.camera.ui.fragment

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.dalrivio.camera.R
import com.dalrivio.camera.listener.OnRecorderMenuLevelTwoListener
import com.dalrivio.camera.viewmodel.ToneViewModel
import com.dalrivio.common.base.BaseFragment
import kotlin.jvm.JvmStatic

class FilterParentFragment : BaseFragment() {

    private lateinit var mListener: OnRecorderMenuLevelTwoListener

    /**
     * Scoped to the activity, so other fragments of that activity that ask for the same type get
     * this instance too. It is created on first access, which needs an attached activity.
     */
    private val mToneViewModel by lazy {
        ViewModelProvider(requireActivity())[ToneViewModel::class.java]
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement the listener, or this cast throws ClassCastException on
        // attach.
        mListener = context as OnRecorderMenuLevelTwoListener
    }

    override fun getLayoutId(): Int {
        return R.layout.camera_filter_parent_layout
    }

    override fun init() {

        requireView().findViewById<ViewPager2>(R.id.vpager2).adapter = object : FragmentStateAdapter(this) {

            override fun getItemCount(): Int {
                // The count is fixed: position 0 is the filter page and position 1 the tone page,
                // matching the indices the radio listener passes to setCurrentItem.
                return 2
            }

            override fun createFragment(position: Int): Fragment {
                return if (position == 0) FilterFragment.newInstance() else ToneFragment.newInstance()
            }

        }
        // Swiping is off, so only the radio group changes the page and the checked button and the
        // shown page stay in step.
        requireView().findViewById<ViewPager2>(R.id.vpager2).isUserInputEnabled = false

        requireView().findViewById<RadioGroup>(R.id.rgFilter).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rbFilter) {
                // Passing false jumps straight to the page with no scroll animation.
                requireView().findViewById<ViewPager2>(R.id.vpager2).setCurrentItem(0, false)
                requireView().findViewById<TextView>(R.id.ivReset).visibility = View.INVISIBLE
            } else {
                requireView().findViewById<ViewPager2>(R.id.vpager2).setCurrentItem(1, false)
                requireView().findViewById<TextView>(R.id.ivReset).visibility = View.VISIBLE
            }
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
        }

        requireView().findViewById<TextView>(R.id.ivReset).setOnClickListener { view ->
            mToneViewModel.resetParam()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        // Observing with the view lifecycle stops updates once the view is destroyed.
        mToneViewModel.toneResetEnableLiveData.observe(viewLifecycleOwner){
            requireView().findViewById<TextView>(R.id.ivReset).isEnabled = it
        }

        requireView().findViewById<ImageView>(R.id.ivSure).setOnClickListener { view ->
            onBackPressed()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

    }

    override fun onBackPressed(): Int {
        mListener.hide()
        // Closing is handled by the listener, so the back press is reported as consumed here
        return -1
    }

    companion object {
        @JvmStatic
        fun newInstance() = FilterParentFragment()
    }

}

/*
 * Edits the ruler settings held in the activity-scoped DrawingViewModel and pushes each change to
 * the ruler view that the host's OnRulerListener exposes. The radio group picks which of the two
 * sliders is shown. The switch sets visibility and enables or disables both sliders. The lock
 * checkbox sets locking, and the sliders set the line counts. Every handler writes into the same
 * rulerInfo object and then calls freshRuler, so the view is always redrawn from the model.
 */
package com.lannovo.doodle.ui.fragment

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lannovo.doodle.R
import com.lannovo.doodle.listener.OnRulerListener
import com.lannovo.doodle.viewmodel.DrawingViewModel
import com.dalrivio.common.base.BaseFragment
import kotlinx.android.synthetic.main.doodle_fragment_ruler.*
import kotlin.jvm.JvmStatic

class RulerFragment : BaseFragment() {

    private var mListener: OnRulerListener? = null
    /**
     * Scoped to the activity, so other fragments in that activity share this model; first use
     * before the fragment is attached throws from requireActivity.
     */
    private val mDrawingViewModel: DrawingViewModel by lazy {
        ViewModelProvider(requireActivity()).get(DrawingViewModel::class.java)
    }

    companion object {
        @JvmStatic
        fun newInstance() = RulerFragment()
    }

    override fun getLayoutId() = R.layout.doodle_fragment_ruler

    override fun init() {

        val rulerInfo = mDrawingViewModel.shortVideo.rulerInfo
        rgMenu.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rbHorizontal) {
                sliderHorizontal.visibility = View.VISIBLE
                sliderVertical.visibility = View.GONE
            } else if (checkedId == R.id.rbVertical) {
                sliderHorizontal.visibility = View.GONE
                sliderVertical.visibility = View.VISIBLE
            }
        }

        // Set before its listener is attached, so restoring the saved state does not run
        // freshRuler.
        swRuler.setChecked(rulerInfo.visible)
        swRuler.setOnCheckedChangeListener { _, isChecked ->
            rulerInfo.visible = isChecked
            sliderHorizontal.isEnabled = isChecked
            sliderVertical.isEnabled = isChecked
            freshRuler()
        }

        locking.setOnCheckedChangeListener { _, isChecked ->
            rulerInfo.locking = isChecked
            freshRuler()
        }
        // Set after the listener is attached, so a restored value that differs from the checkbox's
        // current state goes through the handler and redraws.
        locking.isChecked = rulerInfo.locking

        sliderHorizontal.addOnChangeListener { _, value, _ ->
            rulerInfo.horizontalNum = value.toInt()
            freshRuler()
        }

        sliderVertical.addOnChangeListener { _, value, _ ->
            rulerInfo.verticalNum = value.toInt()
            freshRuler()
        }

        sliderHorizontal.value = rulerInfo.horizontalNum.toFloat()
        sliderVertical.value = rulerInfo.verticalNum.toFloat()
        sliderHorizontal.isEnabled = rulerInfo.visible
        sliderVertical.isEnabled = rulerInfo.visible
    }

    private fun freshRuler() {
        // Does nothing when no listener is set or it has no ruler view; rulerInfo is read from the
        // model again on every call.
        mListener?.rulerView?.run {
            val rulerInfo = mDrawingViewModel.shortVideo.rulerInfo
            setRulerInfo(rulerInfo)
        }
    }

    override fun onBackPressed(): Int {
        mListener?.onCancel()
        return 0
    }

    fun setListener(listener: OnRulerListener?) {
        mListener = listener
    }
}

/*
 * Shows aspect-ratio choices and applies a picked ratio to the project draft through a
 * RefreshProportion refresh, but only when it differs from the draft's current asp. Confirming and
 * going back both save the draft and close the panel.
 */
package com.lannovo.puzzle.ui.fragment

import android.view.View
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.type.RefreshProportion
import com.lannovo.puzzle.ui.base.BasePuzzleFragment
import kotlinx.android.synthetic.main.puzzle_fragment_proportion.view.*

class ProportionFragment : BasePuzzleFragment(R.layout.puzzle_fragment_proportion) {

    override fun init() {
        requireView().tvTitle.text = getString(R.string.puzzle_proportion)

        requireView().btnSure.setOnClickListener {
            onBackPressed()
        }

        // The free crop option is hidden, so only fixed ratios can be chosen.
        requireView().rbCropFree.visibility = View.GONE
        requireView().rgProportion.setOnCheckedChangeListener { _, checkedId ->
            val asp: Float = when (checkedId) {
                // Each value is the first number in its id divided by the second; for example,
                // rbProportion916 gives 9 / 16 = 0.5625.
                R.id.rbProportion916 -> 0.5625f
                R.id.rbProportion169 -> 1.7777778f
                R.id.rbProportion11 -> 1.0f
                R.id.rbProportion67 -> 0.857142857f
                R.id.rbProportion45 -> 0.8f
                R.id.rbProportion43 -> 1.33333333f
                R.id.rbProportion34 -> 0.75f
                R.id.rbProportion23 -> 0.6666667f
                R.id.rbProportion32 -> 1.5f
                R.id.rbProportion21 -> 2.0f
                else -> mGlobalViewModel.getProjectDraft().asp
            }
            if (mGlobalViewModel.getProjectDraft().asp != asp) {
                mGlobalViewModel.onRefresh(RefreshProportion(asp))
            }
        }
    }

    override fun onBackPressed(): Int {
        // The draft is saved before the panel is closed.
        mGlobalViewModel.saveDraft()
        mGlobalListener?.onCancel()
        return 0
    }

    companion object {
        @JvmStatic
        fun newInstance(): ProportionFragment = ProportionFragment()
    }

}

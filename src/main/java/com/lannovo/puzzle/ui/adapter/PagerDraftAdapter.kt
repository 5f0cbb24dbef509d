/*
 * Holds the two draft tabs, local first and cloud second, as fixed fragment instances that
 * createFragment returns.
 */
package com.lannovo.puzzle.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.lannovo.puzzle.ui.fragment.home.DraftCloudFragment
import com.lannovo.puzzle.ui.fragment.home.DraftLocalFragment
import com.dalrivio.common.base.BaseFragment

class PagerDraftAdapter constructor(fm: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fm, lifecycle) {
    private val fragmentList = arrayListOf<BaseFragment>()

    init {
        fragmentList.add(
            DraftLocalFragment.newInstance()
        )
        fragmentList.add(
            DraftCloudFragment.newInstance()
        )
    }

    /**
     * Relies on index 0 being DraftLocalFragment; changing the order in init would break the cast.
     */
    fun managerDraft() {
        (fragmentList[0] as DraftLocalFragment).multipleChoice()
    }

    /**
     * Returns the tab's own onBackPressed result, or -1 when index is outside the list.
     */
    fun onBackPressed(index: Int): Int {
        return if (index in 0 until fragmentList.size)
            fragmentList[index].onBackPressed()
        else -1
    }

    override fun getItemCount(): Int {
        return fragmentList.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragmentList[position]
    }
}

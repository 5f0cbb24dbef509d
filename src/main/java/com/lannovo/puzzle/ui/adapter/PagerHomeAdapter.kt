/*
 * Holds the two home tabs, HomeFragment at index 0 and MineFragment at index 1. Both are built
 * once in init and returned as the same instances by createFragment.
 */
package com.lannovo.puzzle.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.lannovo.puzzle.ui.fragment.home.HomeFragment
import com.lannovo.puzzle.ui.fragment.home.MineFragment
import com.dalrivio.common.base.BaseFragment

class PagerHomeAdapter constructor(fm: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fm, lifecycle) {
    private val fragmentList = arrayListOf<BaseFragment>()

    init {
        fragmentList.add(
            HomeFragment.newInstance()
        )
        fragmentList.add(
            MineFragment.newInstance()
        )
    }

    /**
     * Delegates back handling to the tab at index; any index outside the two tabs yields -1.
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

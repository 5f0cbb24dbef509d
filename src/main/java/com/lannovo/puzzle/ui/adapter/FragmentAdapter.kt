/*
 * Feeds a fixed list of fragments to ViewPager2. The page count is the list size, and each
 * position returns the matching list element.
 */
package com.lannovo.puzzle.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.dalrivio.common.base.BaseFragment

/**
 *
 * 描述：ViewPager2的Adapter
 *
 */
class FragmentAdapter(fm: FragmentManager, lifecycle: Lifecycle, private val fragmentList: List<BaseFragment>) :
    FragmentStateAdapter(fm, lifecycle) {
    override fun getItemCount(): Int {
        return fragmentList.size
    }

    override fun createFragment(position: Int): Fragment {
        // Returns the stored instance, not a new one.
        return fragmentList[position]
    }
}

/*
 * Feeds a fixed list of prebuilt fragments to a ViewPager2 and forwards back presses to the page
 * currently shown.
 */
package com.lannovo.doodle.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dalrivio.common.base.BaseFragment

class DraftPagerAdapter(
    fm: FragmentManager, lifecycle: Lifecycle,
    private val fragmentList: List<BaseFragment>
) : FragmentStateAdapter(fm, lifecycle) {

    override fun getItemCount(): Int {
        return fragmentList.size
    }

    /**
     * Returns the existing instance from the list rather than creating one, so each position
     * always maps to the same fragment object.
     */
    override fun createFragment(position: Int): Fragment {
        return fragmentList[position]
    }

    /**
     * Returns the fragment's own onBackPressed result for a valid page, or -1 when curPosition is
     * outside 0 until itemCount.
     */
    fun onBackPressed(curPosition: Int): Int {
        return if (curPosition in 0 until itemCount) {
            fragmentList[curPosition].onBackPressed()
        } else {
            -1
        }
    }
}

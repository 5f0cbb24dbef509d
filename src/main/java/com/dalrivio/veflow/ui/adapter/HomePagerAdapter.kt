/*
 * Builds the home tabs once: an optional example page when MMkvHelper.isShowExample() is true,
 * then drafts, then cloud drafts. Positions depend on that flag. With it, drafts are at 1 and
 * cloud drafts at 2; without it, they are at 0 and 1.
 */
package com.dalrivio.veflow.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.dalrivio.common.base.BaseFragment
import com.dalrivio.veflow.helper.MMkvHelper
import com.dalrivio.veflow.ui.fragment.home.DraftCloudFragment
import com.dalrivio.veflow.ui.fragment.home.DraftFragment
import com.dalrivio.veflow.ui.fragment.home.ExampleFragment

class HomePagerAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle,
) : FragmentStateAdapter(fm, lifecycle) {

    private val fragmentList = mutableListOf<BaseFragment>()

    init {
        //是否展示案例
        if (MMkvHelper.isShowExample()) {
            fragmentList.add(ExampleFragment.newInstance())
        }

        fragmentList.add(DraftFragment.newInstance())
        fragmentList.add(DraftCloudFragment.newInstance())
    }

    override fun getItemCount(): Int {
        return fragmentList.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragmentList[position]
    }

    fun onBackPressed(index: Int): Int {
        // An out-of-range index returns -1 instead of throwing. Otherwise the result is whatever
        // the page's own onBackPressed returns.
        if (index >= 0 && index < itemCount) {
            return fragmentList[index].onBackPressed()
        }
        return -1
    }
}

/*
 * Pages one CategoryFragment per Sort in a ViewPager2. All fragments are built up front in init
 * with the same config and listener, and createFragment returns those same instances. The other
 * methods pass calls on to every held fragment, or to the neighbours of the current page.
 */
package com.lannovo.puzzle.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.config.CategoryConfig
import com.lannovo.puzzle.listener.OnCategoryListener
import com.lannovo.puzzle.ui.fragment.CategoryFragment

class PagerCategoryAdapter(
    fm: FragmentManager,
    sortList: MutableList<Sort>,
    listener: OnCategoryListener,
    lifecycle: Lifecycle,
    config: CategoryConfig = CategoryConfig()
) : FragmentStateAdapter(fm, lifecycle) {
    private val fragmentList: MutableList<CategoryFragment> = ArrayList()

    init {
        sortList.forEach {
            val categoryFragment = CategoryFragment.newInstance(it, config)
            categoryFragment.setListener(listener)
            fragmentList.add(categoryFragment)
        }
    }

    override fun getItemCount(): Int {
        return fragmentList.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragmentList[position]
    }

    fun refreshData(sortList: MutableList<Sort>) {
        fragmentList.forEach {
            it.refresh(sortList)
        }
    }

    /**
     * Calls scrollTo(true) on the page before position and scrollTo(false) on the page after it.
     * For position 0 of three pages, only page 1 is called, with false.
     */
    fun setCheckFragment(position: Int) {
        if (position > 0)
            fragmentList[position - 1].scrollTo(true)
        if (position < fragmentList.size - 1)
            fragmentList[position + 1].scrollTo(false)
    }

    fun refreshSelected() {
        fragmentList.forEach {
            it.refreshSelected()
        }
    }

    /**
     * After this, getItemCount is 0 and createFragment would index an empty list.
     */
    fun release() {
        fragmentList.clear()
    }
}

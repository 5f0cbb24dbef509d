/*
 * Supplies ViewPager2 with one CategoryFragment per Sort, all built once at construction with the
 * same config and listener, so page index equals list index. The host calls setCheckFragment after
 * a page change to reach the neighbouring pages, and refreshSelected after a selection changes
 * elsewhere.
 */
package com.lannovo.doodle.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lannovo.doodle.bean.Sort
import com.lannovo.doodle.bean.config.CategoryConfig
import com.lannovo.doodle.listener.OnCategoryListener
import com.lannovo.doodle.ui.fragment.CategoryFragment

/**
 *
 * 分类fragment 适配器
 */
internal class FragmentPagerAdapter(
    fm: FragmentManager,
    sortList: List<Sort>,
    listener: OnCategoryListener,
    lifecycle: Lifecycle,
    config: CategoryConfig = CategoryConfig()
) :
    FragmentStateAdapter(fm, lifecycle) {
    private val fragmentList: MutableList<CategoryFragment> = ArrayList()

    /**
     * Fragments are made here rather than in createFragment, so the pager receives these same
     * instances in sortList order.
     */
    init {
        for (sort in sortList) {
            val fragment = CategoryFragment.newInstance(sort, config)
            fragment.setListener(listener)
            fragmentList.add(fragment)
        }
    }

    override fun getItemCount(): Int {
        return fragmentList.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragmentList[position]
    }

    /**
     * Page p calls scrollTo(true) on page p-1 and scrollTo(false) on page p+1. With three pages,
     * p=0 only touches page 1 and p=2 only touches page 1.
     */
    fun setCheckFragment(position: Int) {
        if (position > 0) {
            fragmentList[position - 1].scrollTo(true)
        }
        if (position < fragmentList.size - 1) {
            fragmentList[position + 1].scrollTo(false)
        }
    }

    /*
     * 在fragment上的操作之后刷新
     * */
    fun refreshSelected() {
        for (fragment in fragmentList) {
            fragment.refreshSelected()
        }
    }

    /**
     * After clearing, getItemCount returns 0.
     */
    fun release() {
        fragmentList.clear()
    }
}

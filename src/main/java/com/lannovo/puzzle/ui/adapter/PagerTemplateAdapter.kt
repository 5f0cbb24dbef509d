/*
 * Backs a ViewPager2 with one CategoryTemplateFragment per Sort, created in init with the shared
 * config and listener, so page positions follow the constructor's sort order. The other methods
 * forward refresh, selection and lookup calls to the held fragments.
 */
package com.lannovo.puzzle.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.config.CategoryTemplateConfig
import com.lannovo.puzzle.bean.material.CategoryInfo
import com.lannovo.puzzle.listener.OnCategoryListener
import com.lannovo.puzzle.ui.fragment.CategoryTemplateFragment

internal class PagerTemplateAdapter(
    fm: FragmentManager,
    sortList: MutableList<Sort>,
    listener: OnCategoryListener,
    lifecycle: Lifecycle,
    config: CategoryTemplateConfig = CategoryTemplateConfig()
) : FragmentStateAdapter(fm, lifecycle) {

    private val fragmentList = ArrayList<CategoryTemplateFragment>()

    init {
        for (sort in sortList) {
            fragmentList.add(CategoryTemplateFragment.newInstance(sort, config).apply {
                setListener(listener)
            })
        }
    }

    override fun getItemCount(): Int {
        return fragmentList.size
    }

    /**
     * Returns the instance built in init, not a new fragment per call.
     */
    override fun createFragment(position: Int): Fragment {
        return fragmentList[position]
    }

    /***
     * 刷新全部
     */
    fun refreshData(sortList: MutableList<Sort>) {
        fragmentList.forEach { it.refresh(sortList) }
    }

    /***
     * 滑动选中
     */
    fun setCheckFragment(position: Int) {
        // With 5 pages and position 2, page 1 gets scrollTo(true) and page 3 gets scrollTo(false);
        // the first and last pages skip the side that does not exist.
        if (position > 0) {
            fragmentList[position - 1].scrollTo(true)
        }

        if (position < fragmentList.size - 1) {
            fragmentList[position + 1].scrollTo(false)
        }
    }

    /***
     * 刷新选中
     */
    fun refreshSelected() {
        fragmentList.forEach { it.refreshSelected() }
    }

    /***
     * 获取分类数据
     */
    fun getCategoryList(sort: Sort): MutableList<CategoryInfo> {
        // Matches by Sort equality; a sort that no page holds yields a new empty list rather than
        // null.
        return fragmentList.find { it.getSort() == sort }?.getCategoryList()
            ?: mutableListOf()
    }

    /**
     * After clearing, getItemCount reports zero.
     */
    fun release() {
        fragmentList.clear()
    }
}

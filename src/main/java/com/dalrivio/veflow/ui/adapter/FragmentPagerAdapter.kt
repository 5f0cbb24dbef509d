/*
 * Creates one CategoryFragment per Sort up front, each with the same config and listener, and
 * serves them to a ViewPager2 by position. Because the list is built in init, the page count stays
 * at sortList.size until release empties it. The other methods pass a call on to every fragment or
 * to the neighbors of a page.
 */
package com.dalrivio.veflow.ui.adapter

import android.text.TextUtils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.config.CategoryConfig
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.listener.OnCategoryListener
import com.dalrivio.veflow.ui.fragment.CategoryFragment

class FragmentPagerAdapter(
    fm: FragmentManager,
    sortList: List<Sort>,
    listener: OnCategoryListener,
    lifecycle: Lifecycle,
    config: CategoryConfig = CategoryConfig()
) : FragmentStateAdapter(fm, lifecycle) {

    private val fragmentList = mutableListOf<CategoryFragment>()

    init {
        for (sort in sortList) {
            CategoryFragment.newInstance(sort, config).let { fragment ->
                fragment.setListener(listener)
                fragmentList.add(fragment)
            }
        }
    }

    override fun getItemCount(): Int {
        return fragmentList.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragmentList[position]
    }

    fun setCheckFragment(position: Int) {
        // Only the neighbors are scrolled: the page before receives true and the page after
        // receives false. For example, position 0 of 3 pages touches only index 1.
        if (position > 0) {
            fragmentList[position - 1].scrollTo(true)
        }
        if (position < fragmentList.size - 1) {
            fragmentList[position + 1].scrollTo(false)
        }
    }

    fun refreshSelected() {
        for (fragment in fragmentList) {
            fragment.refreshSelected()
        }
    }

    fun clearSelected() {
        for (fragment in fragmentList) {
            fragment.clearSelected()
        }
    }

    fun release() {
        // After this, getItemCount returns 0 and createFragment throws for any position.
        fragmentList.clear()
    }

    fun download(category: CategoryInfo, position: Int) {
        for (fragment in fragmentList) {
            // Each fragment is asked for its item at the same position. The first whose item url
            // equals category.url downloads it, and the loop stops; TextUtils.equals also treats
            // two nulls as equal.
            val item = fragment.getItem(position)
            if (item != null && TextUtils.equals(item.url, category.url)) {
                fragment.downloadCategory(category)
                break
            }
        }
    }
}

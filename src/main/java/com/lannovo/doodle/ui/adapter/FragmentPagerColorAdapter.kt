/*
 * Pages a BackgroundColorFragment at index 0 followed by one CategoryFragment per Sort, so pager
 * position p maps to fragmentList[p-1] for p of 1 or more. All fragments are built once at
 * construction. setCheckFragment, refreshSelected and release then act on these held instances,
 * with the colour page counted as a neighbour of page 1.
 */
package com.lannovo.doodle.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lannovo.doodle.bean.Sort
import com.lannovo.doodle.bean.config.CategoryConfig
import com.lannovo.doodle.listener.OnCategoryListener
import com.lannovo.doodle.listener.OnColorListener
import com.lannovo.doodle.ui.fragment.CategoryFragment
import com.lannovo.doodle.ui.fragment.doodle.BackgroundColorFragment

/**
 *
 * 颜色与分类fragment 适配器
 */
internal class FragmentPagerColorAdapter(fm: FragmentManager,
       sortList:List<Sort>,
       listener: OnCategoryListener,
       colorListener: OnColorListener,
       lifecycle: Lifecycle,
        config: CategoryConfig = CategoryConfig()
) :
    FragmentStateAdapter(
        fm,lifecycle) {
    private val fragmentList: MutableList<CategoryFragment> = ArrayList()
    private val colorFragment: BackgroundColorFragment = BackgroundColorFragment.newInstance()

    init {
        colorFragment.setListener(colorListener)
        for (sort in sortList) {
            val fragment = CategoryFragment.newInstance(sort, config)
            fragment.setListener(listener)
            fragmentList.add(fragment)
        }
    }
    override fun getItemCount(): Int {
        // The extra page is the colour fragment, so three sorts give four pages.
        return fragmentList.size + 1
    }

    override fun createFragment(position: Int): Fragment {
        return if(position==0) {
            colorFragment
        }else{
            fragmentList[position-1]
        }
    }

    /**
     * Converts pager positions to list indexes: the previous page gets scrollTo(true) and the next
     * gets scrollTo(false). For position 1, the previous page is the colour fragment and the next
     * is fragmentList[1]. For position 3 with three sorts, fragmentList[1] (page 2) is called and
     * no next page exists.
     */
    fun setCheckFragment(position: Int) {
        when (position) {
            0 -> {
                fragmentList.getOrNull(position)?.scrollTo(false)
            }
            1 -> {
                colorFragment.scrollTo(true)
                fragmentList.getOrNull(1)?.scrollTo(false)
            }
            else -> {
                if (position > 0) {
                    fragmentList[position - 2].scrollTo(true)
                }
                if (position < fragmentList.size) {
                    fragmentList[position].scrollTo(false)
                }
            }
        }
    }

    /*
     * 在fragment上的操作之后刷新
     * */
    fun refreshSelected() {
        colorFragment.refreshSelected()
        for (fragment in fragmentList) {
            fragment.refreshSelected()
        }
    } fun release() {
        fragmentList.clear()
    }
}

/*
 * 字幕编辑面板：用四个标签子页（样式、气泡、花字、字体）放在禁用滑动的 ViewPager2 中。init builds the pages and adapter first and then
 * calls selectMenu to move to mMenuIndex. Setting mMenuIndex after that moves the pager again. A
 * mask covers the panel whenever the current material is not a SubtitleMaterial. The style page's
 * color picker is closed on confirm and when the tabs are filled in.
 */
package com.lannovo.puzzle.ui.fragment.subtitle

import android.view.View
import com.google.android.material.tabs.TabLayoutMediator
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.material.SubtitleMaterial
import com.lannovo.puzzle.helper.DragHelper
import com.lannovo.puzzle.ui.adapter.FragmentAdapter
import com.lannovo.puzzle.ui.base.BasePuzzleFragment
import com.dalrivio.common.base.BaseFragment
import kotlinx.android.synthetic.main.puzzle_fragment_subtitle_all.*

class SubtitleAllFragment : BasePuzzleFragment(R.layout.puzzle_fragment_subtitle_all) {
    private val mFragmentList: MutableList<BaseFragment> = arrayListOf()

    private lateinit var mFragmentAdapter: FragmentAdapter

    private lateinit var mSubtitleStyleFragment: SubtitleStyleFragment

    // Setting this re-runs selectMenu. Example: -1 (MENU_EDIT) first starts DragHelper in edit
    // mode, then is reset to 0, which sets the field again and restarts DragHelper with false.
    var mMenuIndex = MENU_STYLE
        set(value) {
            field = value
            selectMenu()
        }

    override fun init() {
        initView()
        selectMenu()

        mGlobalViewModel.materialLiveData.observe(viewLifecycleOwner) { material ->
            mask.visibility = if (material is SubtitleMaterial) View.GONE else View.VISIBLE
        }
    }

    private fun initView() {
        btnSure.setOnClickListener {
            mSubtitleStyleFragment.hideColorPickerView()
            onBackPressed()
        }
        val titles = arrayListOf(
            getString(R.string.common_sub_menu_style),
            getString(R.string.common_sub_menu_bubble),
            getString(R.string.common_sub_menu_flower_word),
            getString(R.string.common_sub_menu_font),
        )

        mSubtitleStyleFragment = SubtitleStyleFragment.newInstance().apply {
            globalListener = mGlobalListener
        }

        mFragmentList.add(mSubtitleStyleFragment)
        mFragmentList.add(BubbleFragment.newInstance())
        mFragmentList.add(FlowerFragment.newInstance())
        mFragmentList.add(TtfFragment.newInstance())
        mFragmentAdapter = FragmentAdapter(childFragmentManager, lifecycle, mFragmentList.toList())
        // Keeps all four pages alive, so none is destroyed when its tab is left.
        viewPager.offscreenPageLimit = mFragmentList.size

        viewPager.adapter = mFragmentAdapter
        TabLayoutMediator(tabMenu, viewPager) { tab, position ->
            tab.text = titles[position]
            mSubtitleStyleFragment.hideColorPickerView()
        }.attach()

        // Pages change only through the tabs or selectMenu, not by swiping.
        viewPager.isUserInputEnabled = false
    }

    // Any non-zero result from the style page cancels through the global listener and returns -1;
    // otherwise 0.
    override fun onBackPressed(): Int {
        if (mSubtitleStyleFragment.onBackPressed() != 0) {
            mGlobalListener?.onCancel()
            return -1
        }
        return 0
    }

    private fun selectMenu() {
        // Covers setter calls made before init, for example right after newInstance. The index is
        // kept and applied when init calls selectMenu.
        if (!this::mFragmentAdapter.isInitialized)
            return
        DragHelper.startSubtitle(mGlobalViewModel.getSubtitleInfo(), mMenuIndex == MENU_EDIT)
        // Out-of-range indexes fall back to the first tab, for example 5 with four pages becomes
        // 0.
        if (mMenuIndex >= 0) {
            if (mMenuIndex >= mFragmentAdapter.itemCount) {
                mMenuIndex = 0
            }
        } else {
            mMenuIndex = 0
        }
        // Deferred to the view's queue so the switch runs after the current pass, such as init's
        // adapter setup. The pager and tab strip are moved together.
        viewPager.post {
            viewPager.setCurrentItem(mMenuIndex, false)
            tabMenu.getTabAt(mMenuIndex)?.select()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the local list is cleared; the adapter was given its own copy through toList.
        mFragmentList.clear()
    }

    companion object {
        const val MENU_EDIT = -1
        const val MENU_STYLE = 0
        const val MENU_BUBBLE = 1
        const val MENU_FLOWER = 2
        const val MENU_FONT = 3

        @JvmStatic
        fun newInstance(): SubtitleAllFragment {
            return SubtitleAllFragment()
        }
    }
}

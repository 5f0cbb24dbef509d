/*
 * Runs the app's three-tab shell: a ViewPager2 holds the home, works and my fragments, and the
 * bottom bar's three tab groups switch pages and mark the chosen tab's text and icon as selected.
 * initView builds the pages and shows the stored position before bindEvent wires the tabs. A
 * static instance reference lets other code reach the live activity and ask which page is current.
 */
package com.selledex.palmpuzzle.ui.activity

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.selledex.palmpuzzle.MyApplication
import com.selledex.palmpuzzle.R
import com.selledex.palmpuzzle.databinding.ActivityMainBinding
import com.selledex.palmpuzzle.ui.fragment.HomeFragment
import com.selledex.palmpuzzle.ui.fragment.MyFragment
import com.selledex.palmpuzzle.ui.fragment.WorksFragment
import com.selledex.palmpuzzle.util.StatusBarUtils
import com.selledex.palmpuzzle.viewmode.MainViewModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class MainActivity : BaseActivity<ActivityMainBinding, MainViewModel>() {

    companion object {
        /**
         * Set in initView and cleared in onDestroy only while it still points at the instance
         * being destroyed, so an older activity finishing late cannot null out a newer one.
         */
        var mInstance:MainActivity?=null
    }

    private var position = 0//底部选择第几个

    private lateinit var homeFragment: HomeFragment
    private lateinit var worksFragment: WorksFragment
    private lateinit var myFragment: MyFragment

    override fun getLayoutId(): Int? {
        return R.layout.activity_main
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setTextDark(this, false)
        mInstance = this
        homeFragment = HomeFragment()
        worksFragment = WorksFragment()
        myFragment = MyFragment()

        val os = arrayOf<Fragment>(
            homeFragment,
            worksFragment,
            myFragment
        )
        // The adapter returns the same three fragment objects instead of creating new ones, and
        // with an offscreen limit of 3 all pages stay built.
        mVDB.vp2.setAdapter(object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return os.size
            }

            override fun createFragment(position: Int): Fragment {

                return os[position] as Fragment
            }
        })
        // Swiping is turned off, so pages change only through setCurrentPage.
        mVDB.vp2.setUserInputEnabled(false)
        mVDB.vp2.setOffscreenPageLimit(3)
        setCurrentPage(position)
        mVM.initSdk(application as MyApplication)
    }

    override fun bindEvent() {
        mVDB.llHome.setOnClickListener {
            position = 0
            setCurrentPage(0)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mVDB.llWorks.setOnClickListener {
            position = 1
            setCurrentPage(1)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mVDB.llMy.setOnClickListener {
            position = 2
            setCurrentPage(2)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        super.bindEvent()

    }

    /**
     * Returns the field, which only the tab listeners write; calling setCurrentPage directly
     * leaves it unchanged.
     */
    fun getCurrentPage(): Int {
        return position
    }

    /**
     * 设置当前页
     */
    fun setCurrentPage(position: Int) {
        // The parameter shadows the field; any value other than 0, 1 or 2 matches no branch and
        // changes nothing. Passing false to setCurrentItem switches pages without the slide
        // animation.
        when (position) {
            0 -> {
                mVDB.tvHome.setSelected(true)
                mVDB.tvMy.setSelected(false)
                mVDB.tvWorks.setSelected(false)

                mVDB.ivHome.setSelected(true)
                mVDB.ivWorks.setSelected(false)
                mVDB.ivMy.setSelected(false)

                mVDB.vp2.setCurrentItem(position, false)
            }
            1 -> {
                mVDB.tvHome.setSelected(false)
                mVDB.tvMy.setSelected(false)
                mVDB.tvWorks.setSelected(true)

                mVDB.ivHome.setSelected(false)
                mVDB.ivWorks.setSelected(true)
                mVDB.ivMy.setSelected(false)

                mVDB.vp2.setCurrentItem(position, false)
            }
            2 -> {
                mVDB.tvHome.setSelected(false)
                mVDB.tvMy.setSelected(true)
                mVDB.tvWorks.setSelected(false)

                mVDB.ivHome.setSelected(false)
                mVDB.ivWorks.setSelected(false)
                mVDB.ivMy.setSelected(true)

                mVDB.vp2.setCurrentItem(position, false)
            }
        }
    }

    /**
     * Opens the launcher home screen instead of finishing, so this activity stays alive behind it;
     * the default back handling is not called.
     */
    override fun onBackPressed() {
        val home = Intent()
        home.action = Intent.ACTION_MAIN
        home.addCategory(Intent.CATEGORY_HOME)
        startActivity(home)
    }

    override fun onDestroy() {
        if (mInstance === this) {
            mInstance = null
        }
        super.onDestroy()
    }
}

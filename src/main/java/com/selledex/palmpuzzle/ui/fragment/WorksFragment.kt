/*
 * Lists the user's saved works in a three-column grid and shows an empty-state panel when there
 * are none. On each resume, a background thread asks WorkViewModel to scan the works directory.
 * The observer on myWorkEntities then refreshes the shared list and the adapter. An animated VIP
 * badge is shown to everyone except forever VIPs, and tapping it opens the VIP screen.
 */
package com.selledex.palmpuzzle.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.selledex.palmpuzzle.R
import com.selledex.palmpuzzle.adapter.MyWorksAdapter
import com.selledex.palmpuzzle.configs.AppConfig
import com.selledex.palmpuzzle.databinding.FragmentWorksBinding
import com.selledex.palmpuzzle.mode.entity.MyWorkEntity
import com.selledex.palmpuzzle.ui.activity.MainActivity
import com.selledex.palmpuzzle.ui.activity.OpenVIPActivity
import com.selledex.palmpuzzle.ui.activity.WebActivity
import com.selledex.palmpuzzle.viewmode.WorkViewModel
import com.selledex.util.SCConfig
import com.selledex.util.UserUtil
import com.bravotra.baselib.DomainConfig
import com.bravotra.baselib.fragment.VP2Fragment
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class WorksFragment : VP2Fragment<FragmentWorksBinding, WorkViewModel>(), View.OnClickListener {

    /**
     * The adapter is built around this same list instance. The observer mutates it in place and
     * never replaces it, so the adapter always sees current items.
     */
    private var datas: ArrayList<MyWorkEntity> = arrayListOf()
    /**
     * This field is lateinit and the observer reads it, so initView must run before myWorkEntities
     * delivers any value.
     */
    private lateinit var workAdapter: MyWorksAdapter
    override fun getLayoutId(): Int {
        return R.layout.fragment_works
    }

    override fun initView(savedInstanceState: Bundle?) {
        mVDB.setClickListener(this)

        val layoutManager: GridLayoutManager = GridLayoutManager(requireActivity(), 3)
        mVDB.rvContent.layoutManager = layoutManager
        workAdapter = MyWorksAdapter(requireActivity(), datas)
        mVDB.rvContent.adapter = workAdapter

    }


    override fun initData() {


        // The badge animation starts here and is cancelled in onDestroy.
        mVDB.lvWorkVip.playAnimation()


        observe()
    }

    override fun onResume() {
        // The directory scan runs off the main thread on each resume, so works saved elsewhere
        // show up when the user returns to this tab.
        Thread {
            mVM.getFilePaths0(AppConfig.PE_WORKS_PATH)
        }.start()
        // The badge is set on every resume because VIP status can change while the fragment is in
        // the background.
        if (UserUtil.isUserForeverVip()) {
            mVDB.lvWorkVip.visibility = View.GONE
        }else{
            mVDB.lvWorkVip.visibility = View.VISIBLE

        }
        super.onResume()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_call_service -> {
                SCConfig.hdEventClick("功能入口", "作品", "作品", null, "作品_客服", null)
                val intent = Intent(activity, WebActivity::class.java)
                intent.putExtra("isAbsoluteFinish", true)
                intent.putExtra("web_title", getString(R.string.customer_service))
                intent.putExtra("url", DomainConfig.BASE_URL + "/tools/qiyukf/?package_id=com.selledex.palmpuzzle")
                startActivity(intent)
            }
            R.id.lv_work_vip -> {
                val intent = Intent(activity, OpenVIPActivity::class.java)
                // entranceType 4 tags the Works badge as the entrance, while the My tab's VIP card
                // uses 6.
                intent.putExtra("entranceType", 4)
                SCConfig.hdEventClick("功能入口", "作品", "作品", null, "作品_VIP角标", null)
                startActivity(intent)
            }

            R.id.tv_go_home -> {
                // The empty-state button switches the main activity to page 0 when an instance is
                // registered.
                MainActivity.mInstance?.setCurrentPage(0)
            }

            else -> {}

        }
        // Every click, including the else branch, is reported to auto-tracking.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)

    }

    private fun observe() {
        mVM.myWorkEntities.observe(this) {
            // A non-empty list shows the grid and an empty one shows clNoWorks. Exactly one of the
            // two is ever visible.
            if (it.size > 0) {
                mVDB.rvContent.visibility = View.VISIBLE
                mVDB.clNoWorks.visibility = View.GONE
            } else {
                mVDB.clNoWorks.visibility = View.VISIBLE
                mVDB.rvContent.visibility = View.GONE

            }
            // The old items are cleared before the new ones are added so they don't pile up across
            // resumes. The full refresh redraws the whole grid.
            datas.clear()
            datas.addAll(it)
            workAdapter.notifyDataSetChanged()
        }

    }

    override fun onDestroy() {
        mVDB.lvWorkVip.cancelAnimation()
        super.onDestroy()
    }

}

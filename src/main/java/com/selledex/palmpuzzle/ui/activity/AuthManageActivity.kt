/*
 * Shows the system permission page. On each resume it checks image storage permission and updates
 * the photo row's label, and tapping that row opens this app's details screen in system settings.
 * Coming back from settings triggers onResume again, so the label reflects any change made there.
 */
package com.selledex.palmpuzzle.ui.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.selledex.palmpuzzle.R
import com.selledex.palmpuzzle.databinding.ActivityAuthManageBinding
import com.selledex.palmpuzzle.view.binding.onNotQuickClick
import com.bravotra.baselib.util.PermissionAllCommonUtils
import com.bravotra.baselib.viewmodel.BaseViewModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 系统权限管理Activity
 */
class AuthManageActivity : BaseActivity<ActivityAuthManageBinding, BaseViewModel>(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_auth_manage
    }

    override fun bindEvent() {
        mVDB.include.btnBack.onNotQuickClick {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mVDB.include.tvTitle.text = getString(R.string.system_auth_manage)
        mVDB.include.tvTitle.setTextColor(Color.WHITE)
        // Registers this activity as the click handler for the layout, and onClick dispatches by
        // view id.
        mVDB.setClickListener(this@AuthManageActivity)
    }

    override fun onResume() {
        super.onResume()
        setAuthStyle(
            mVDB.tvAuthPhoto,
            PermissionAllCommonUtils.checkImageStorePermission(this)
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cl_auth_photo -> {
                //设置/权限管理
                val mUri: Uri = Uri.parse("package:$packageName")
                val intent: Intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, mUri)
                startActivity(intent)
            }
        }
        // Tracked for every click, even ids with no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Both states use the same color, so only the text differs: R.string.auth when granted and
     * R.string.permission_set when not.
     */
    private fun setAuthStyle(textView: TextView, isAuth: Boolean) {
        if (isAuth) {
            textView.text = getString(R.string.auth)
            textView.setTextColor(Color.parseColor("#767A8B"))
        } else {
            textView.text = getString(R.string.permission_set)
            textView.setTextColor(Color.parseColor("#767A8B"))
        }
    }
}

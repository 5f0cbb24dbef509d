/*
 * Shows the image at the path given in the launching intent, cropped to fill its view with rounded
 * corners, and lets the user close the screen or share that same file; every click also goes to
 * the analytics tracker.
 */
package com.selledex.palmpuzzle.ui.activity

import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.selledex.palmpuzzle.R
import com.selledex.palmpuzzle.databinding.ActivityImageDetailBinding
import com.selledex.palmpuzzle.util.MediaUtil
import com.bravotra.baselib.viewmodel.BaseViewModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ImageDetailActivity : BaseActivity<ActivityImageDetailBinding, BaseViewModel>(), View.OnClickListener {

    /**
     * Set once in initView and read again by the share button, so sharing uses the path that was
     * displayed.
     */
    var filepath=""

    override fun getLayoutId(): Int? {
        return R.layout.activity_image_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        mVDB.setClickListener(this)
        // A missing extra turns into the text "null" through toString, not an empty string.
        filepath = intent.getStringExtra("filepath").toString()
        // CenterCrop runs before RoundedCorners, so the 32-pixel radius is cut on the
        // already-cropped bitmap.
        Glide.with(this).load(filepath).apply(RequestOptions().transform(CenterCrop(), RoundedCorners(32)))
            .into(mVDB.ivContent)
    }

    override fun bindEvent() {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> finish()
            R.id.cl_share -> {
                MediaUtil.shareImg(this,filepath)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}

/*
 * Base activity that sends an export either straight to the subclass's exportVideo or through a
 * local broadcast round trip when the SDK config enables vipFunction. export stores the config,
 * registers the receiver and calls SdkHelper.onExport. A matching broadcast then updates the
 * stored config with its watermark and minimum-side extras and exports it. The receiver
 * unregisters itself on the first matching broadcast and is unregistered again in onDestroy.
 */
package com.lannovo.doodle.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.lannovo.doodle.bean.config.ExportConfig
import com.lannovo.doodle.entry.DoodleSdkInit
import com.lannovo.doodle.helper.SdkHelper
import com.alvaza.base.lib.utils.StatusBarUtil
import com.dalrivio.common.base.BaseActivity
import com.dalrivio.common.helper.SkinProxy

abstract class BaseExportActivity : BaseActivity() {
    private var mExportConfig: ExportConfig? = null
    private val mExportReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (TextUtils.equals(intent.action, "action_export")) {
                // The watermark stays on when the broadcast carries no watermark extra.
                val hasWm = intent.getBooleanExtra("param_export_watermark", true)
                val smallestSide = intent.getIntExtra("param_export_min_side", 0)
                //Broadcast processed, before removing broadcast.
                LocalBroadcastManager.getInstance(this@BaseExportActivity).unregisterReceiver(this)
                // If export was never called, the broadcast is consumed without exporting
                // anything.
                mExportConfig?.let {
                    it.watermark = hasWm
                    // A missing or non-positive side keeps the config's own value: 0 leaves
                    // smallestSide as it was, while 720 replaces it.
                    if (smallestSide > 0) it.smallestSide = smallestSide
                    exportVideo(it)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setImmersiveStatusBar(this, SkinProxy.isDark(this))
    }

    fun export(info: ExportConfig) {
        mExportConfig = info
        if (DoodleSdkInit.doodleConfig.vipFunction) {
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(mExportReceiver, IntentFilter("action_export"))
            SdkHelper.onExport(this)
        } else exportVideo(info)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mExportReceiver)
        super.onDestroy()
    }

    /**
     * 导出视频
     */
    abstract fun exportVideo(info: ExportConfig)
}

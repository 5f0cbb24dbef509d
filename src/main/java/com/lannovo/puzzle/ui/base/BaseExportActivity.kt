/*
 * Fills in fixed export settings, then either exports at once or goes through SdkHelper.onExport
 * when the vipFunction flag is on. On the VIP path it first registers a local receiver for
 * "action_export". When that broadcast arrives, the config in the intent replaces the stored one,
 * the receiver unregisters itself, and exportVideo runs with it. Subclasses implement exportVideo.
 */
package com.lannovo.puzzle.ui.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.helper.SdkHelper
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.dalrivio.common.bean.ExportConfig
import com.dalrivio.common.bean.ExportType

/**
 * 功能描述：带导出VIP接管功能
 */
abstract class BaseExportActivity(layoutId: Int) : BasePuzzleActivity(layoutId) {

    private var mExportConfig: ExportConfig? = null

    /**
     * 导出
     */
    fun export(info: ExportConfig) {
        // Overwrites whatever the caller set: JPEG, smallest side 1080, quality 100, and the album
        // flag from the SDK config.
        info.saveToAlbum = PuzzleSdkInit.config.saveToAlbum
        info.type = ExportType.JPEG
        info.smallestSide = 1080
        info.quality = 100

        mExportConfig = info
        if (!PuzzleSdkInit.config.vipFunction) {//VIP功能,非免费的需走支付逻辑
            exportVideo(info)
            return
        }
        // Registered before SdkHelper.onExport is called, so the reply broadcast can be received.
        LocalBroadcastManager.getInstance(this).registerReceiver(mExportReceiver, IntentFilter("action_export"))
        SdkHelper.onExport(this, info)
    }

    override fun onDestroy() {
        // Also covers the case where no broadcast ever arrived; LocalBroadcastManager ignores a
        // receiver that is no longer registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mExportReceiver)
        super.onDestroy()
    }

    abstract fun exportVideo(info: ExportConfig)

    //vipSdk支付完成广播
    private val mExportReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (TextUtils.equals(intent.action, "action_export")) {
                // If the extra is missing, mExportConfig becomes null and exportVideo is skipped.
                mExportConfig = intent.getParcelableExtra<ExportConfig>("param_export_config")
                LocalBroadcastManager.getInstance(this@BaseExportActivity).unregisterReceiver(this)
                mExportConfig?.also { exportVideo(it) }
            }
        }
    }
}

/*
 * Manages the export step for screens that can export a video, putting the shared settings into an
 * ExportConfig before handing it to the subclass's exportVideo. When the flow config enables
 * vipFunction, the config is kept in mExportConfig and a local broadcast receiver waits for the
 * host app to send "action_export" with the watermark and minimum-side values. Otherwise the
 * export starts at once. The receiver removes itself on the first matching broadcast, and
 * onDestroy removes it again in case that broadcast never arrived.
 */
package com.dalrivio.veflow.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalrivio.common.bean.ExportConfig
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.helper.SdkHelper

abstract class BaseExportActivity : BaseFlowActivity() {
    /**
     * Holds the config between export and the broadcast; only the receiver reads it.
     */
    private var mExportConfig: ExportConfig? = null

    fun export(info: ExportConfig) {
        info.saveToAlbum = FlowSdkInit.flowConfig.saveToAlbum
        mExportConfig = info
        // The receiver must be registered before SdkHelper.onExport, so a reply sent during that
        // call is not missed.
        if (FlowSdkInit.flowConfig.vipFunction) {
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(mExportReceiver, IntentFilter("action_export"))
            SdkHelper.onExport(this)
        } else {
            exportVideo(info)
        }
    }

    /**
     * Waits for the export parameters chosen by the host app, then exports once
     */
    private val mExportReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (TextUtils.equals(intent.action, "action_export")) {
                val param_export_watermark =
                    intent.getBooleanExtra("param_export_watermark", true)
                // A missing or zero value leaves the config's existing smallestSide as it is,
                // because of the check below.
                val minSize =
                    intent.getIntExtra("param_export_min_side", 0)
                // The receiver unregisters before exporting, so each registration leads to at most
                // one exportVideo call.
                LocalBroadcastManager.getInstance(this@BaseExportActivity)
                    .unregisterReceiver(this)
                mExportConfig?.run {
                    watermark = param_export_watermark
                    if (minSize > 0) {
                        smallestSide = minSize
                    }
                    exportVideo(this)
                }
            }
        }
    }

    override fun onDestroy() {
        // This also runs when no receiver is registered, for example after a direct export.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mExportReceiver)
        super.onDestroy()
    }

    /**
     * Called with the finished config, either straight from export or after the broadcast.
     */
    abstract fun exportVideo(info: ExportConfig)
}

/*
 * Refreshes the font size of the attached subtitle objects whenever a LabelStatusUpdatedIntent is
 * received; other intents only pass through the tracking hook.
 */
package com.dalrivio.veflow.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.alvaza.models.internal.LabelStatusUpdatedIntent
import com.dalrivio.veflow.bean.data.SubtitleExtInfo
import com.dalrivio.veflow.bean.data.SubtitleInfo

/**
 *
 * @ Description: 字幕监听器 有关LabelInfo更新的一些操作。
 */
class CaptionBroadcastReceiver : BroadcastReceiver() {
    /**
     * The owner assigns these fields. Any field still null is skipped on refresh.
     */
    var mSubtitleExtInfo: SubtitleExtInfo? = null
    var mSubtitleInfo: SubtitleInfo? = null

    override fun onReceive(context: Context?, intent: Intent) {
        // The tracking hook runs for every broadcast, before the intent type is checked.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        if (intent is LabelStatusUpdatedIntent) {
            mSubtitleInfo?.refreshFontSize()
            mSubtitleExtInfo?.refreshFontSize()
        }
    }


}

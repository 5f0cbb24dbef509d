/*
 * Receives broadcasts and, for a LabelStatusUpdatedIntent only, asks the attached subtitle
 * material to refresh its font size.
 */
package com.lannovo.puzzle.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.lannovo.puzzle.bean.material.SubtitleMaterial
import com.alvaza.models.internal.LabelStatusUpdatedIntent

/**
 * 文字贴纸加载资源广播
 */
class CaptionBroadcastReceiver : BroadcastReceiver() {
    /**
     * Set by the owner of this receiver; while it is null, matching broadcasts have no effect.
     */
    var mSubtitleInfo: SubtitleMaterial? = null
    override fun onReceive(context: Context?, intent: Intent) {
        if (intent is LabelStatusUpdatedIntent) {
            mSubtitleInfo?.refreshFontSize()
        }
    }

}

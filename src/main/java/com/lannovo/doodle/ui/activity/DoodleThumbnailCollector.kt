/*
 * Hands each emitted DoodleInfo, which may be null, to the activity's mPopupHelper.freshLayer,
 * with one call per emission.
 */
package com.lannovo.doodle.ui.activity

import com.lannovo.doodle.bean.data.DoodleInfo

import kotlinx.coroutines.flow.FlowCollector

class DoodleThumbnailCollector(
    private val activity: DrawingActivity,
) : FlowCollector<DoodleInfo?> {
    override suspend fun emit(value: DoodleInfo?) {
        activity.mPopupHelper.freshLayer(value)
    }
}

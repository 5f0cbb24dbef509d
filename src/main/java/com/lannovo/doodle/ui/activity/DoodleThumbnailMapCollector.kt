/*
 * Passes each DoodleInfo downstream unchanged when activity.onDoodlePng returns true, and null
 * otherwise, keeping the upstream order.
 */
package com.lannovo.doodle.ui.activity

import com.lannovo.doodle.bean.data.DoodleInfo

import kotlinx.coroutines.flow.FlowCollector

class DoodleThumbnailMapCollector(
    private val collector: FlowCollector<DoodleInfo?>,
    private val activity: DrawingActivity,
) : FlowCollector<DoodleInfo> {
    override suspend fun emit(value: DoodleInfo) {
        collector.emit(if (activity.onDoodlePng(value)) value else null)
    }
}

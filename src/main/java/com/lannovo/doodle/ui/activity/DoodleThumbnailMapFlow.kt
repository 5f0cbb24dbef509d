/*
 * Wraps a flow so that each collect call collects the upstream afresh through
 * DoodleThumbnailMapCollector, and downstream receives each item or null.
 */
package com.lannovo.doodle.ui.activity

import com.lannovo.doodle.bean.data.DoodleInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DoodleThumbnailMapFlow(
    private val flow: Flow<DoodleInfo>,
    private val activity: DrawingActivity,
) : Flow<DoodleInfo?> {
    override suspend fun collect(collector: FlowCollector<DoodleInfo?>) {
        flow.collect(DoodleThumbnailMapCollector(collector, activity))
    }
}

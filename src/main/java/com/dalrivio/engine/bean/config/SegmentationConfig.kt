package com.dalrivio.engine.bean.config

import com.dalrivio.engine.bean.base.BaseSegmentationConfig

/** Matting settings: the segmentation mode (1 = person, other values = sky). */
class SegmentationConfig(val mode: Int = 1) : BaseSegmentationConfig() {
    override fun isSameConfig(config: BaseSegmentationConfig): Boolean =
        config is SegmentationConfig && config.mode == mode && config.mIsSync == mIsSync
}

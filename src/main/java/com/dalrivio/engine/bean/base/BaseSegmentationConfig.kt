/*
 * Segmentation configuration base: a sync flag defaulting to true, plus an equivalence check.
 */
package com.dalrivio.engine.bean.base

abstract class BaseSegmentationConfig {
    var mIsSync = true
    abstract fun isSameConfig(config: BaseSegmentationConfig): Boolean
}

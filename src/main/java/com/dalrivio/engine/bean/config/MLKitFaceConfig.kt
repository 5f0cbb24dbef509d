package com.dalrivio.engine.bean.config

import com.dalrivio.engine.bean.base.BaseFaceConfig

/** The on-device face detector's settings: landmarks on, fast mode. */
class MLKitFaceConfig(val landmarks: Boolean = true, val fast: Boolean = true) : BaseFaceConfig() {
    override fun isSameConfig(config: BaseFaceConfig): Boolean =
        config is MLKitFaceConfig && config.landmarks == landmarks && config.fast == fast
}

/*
 * Holds a context and a detection mode and uses them to build an MNNKit face detector
 * asynchronously, handing the result to a callback. Two configs count as the same when both are of
 * this type and share a mode.
 */
package com.dalrivio.engine.bean.config

import android.content.Context
import com.alibaba.android.mnnkit.actor.FaceDetector
import com.alibaba.android.mnnkit.intf.InstanceCreatedListener
import com.alibaba.android.mnnkit.monitor.MNNMonitor
import com.dalrivio.engine.bean.base.BaseFaceConfig

class MNNKitFaceConfig(val context: Context, val mode: Int = MODE_VIDEO) : BaseFaceConfig() {
    companion object {
        const val MODE_IMAGE = 0
        const val MODE_VIDEO = 1
    }

    fun initDetector(back: ((FaceDetector?) -> Unit)) {
        val config = FaceDetector.FaceDetectorCreateConfig()
        // Only MODE_IMAGE selects image detection; any other mode value, such as 5, falls through
        // to video.
        config.mode = if (mode == MODE_IMAGE) {
            FaceDetector.FaceDetectMode.MOBILE_DETECT_MODE_IMAGE
        } else {
            FaceDetector.FaceDetectMode.MOBILE_DETECT_MODE_VIDEO
        }
        FaceDetector.createInstanceAsync(context, config,
            object : InstanceCreatedListener<FaceDetector> {
                override fun onSucceeded(faceDetector: FaceDetector) {
                    back.invoke(faceDetector)
                }

                // Failure passes null to the callback, so callers must check for it before use.
                override fun onFailed(errorCode: Int, error: Error) {
                    back.invoke(null)
                }
            })
        MNNMonitor.setMonitorEnable(false)
    }

    override fun isSameConfig(config: BaseFaceConfig): Boolean {
        return config is MNNKitFaceConfig && config.mode == mode
    }
}

package com.dalrivio.engine.face.engine

import android.graphics.Bitmap
import android.graphics.PointF
import com.dalrivio.engine.bean.base.BaseFaceConfig
import com.dalrivio.engine.bean.config.MLKitFaceConfig
import com.dalrivio.engine.face.FaceEngine
import com.dalrivio.engine.listener.OnEngineFaceListener

/**
 * The second face engine kind (Google's on-device detector). The detector library is not part of
 * this build, so the engine finds no face: asyncProcess reports code 1 and no points.
 */
class MLKitFace(private val config: MLKitFaceConfig) : FaceEngine() {

    private var mCreated = false

    fun getConfig(): MLKitFaceConfig = config

    override fun create() {
        mCreated = true
    }

    override fun release() {
        mCreated = false
    }

    override fun asyncProcess(btImage: Bitmap, listener: OnEngineFaceListener) {
        if (!mCreated) {
            listener.onFail(0, "uninitialized")
        } else {
            listener.onFail(1, "no face")
        }
    }

    override suspend fun asyncProcess(btImage: Bitmap): Array<PointF?> = emptyArray()

    override fun isSameConfig(config: BaseFaceConfig): Boolean = this.config.isSameConfig(config)
}

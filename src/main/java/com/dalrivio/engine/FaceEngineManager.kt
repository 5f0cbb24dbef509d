/*
 * Holds at most one face-detection engine, either ML Kit or MNN, and swaps it when a different
 * backend or config is asked for. Each init builds a new config and keeps the current engine only
 * if it is the same type with a matching config. Otherwise it releases the old engine, then
 * creates and starts the new one. asyncFace passes work to whichever engine is held at that
 * moment.
 */
package com.dalrivio.engine

import android.content.Context
import android.graphics.Bitmap
import com.dalrivio.engine.bean.config.MLKitFaceConfig
import com.dalrivio.engine.bean.config.MNNKitFaceConfig
import com.dalrivio.engine.face.FaceEngine
import com.dalrivio.engine.face.engine.MLKitFace
import com.dalrivio.engine.face.engine.MNNKitFace
import com.dalrivio.engine.listener.OnEngineFaceListener
import com.dalrivio.engine.listener.OnEngineInitListener

class FaceEngineManager {


    /**人脸识别引擎 */
    private var mFaceEngine: FaceEngine? = null

    /**
     * 释放识别引擎
     */
    fun release() {
        mFaceEngine?.release()
        // Clearing the field stops later asyncFace calls from reaching a released engine. It also
        // makes the next init build a fresh engine instead of comparing against the old one.
        mFaceEngine = null
    }

    /**
     * 异步进行人脸识别
     * @param bitmap
     * @param listener
     */
    fun asyncFace(
        bitmap: Bitmap,
        listener: OnEngineFaceListener
    ) {
        mFaceEngine?.asyncProcess(bitmap, listener)
    }

    /**
     * 初始化google 人脸检测配置
     */
    fun initMLFaceConfig() {
        val mlKitFaceConfig = MLKitFaceConfig()
        if (mFaceEngine != null) {
            // The engine is kept only when it is an MLKitFace whose config matches. Any other
            // engine, such as an MNNKitFace, falls through and is released.
            if (mFaceEngine as? MLKitFace != null) {
                if (mlKitFaceConfig.isSameConfig((mFaceEngine as MLKitFace).getConfig())) {
                    return
                }
            }
            mFaceEngine!!.release()
        }
        mFaceEngine = MLKitFace(mlKitFaceConfig)
        mFaceEngine!!.create()
    }

    /**
     * 初始化mnn 人脸检测配置
     */
    fun initMNNFaceConfig(
        context: Context, mode: Int = 1,
        listener: OnEngineInitListener
    ) {
        val mnnKitFaceConfig = MNNKitFaceConfig(context, mode)
        if (mFaceEngine != null) {
            if (mFaceEngine as? MNNKitFace != null) {
                if (mnnKitFaceConfig.isSameConfig((mFaceEngine as MNNKitFace).config)) {
                    // On reuse, success is reported at once and on the calling thread, and create
                    // is not called again.
                    listener.init(true)
                    return
                }
            }
            mFaceEngine!!.release()
        }
        // The new engine receives the listener, so the init result comes from the engine and not
        // from this method.
        mFaceEngine = MNNKitFace(mnnKitFaceConfig,listener)
        mFaceEngine!!.create()
    }
}

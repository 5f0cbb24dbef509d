package com.dalrivio.engine.listener

import android.content.Context
import android.graphics.Bitmap
import com.alvaza.listener.ExtraDrawFrameListener
import com.dalrivio.engine.bean.config.MNNKitFaceConfig
import com.dalrivio.engine.face.engine.MNNKitFace

/**
 * The recorder's extra-draw listener for face beauty: while face adjustment is on (setFace), the
 * camera frames handed to detect go through the face engine and the result reaches face.
 */
class CameraExtraListener(private val context: Context, private val face: OnEngineFaceListener) :
    ExtraDrawFrameListener() {

    private var mFaceEngine: MNNKitFace? = null

    @Volatile
    private var mEnableFace = false

    fun setFace(enable: Boolean) {
        mEnableFace = enable
        if (enable && mFaceEngine == null) {
            mFaceEngine = MNNKitFace(MNNKitFaceConfig(context, MNNKitFaceConfig.MODE_VIDEO)).also { it.create() }
        }
    }

    /** Runs face detection on one camera frame when face adjustment is on. */
    fun detect(frame: Bitmap) {
        if (mEnableFace) mFaceEngine?.asyncProcess(frame, face)
    }

    fun release() {
        mEnableFace = false
        mFaceEngine?.release()
        mFaceEngine = null
    }
}

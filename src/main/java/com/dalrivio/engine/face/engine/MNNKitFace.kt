/*
 * Wraps an MNN Kit face detector as a FaceEngine. create() frees any earlier detector, then asks
 * the config to build a new one and reports the outcome to the init listener. asyncProcess runs
 * the detector on a bitmap on the calling thread. It turns each detected face into a
 * BeautyFaceInfo whose box and 106 keypoints are scaled to fractions of the bitmap size. The
 * mReleased flag, shared by release() and the creation callback, stops a detector that arrives
 * late from being stored.
 */
package com.dalrivio.engine.face.engine

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.RectF

import com.alibaba.android.mnnkit.actor.FaceDetector
import com.alibaba.android.mnnkit.entity.FaceDetectionReport
import com.alibaba.android.mnnkit.entity.MNNFlipType
import com.dalrivio.engine.bean.BeautyFaceInfo
import com.dalrivio.engine.bean.base.BaseFaceConfig
import com.dalrivio.engine.bean.config.MNNKitFaceConfig
import com.dalrivio.engine.face.FaceEngine
import com.dalrivio.engine.listener.OnEngineFaceListener
import com.dalrivio.engine.listener.OnEngineInitListener

import kotlinx.coroutines.suspendCancellableCoroutine

class MNNKitFace(val config: MNNKitFaceConfig, val listener: OnEngineInitListener? = null) : FaceEngine() {

    private var mFaceDetector: FaceDetector? = null

    private var mReleased = false

    override fun create() {
        // Releasing first keeps a repeated create() from leaking the old detector. The flag is
        // cleared only afterwards, so the new callback is accepted.
        release()
        mReleased = false
        config.initDetector { faceDetector ->
            // A detector that arrives after release is freed instead of kept.
            if (mReleased) {
                faceDetector?.release()
                listener?.init(false)
                return@initDetector
            }
            mFaceDetector = faceDetector
            listener?.init(mFaceDetector!=null)
        }
    }

    override fun release() {
        mReleased = true
        mFaceDetector?.release()
        mFaceDetector = null
    }

    override fun asyncProcess(bitmap: Bitmap,listener: OnEngineFaceListener) {
        mFaceDetector?.let {faceDetector->
            val resultArray  = faceDetector.inference(bitmap,0, 0, 0,MNNFlipType.FLIP_NONE)
            if(resultArray==null){
                // no report from the detector is treated like a missing detector
                listener.onFail(0,"uninitialized")
            }else if(resultArray.isNotEmpty()){
                val faceList = ArrayList<BeautyFaceInfo>()
                for (result in resultArray){
                    val pointList = getPointFList(result,bitmap.width.toFloat(),bitmap.height.toFloat())
                    // Pixel edges become fractions of the bitmap: a left edge of 200 on a 400-wide
                    // bitmap becomes 0.5.
                    val rectF = RectF(result.rect.left*1.0F/bitmap.width,
                            result.rect.top*1.0F/bitmap.height,
                            result.rect.right*1.0F/bitmap.width,
                            result.rect.bottom*1.0F/bitmap.height)
                    // Width over height, so a 720x1280 bitmap gives 0.5625.
                    val aspectRatio = 1.0F*bitmap.width/bitmap.height
                    faceList.add(BeautyFaceInfo(result.faceID,aspectRatio,rectF,pointList))
                }
                listener.onSuccess(faceList)
            }else{
                // Code 1 means the detector ran but found no face, unlike code 0 for a missing
                // detector or report.
                listener.onFail(1,"未识别")
            }

        }?: listener.onFail(0,"uninitialized")
    }

    override suspend fun asyncProcess(bitmap: Bitmap): Array<PointF?> = suspendCancellableCoroutine { continuation ->

    }

    private fun getPointFList(face: FaceDetectionReport?,w:Float,h:Float): Array<PointF?> {
        val pointArray : Array<PointF?> = arrayOfNulls(106)
        // keyPoints holds interleaved x,y values, so 106 points need 212 floats. A null or shorter
        // array leaves all 106 entries null.
        if(face!=null&&face.keyPoints!=null&&face.keyPoints.size>=106*2){
            val size = 106
            for (i in 0 until  size){
                pointArray[i] = PointF(face.keyPoints[i*2]/w,face.keyPoints[i*2+1]/h)
            }
        }

        return pointArray
    }

    /**
     * Reports false for every config it is given.
     */
    override fun isSameConfig(config: BaseFaceConfig): Boolean {
        return false
    }
}

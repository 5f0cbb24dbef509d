package com.dalrivio.engine.listener

import android.graphics.PointF
import com.dalrivio.engine.bean.BeautyFaceInfo

/** Results of a face detection: the faces found, or their points, or a failure (1 = no face). */
interface OnEngineFaceListener {
    fun onSuccess(beautyFaceInfoList: List<BeautyFaceInfo>)
    fun onSuccess(facePointF: Array<PointF>?, fivePointF: Array<PointF>?, asp: Float)
    fun onFail(code: Int, msg: String)
}

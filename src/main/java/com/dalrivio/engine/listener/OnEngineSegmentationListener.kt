package com.dalrivio.engine.listener

import android.graphics.Bitmap
import java.nio.ByteBuffer

/** Results of a person/sky segmentation: the mask as a bitmap or as a buffer, or a failure. */
interface OnEngineSegmentationListener {
    fun onSuccess(bitmap: Bitmap)
    fun onSuccess(imageYUV: ByteBuffer, width: Int, height: Int)
    fun onFail(errCode: Int, msg: String)
}

/*
 * Holds one detected face's position data and sixteen shape adjustments, all starting at 0.
 * setFaceInfo copies only the adjustments, so they can be carried over to a newly detected face.
 * copy builds a separate instance by calling the constructor with the position data and then
 * setFaceInfo.
 */
package com.dalrivio.engine.bean

import android.graphics.PointF
import android.graphics.RectF

/**
 * One detected face (id, picture aspect, face rect and landmark points in 0..1) with the face-shape
 * adjustments applied to it.
 */
class BeautyFaceInfo(
    var faceId: Int = 0,
    var asp: Float = 1f,
    var faceRect: RectF? = null,
    var points: Array<PointF?>? = null
) {
    var valueFace = 0f
    var valueEyes = 0f
    var faceLift = 0f
    var forehead = 0f
    var chinWidth = 0f
    var chinHeight = 0f
    var eyeWidth = 0f
    var eyeHeight = 0f
    var eyeTilt = 0f
    var eyeDistance = 0f
    var noseWidth = 0f
    var noseHeight = 0f
    var mouthWidth = 0f
    var mouthUpper = 0f
    var mouthLower = 0f
    var smile = 0f

    /** Takes the adjustments of info (not its face position). */
    fun setFaceInfo(info: BeautyFaceInfo) {
        valueFace = info.valueFace
        valueEyes = info.valueEyes
        faceLift = info.faceLift
        forehead = info.forehead
        chinWidth = info.chinWidth
        chinHeight = info.chinHeight
        eyeWidth = info.eyeWidth
        eyeHeight = info.eyeHeight
        eyeTilt = info.eyeTilt
        eyeDistance = info.eyeDistance
        noseWidth = info.noseWidth
        noseHeight = info.noseHeight
        mouthWidth = info.mouthWidth
        mouthUpper = info.mouthUpper
        mouthLower = info.mouthLower
        smile = info.smile
    }

    /**
     * faceRect gets its own RectF. points?.copyOf() copies only the array, so the PointF objects
     * are shared with this instance and changing one point changes both.
     */
    fun copy(): BeautyFaceInfo =
        BeautyFaceInfo(faceId, asp, faceRect?.let { RectF(it) }, points?.copyOf()).also { it.setFaceInfo(this) }
}

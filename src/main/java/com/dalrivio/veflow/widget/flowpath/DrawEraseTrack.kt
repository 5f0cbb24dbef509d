/*
 * Records the ids passed to addEraseId in insertion order and exposes that same list through
 * eraseIdList; it reports no TrackInfo and draws nothing.
 */
package com.dalrivio.veflow.widget.flowpath

import android.graphics.Canvas
import com.dalrivio.veflow.bean.info.TrackInfo

class DrawEraseTrack : DrawTrack() {
    private val mBeanId: MutableList<String> = ArrayList()
    fun addEraseId(id: String) {
        mBeanId.add(id)
    }

    val eraseIdList: List<String>
        get() = mBeanId

    override fun getTrackInfo(): TrackInfo? {
        return null
    }

    override fun draw(
        canvas: Canvas,
        width: Float,
        height: Float,
        color: Int
    ) {
    }
}

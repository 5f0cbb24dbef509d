package com.lannovo.puzzle.bean.info

/**
 * One frame of an animated sticker or bubble: its time in ms and its picture path.
 */
class FrameDataInfo {
    var time: Int = 0
    var pic: String? = null

    fun onCopy(): FrameDataInfo {
        val info = FrameDataInfo()
        info.time = time
        info.pic = pic
        return info
    }
}

/*
 * Decodes an APNG once at construction through ExtAPNGDecoder, keeping each frame's output path
 * and one shared per-frame duration, and derives the total from them; createApng only calls the
 * constructor.
 */
package com.dalrivio.veflow.helper.apng

import com.alvaza.apng.animation.apng.decode.ExtAPNGDecoder

import java.io.File

class ApngInfo(apngFile: File, baseFileName: String) {
    var frameList: List<String>//全部帧的图片输出路径
    val itemDuration: Float //每帧时长
    val duration: Float//动画总时长

    init {
        val decoder = ExtAPNGDecoder(apngFile.absolutePath, baseFileName)
        frameList = decoder.frameList
        itemDuration = decoder.itemDuration / 1000f
        // The total assumes every frame is equally long, so 0.04 × 25 frames gives 1.0.
        duration = itemDuration * frameList.size
    }

    override fun toString(): String {
        return ("ApngInfo{"
                + ", itemDuration=" + itemDuration
                + ", duration=" + duration
                + ", frameList=" + frameList
                + '}')
    }

    companion object {
        fun createApng(apngFile: File, baseFileName: String): ApngInfo {
            return ApngInfo(apngFile, baseFileName)
        }
    }
}

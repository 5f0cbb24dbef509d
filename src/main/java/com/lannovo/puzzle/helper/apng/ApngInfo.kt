/*
 * Decodes one APNG file with ExtAPNGDecoder at construction and keeps its frame list, a per-frame
 * duration and the total duration; createApng only forwards to the constructor, and the decoder is
 * not kept after init.
 */
package com.lannovo.puzzle.helper.apng

import com.alvaza.apng.animation.apng.decode.ExtAPNGDecoder

import java.io.File

class ApngInfo(apngFile: File, baseFileName: String) {

    val itemDuration: Float

    // 帧序列
    var frameList: List<String>

    val duration: Float

    override fun toString(): String {
        return "ApngInfo{, itemDuration=$itemDuration, duration=$duration, frameList=$frameList}"
    }

    companion object {
        fun createApng(apngFile: File, baseFileName: String): ApngInfo {
            return ApngInfo(apngFile, baseFileName)
        }
    }

    init {
        val decoder = ExtAPNGDecoder(apngFile.absolutePath, baseFileName)
        frameList = decoder.frameList
        itemDuration = (decoder.itemDuration / 1000f)
        // The total assumes every frame lasts itemDuration, and the decoder value is scaled down
        // by 1000 first: a decoder value of 50 with 20 frames gives 0.05 × 20 = 1.0.
        duration = itemDuration * frameList.size
    }
}

/*
 * Pushes draft contents onto a VirtualVideo: loadShort builds the preview from a ProjectDraft by
 * adding its scene, a visible picture-in-picture collage and every visible doodle, while the
 * update and delete helpers apply later changes to an existing VirtualVideo. A hidden collage is
 * removed rather than updated, so updateCollage hands that case to deleteCollage.
 */
package com.lannovo.doodle.manager

import com.lannovo.doodle.bean.ProjectDraft
import com.lannovo.doodle.bean.data.CollageInfo
import com.lannovo.doodle.bean.data.DoodleInfo
import com.lannovo.doodle.bean.data.MediaInfo
import com.alvaza.VirtualVideo
import com.alvaza.models.MediaObject

/**
 * 草稿更新数据
 */
object DataManager {

    fun loadShort(virtualVideo: VirtualVideo, info: ProjectDraft) {
        val mediaInfo = info.mediaInfo
        // Throws if the draft has no mediaInfo; refresh is called before the scene is read and
        // added.
        mediaInfo!!.refresh()
        virtualVideo.addScene(mediaInfo.scene)
        //画中画
        val collageInfo = info.collageInfo
        if (null != collageInfo && !collageInfo.isHide) {
            virtualVideo.addPIPMediaObject(collageInfo.mediaObject)
        }
        val doodleList = info.doodleList
        val size = doodleList.size
        for (i in 0 until size) {
            val doodleInfo = doodleList[i]
            // Hidden doodles stay in the draft list but are not added to the video.
            if (doodleInfo.isHide) {
                continue
            }
            virtualVideo.addDoodle(doodleInfo.doodle)
        }
    }

    fun updateMediaPeak(virtualVideo: VirtualVideo?, info: MediaObject?) {
        if (null != info) {
            virtualVideo?.updateOverLayMediaObject(info)
        }
    }

    fun updateCollage(virtualVideo: VirtualVideo?, info: CollageInfo?) {
        if (null != info) {
            if (info.isHide) {
                deleteCollage(virtualVideo, info)
            } else {
                virtualVideo?.updatePIPMediaObject(info.mediaObject)
            }
        }
    }

    fun deleteCollage(virtualVideo: VirtualVideo?, info: CollageInfo?) {
        if (null != info) {
            virtualVideo?.deletePIPMediaObject(info.mediaObject)
        }
    }


}

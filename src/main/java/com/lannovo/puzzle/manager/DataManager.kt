/*
 * Pushes draft and material data into a VirtualVideo. Loading a draft sets the scene's duration
 * and adds the scene before any picture-in-picture objects are added. The update, delete and
 * insert helpers apply one per-pip call to each entry of a material's materialList and skip their
 * VirtualVideo calls when the video or material is null. The insert helpers place layers against
 * the first pip of a reference material, which DataUtils.getMediaUpperLevel supplies when a draft
 * is given.
 */
package com.lannovo.puzzle.manager

import com.lannovo.puzzle.bean.NinePicDraft
import com.lannovo.puzzle.bean.ProjectDraft
import com.lannovo.puzzle.bean.material.BaseMaterial
import com.lannovo.puzzle.bean.material.CollageMaterial
import com.lannovo.puzzle.bean.material.MediaMaterial
import com.lannovo.puzzle.bean.material.StickerMaterial
import com.lannovo.puzzle.utils.DataUtils
import com.alvaza.VirtualVideo

object DataManager {

    /**
     * 加载草稿数据
     */
    fun loadShort(virtualVideo: VirtualVideo, info: NinePicDraft) {
        // The intrinsic duration is set and the scene info refreshed before its scene is read and
        // added, and then every collage and every shape is timed from 0 to the draft duration.
        val sceneInfo = info.sceneInfo
        sceneInfo.mediaObject?.setIntrinsicDuration(info.duration)
        sceneInfo.refresh()
        virtualVideo.addScene(sceneInfo.scene)

        info.collageList.forEach {
            it.setTimeline(0f, info.duration)
            virtualVideo.addPIPMediaObject(
                it.mediaObject
            )
        }
        info.shapeList.forEach {
            it.setTimeline(0f, info.duration)
            virtualVideo.addPIPMediaObject(it.mediaObject)
        }
    }

    /**
     * 加载草稿数据
     */
    fun loadShort(virtualVideo: VirtualVideo, info: ProjectDraft) {
        // Scene loading matches the nine-picture overload, but pips come from every material whose
        // hide flag is false and are added in list order with no timeline set.
        val sceneInfo = info.sceneInfo
        sceneInfo.mediaObject?.setIntrinsicDuration(info.duration)
        sceneInfo.refresh()
        virtualVideo.addScene(sceneInfo.scene)
        val materialList = info.getMaterialList()
        materialList.forEach {
            if (!it.hide) {
                it.materialList?.forEach { pip ->
                    virtualVideo.addPip(pip)
                }
            }
        }
    }

    fun updateScene(
        virtualVideo: VirtualVideo?,
        info: MediaMaterial?) {
        if (null != info && virtualVideo != null)
            virtualVideo.updateScene(info.scene)
    }

    /**
     * With fast set, each caption gets fastCaptionLiteRect and the media object, if present, is
     * passed to updatePIPMediaObject with 1 and true; otherwise every pip is updated with refresh
     * on.
     */
    fun updateSticker(virtualVideo: VirtualVideo?, info: StickerMaterial?, fast: Boolean = false) {
        if (fast) {
            info?.run {
                captionList.forEach {
                    virtualVideo?.fastCaptionLiteRect(it)
                }
                getMediaObject()?.run {
                    virtualVideo?.updatePIPMediaObject(this, 1, true)
                }
            }
        } else {
            updateMaterial(virtualVideo, info, true)
        }
    }

    /**
     * The refresh flag is passed unchanged to every deletePIP call.
     */
    fun deleteMaterial(
        virtualVideo: VirtualVideo?,
        info: BaseMaterial?,
        refresh: Boolean = true) {
        if (null != info) {
            info.materialList?.forEach {
                virtualVideo?.deletePIP(it, refresh)
            }
        }
    }

    fun updateMaterial(
        virtualVideo: VirtualVideo?,
        info: BaseMaterial?,
        refresh: Boolean = true) {
        if (null != info) {
            info.materialList?.forEach {
                virtualVideo?.updatePip(it, refresh)
            }
        }
    }


    /**
     * 添加拼图布局样式
     */
    fun addTemplateCollage(virtualVideo: VirtualVideo?, draft: ProjectDraft?, info: MutableList<CollageMaterial>?) {
        // Collages are inserted one at a time in list order, each against the reference that the
        // draft gives for it.
        if (null != info) {
            info.forEach {
                updateInsertAtMaterial(virtualVideo, it, draft)
            }
        }
    }

    /**
     * 添加此素材的图层
     * @param infoRefer 以谁为参考插入
     */
    fun updateInsertAtMaterial(
        virtualVideo: VirtualVideo?,
        info: BaseMaterial?,
        infoRefer: BaseMaterial? = null,
        refresh: Boolean = true) {
        if (null != info) {
            // Only the first pip of infoRefer is used as the insertion reference. A null infoRefer
            // gives a null reference, and so does an empty materialList.
            val referPip = infoRefer?.materialList?.firstOrNull()
            // Every pip of info goes in against the same reference pip, in materialList order.
            info.materialList?.forEach {
                virtualVideo?.updatePIPInsertAt(it, referPip, refresh)
            }
        }
    }

    /**
     * 添加此素材的图层
     */
    fun updateInsertAtMaterial(
        virtualVideo: VirtualVideo?,
        info: BaseMaterial?,
        draft: ProjectDraft? = null) {
        // The reference is looked up even when the draft is null, and the insert then runs with
        // refresh on.
        val referInfo = DataUtils.getMediaUpperLevel(draft, info)
        updateInsertAtMaterial(virtualVideo, info, referInfo, true)
    }

    /**
     * 添加此素材的图层
     */
    fun updateInsertAtMaterial(
        virtualVideo: VirtualVideo?,
        draft: ProjectDraft? = null,
        vararg info: BaseMaterial) {
        // Each material gets its own reference lookup, and the inserts run in argument order, so
        // no call is made when no material is passed.
        info.forEach {
            updateInsertAtMaterial(virtualVideo, it, DataUtils.getMediaUpperLevel(draft, it))
        }
    }

}

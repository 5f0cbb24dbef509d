/*
 * Groups a Draft with nine-picture editing state (asp, duration, scene and the collage, shape and
 * area lists) and can duplicate it.
 */
package com.lannovo.puzzle.bean

import com.lannovo.puzzle.bean.info.template.AreaInfo
import com.lannovo.puzzle.bean.material.CollageMaterial
import com.lannovo.puzzle.bean.material.MediaMaterial
import com.lannovo.puzzle.db.entity.Draft

class NinePicDraft(
    val draft: Draft) {

    var asp = 1f
    var duration = 3f

    var sceneInfo = MediaMaterial()

    val collageList = mutableListOf<CollageMaterial>()
    val shapeList = mutableListOf<CollageMaterial>()
    val areaList = mutableListOf<AreaInfo>()

    /**
     * Builds new lists filled with each element's onCopy(). Adding to or removing from the copy's
     * lists leaves this object's lists untouched.
     */
    fun onCopy():NinePicDraft{
        val draft = NinePicDraft(draft.onCopy())
        draft.asp = asp
        draft.duration = duration

        draft.sceneInfo = sceneInfo.onCopy()
        for(collage in collageList){
            draft.collageList.add(collage.onCopy())
        }
        for(shape in shapeList){
            draft.shapeList.add(shape.onCopy())
        }
        for(area in areaList){
            draft.areaList.add(area.onCopy())
        }
        return draft
    }


}

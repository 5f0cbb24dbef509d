/*
 * Holds the liquify (warp) edit: a lazily created Liquify config plus a mode and a speed. It
 * yields a fresh effect copy on each getEffect call. The mask image is moved with moveResource and
 * restored with restore. Its template and draft export methods return null, so this state is not
 * written into that JSON.
 */
package com.dalrivio.veflow.bean.data

import com.alvaza.models.VisualFilterConfig
import com.dalrivio.common.utils.fileNotExists
import com.dalrivio.veflow.bean.ProjectDraft
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.utils.FlowPathUtils
import org.json.JSONObject

class FilterLiquifyInfo : BaseInfo() {
    var mode = 0
    var speed: Float = 1f
    var liquify: VisualFilterConfig.Liquify? = null

    /**
     * The first call sizes the Liquify to width by height. Later calls reset the existing object
     * instead, so the size from the first call is kept.
     */
    fun init(width: Int, height: Int) {
        if (null == liquify)
            liquify = VisualFilterConfig.Liquify(width, height)
        else {
            liquify?.reset()
            liquify?.resetRailing()
        }
    }

    /**
     * Does nothing when there is no mask image. Otherwise it moves the image to path/flow_mask.png
     * and points maskImagePath at the new file.
     */
    fun moveResource(path: String) {
        liquify?.maskImagePath?.let {
            FlowPathUtils.getFilePath(path, "flow_mask.png").let { dst ->
                FlowPathUtils.moveFile(it, dst)
                liquify?.maskImagePath = dst
            }
        }
    }

    /**
     * speed and mode are applied to a copy, so the stored liquify is never changed by building an
     * effect.
     */
    fun getEffect(duration: Float): com.alvaza.models.EffectInfo? {
        return liquify?.copy()?.let {
            it.setDuration(speed)
            it.setMode(mode)
            com.alvaza.models.EffectInfo(it).apply {
                setApplyRange(1)
                setTimelineRange(0f, duration)
            }
        }
    }

    /**
     * Asks TemplateHelper to restore the mask from the draft only when a liquify exists and its
     * mask file is missing.
     */
    fun restore(draft: ProjectDraft) {
        liquify?.let {
            if (it.maskImagePath.fileNotExists()) {
                TemplateHelper.restoreLiquifyInfoMask(draft)
            }
        }
    }

    fun onCopy(): FilterLiquifyInfo = FilterLiquifyInfo().also {
        it.markName = markName
        it.markCover = markCover
        it.markCoverId = markCoverId
        it.speed = speed
        it.mode = mode
        it.liquify = liquify?.copy()
    }

    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        return true
    }

    override fun toTemplateJson(): JSONObject? = null
    override fun toDraftJson(): JSONObject? = null
}

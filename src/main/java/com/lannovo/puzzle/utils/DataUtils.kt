/*
 * Lays out collage materials in a project draft and keeps their geometry consistent. It matches
 * template areas to collages through a shared maskId, centre-crops each media's clip rect to its
 * area's aspect, and applies frame border and feather values. It also places free images in a grid
 * or at random, sums on-disk size, hit-tests touches against rotated rects and builds undo
 * snapshots. addCollageList and replace create collages through getCollageInfo, which sets show
 * rect, angle, clip rect and areaMaskId. featherList and replace end in frameAdjust, which reads
 * draft.frameData, so frameData must be set before calling it. The object holds no fields; state
 * lives in the passed ProjectDraft and ValueManager.previewAsp.
 */
package com.lannovo.puzzle.utils

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.ProjectDraft
import com.lannovo.puzzle.bean.info.CollageUndo
import com.lannovo.puzzle.bean.info.StickerUndo
import com.lannovo.puzzle.bean.info.SubtitleUndo
import com.lannovo.puzzle.bean.info.UndoInfo
import com.lannovo.puzzle.bean.info.template.AreaInfo
import com.lannovo.puzzle.bean.material.BaseMaterial
import com.lannovo.puzzle.bean.material.CollageMaterial
import com.lannovo.puzzle.bean.material.EffectMaterial
import com.lannovo.puzzle.bean.material.StickerMaterial
import com.lannovo.puzzle.bean.material.SubtitleMaterial
import com.lannovo.puzzle.bean.material.TemplateMaterial
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.manager.TemplateManager
import com.lannovo.puzzle.manager.ValueManager
import com.alvaza.models.UniformParam
import com.dalrivio.common.utils.PathUtils
import com.dalrivio.common.utils.fileExists
import java.io.File
import java.util.Random
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max

/**
 * 模板数据工具类
 */
object DataUtils {

    /**
     * Returns the first material in getMaterialList(false) order whose level is strictly greater
     * than the given one's. That is the nearest upper material only if the list is ordered by
     * level. Returns null when either argument is null or nothing ranks higher.
     */
    fun getMediaUpperLevel(draft: ProjectDraft?, material: BaseMaterial?): BaseMaterial? {
        if (draft == null || material == null) return null
        val materialList = draft.getMaterialList(false)
        for (index in 0 until materialList.size) {
            val next = materialList[index]
            if (next.level > material.level) {
                return next
            }
        }
        return null
    }

    /**
     * 羽化列表
     */
    fun featherList(context: Context, value: Float, draft: ProjectDraft) {
        // The effect list is rebuilt only when its size differs from the collage count. When the
        // counts already match, existing feather effects are kept and only fusionValue changes. A
        // rebuild clears every effect in the list.
        if (draft.effectList.size != draft.collageList.size) {
            draft.effectList.clear()
            // If no default feather is available, effectList stays empty and frameAdjust then
            // finds no effect for any collage.
            ValueManager.getDefaultFeather(context)?.let { material ->
                for (index in 0 until draft.collageList.size) {
                    // Each copy is tied to one collage by its media object and collageMarkId =
                    // uniqueId. frameAdjust finds the effect again by that id, and its timeline
                    // spans the whole draft.
                    val copy: EffectMaterial = material.onCopy()
                    copy.effectInfo.setPIPMediaobject(draft.collageList[index].mediaObject)
                    copy.effectInfo.setTimelineRange(0f, draft.duration)
                    copy.collageMarkId = draft.collageList[index].uniqueId
                    draft.effectList.add(copy)
                }
            }
        }
        // Stored before frameAdjust because frameAdjust reads fusionValue for each feather side.
        draft.frameData.fusionValue = value
        frameAdjust(draft)
    }

    /**
     * 调整相框
     */
    fun frameAdjust(draft: ProjectDraft) {
        // The outer border is applied as a uniform scale about the canvas centre (0.5, 0.5).
        // Example: outerBorder 0.05 and outerValue 1 give 1 / (1 - 0.05 - 0.05) ≈ 1.111, which
        // pushes areas outward. outerValue 0 gives 1 / 0.95 ≈ 1.053.
        val matrix = Matrix()
        val scale = 1f / (1 - draft.frameData.outerBorder - draft.frameData.outerValue * draft.frameData.outerBorder)
        matrix.postScale(scale, scale, 0.5f, 0.5f)
        // Collages whose areaMaskId matches no area are skipped and keep their current geometry.
        draft.forEachCollage { info ->
            collageArea(draft, info)?.let { area ->
                val mediaObject = info.mediaObject
                val rectF = area.rectF
                // Each side grows outward by its inner border times innerValue. Example:
                // innerBorder.left 0.02 and innerValue 0.5 move left 0.01 outward. A negative
                // innerValue pulls the side in.
                area.innerBorder?.let {
                    rectF.left -= it.left * draft.frameData.innerValue
                    rectF.top -= it.top * draft.frameData.innerValue
                    rectF.right += it.right * draft.frameData.innerValue
                    rectF.bottom += it.bottom * draft.frameData.innerValue
                }
                // The outer scale is applied after the inner expansion, so the inner offsets are
                // scaled with the rect.
                matrix.mapRect(rectF)
                // Width and height are captured before feathering, so each side's feather
                // extension uses the pre-feather size.
                val width = rectF.width()
                val height = rectF.height()
                val value = draft.frameData.fusionValue
                // When several effects carry this collage's id, findLast picks the one added last.
                // A collage without an effect skips feathering.
                draft.effectList.findLast { it.collageMarkId == info.uniqueId }?.let { effect->
                    effect.effectInfo.uniformParamList?.forEach { param ->
                        val frame: UniformParam.Frame = param.frameArray[0] as UniformParam.Frame
                        // Only sides named left, top, right or bottom whose inner border is above
                        // 0 get the fusion value. The rect is also extended by 0.6 × size × value.
                        // Example: width 0.4 and value 0.5 move left out by 0.12. Sides with no
                        // border, and unknown names, get 0.
                        frame.value = when (param.paramName) {
                            "left" -> {
                                if ((area.innerBorder?.left ?: 0f) > 0f) {
                                    rectF.left -= width * value * 0.6f
                                    value
                                } else {
                                    0f
                                }
                            }
                            "top" -> {
                                if ((area.innerBorder?.top ?: 0f) > 0f) {
                                    rectF.top -= height * value * 0.6f
                                    value
                                } else {
                                    0f
                                }
                            }
                            "right" -> {
                                if ((area.innerBorder?.right ?: 0f) > 0f) {
                                    rectF.right += width * value * 0.6f
                                    value
                                } else {
                                    0f
                                }
                            }
                            "bottom" -> {
                                if ((area.innerBorder?.bottom ?: 0f) > 0f) {
                                    rectF.bottom += height * value * 0.6f
                                    value
                                } else {
                                    0f
                                }
                            }
                            else -> {
                                0f
                            }
                        }
                    }
                }
                // An empty clip means no crop yet, so the full media is centre-cropped to the
                // area's aspect. Example: media 1000x500 (aspect 2) and area aspect 1 give offset
                // (1000 - 500) / 2 = 250, so the clip is x 250..750 and y 0..500.
                val clipRectF: RectF = mediaObject.clipRectF
                if (clipRectF.isEmpty) {
                    val mediaAsp = mediaObject.width.toFloat() / mediaObject.height
                    // The area rect is normalized, so its width/height ratio is scaled by
                    // draft.asp before comparing it with the pixel aspect of the media.
                    val asp = rectF.width() / rectF.height() * draft.asp
                    if (mediaAsp > asp) {
                        val offset: Float =
                            (mediaObject.width - mediaObject.height * asp) / 2
                        mediaObject.setClipRectF(
                            RectF(
                                offset,
                                0f,
                                mediaObject.width - offset,
                                mediaObject.height.toFloat()
                            )
                        )
                    } else {
                        val offset: Float = (mediaObject.height - mediaObject.width / asp) / 2
                        mediaObject.setClipRectF(
                            RectF(
                                0f,
                                offset,
                                mediaObject.width.toFloat(),
                                mediaObject.height - offset
                            )
                        )
                    }
                } else {
                    // An existing clip keeps its top-left corner and is resized to the area
                    // aspect, keeping its larger matching side. Example: a 400x400 clip with asp 2
                    // has mediaAsp 1 < 2, so height stays 400 and width becomes 800.
                    val mediaAsp: Float = clipRectF.width() / clipRectF.height()
                    val asp: Float = rectF.width() / rectF.height() * draft.asp
                    val width2: Float
                    val height2: Float
                    if (mediaAsp > asp) {
                        width2 = clipRectF.width()
                        height2 = clipRectF.width() / asp
                    } else {
                        height2 = clipRectF.height()
                        width2 = clipRectF.height() * asp
                    }
                    val src = RectF(
                        clipRectF.left,
                        clipRectF.top,
                        clipRectF.left + width2,
                        clipRectF.top + height2
                    )
                    // If the resized clip exceeds the media, it shrinks uniformly about its centre
                    // by the smaller fit ratio. Example: media width 600 and width2 800 give a
                    // factor of 0.75, which keeps the aspect.
                    if (width2 > mediaObject.width
                        || height2 > mediaObject.height
                    ) {
                        val scaleW: Float = mediaObject.width / width2
                        val scaleH: Float = mediaObject.height / height2
                        val min = Math.min(scaleW, scaleH)
                        val matrix2 = Matrix()
                        matrix2.postScale(min, min, src.centerX(), src.centerY())
                        matrix2.mapRect(src)
                    }
                    // Only overshoot past the right and bottom media edges is shifted back; the
                    // size is unchanged.
                    if (src.right > mediaObject.width) {
                        src.offset(mediaObject.width - src.right, 0f)
                    }
                    if (src.bottom > mediaObject.height) {
                        src.offset(0f, mediaObject.height - src.bottom)
                    }
                    mediaObject.setClipRectF(src)
                }
                // Either way, the shown rect follows the adjusted area. refreshShow stores the
                // angle negated, so the angle is passed negated to keep it.
                info.refreshShow(rectF, -mediaObject.showAngle.toFloat())
            }
        }
    }

    /**
     * Adds the folder sizes of the draft directory and every resource path it references, then
     * stores the total divided by 1,000,000 in memorySize. Each entry is summed on its own, so a
     * path referenced by several materials is counted once per reference. Null paths are skipped.
     */
    fun statisticalSize(draft: ProjectDraft) {
        var result = 0f
        result += PathUtils.getFolderSize(File(draft.draft.localpath)).toFloat()
        val sceneInfo = draft.sceneInfo
        sceneInfo.mediaObject?.let {
            result += PathUtils.getFolderSize(File(it.mediaPath)).toFloat()
        }
        val background = sceneInfo.background
        // background.mediaPath is an object whose own mediaPath field holds the path.
        background.mediaPath?.let {
            result += PathUtils.getFolderSize(File(it.mediaPath)).toFloat()
        }
        background.canvas?.let {
            it.localPath?.let { path ->
                result += PathUtils.getFolderSize(File(path)).toFloat()
            }
        }
        // Collages are visited through forEachCollage, while pictures are read from pictureList
        // directly. Each adds its media plus any mask and filter resources.
        draft.forEachCollage { info ->
            result += PathUtils.getFolderSize(File(info.mediaObject.mediaPath)).toFloat()
            info.maskInfo?.let {
                it.localPath?.let { path ->
                    result += PathUtils.getFolderSize(File(path)).toFloat()
                }
            }
            info.filterInfo?.let {
                it.localPath?.let { path ->
                    result += PathUtils.getFolderSize(File(path)).toFloat()
                }
            }
        }
        for (info in draft.pictureList) {
            result += PathUtils.getFolderSize(File(info.mediaObject.mediaPath)).toFloat()
            info.maskInfo?.let {
                it.localPath?.let { path ->
                    result += PathUtils.getFolderSize(File(path)).toFloat()
                }
            }
            info.filterInfo?.let {
                it.localPath?.let { path ->
                    result += PathUtils.getFolderSize(File(path)).toFloat()
                }
            }
        }
        draft.filterInfo?.let {
            it.localPath?.let { path ->
                result += PathUtils.getFolderSize(File(path)).toFloat()
            }
        }
        // Effects contribute their path; subtitles contribute only their font resource.
        draft.forEachEffect { info ->
            result += PathUtils.getFolderSize(File(info.path)).toFloat()
        }
        draft.forEachSubtitle {
            it.ttfInfo?.let { info ->
                info.localPath?.let { path ->
                    result += PathUtils.getFolderSize(File(path)).toFloat()
                }
            }
        }
        draft.forEachSticker {
            it.localPath?.let { path ->
                result += PathUtils.getFolderSize(File(path)).toFloat()
            }
        }
        draft.templateInfo?.let {
            it.localPath?.let { path ->
                result += PathUtils.getFolderSize(File(path)).toFloat()
            }
        }
        // Overwrites the previous value rather than adding to it, so repeated calls do not
        // accumulate.
        draft.draft.memorySize = result / 1000 / 1000
    }

    /**
     * 点击区域
     */
    fun isClickArea(x: Float, y: Float, showRectF: RectF, angle: Float): Boolean {
        // Rotating the touch point by -angle about the rect centre turns a rotated-rect hit test
        // into an axis-aligned contains() check. The angle is in degrees, as Matrix.postRotate
        // expects. x and y must be in the same space as showRectF.
        val pos = floatArrayOf(x, y)
        val matrix2 = Matrix()
        matrix2.postRotate(-angle, showRectF.centerX(), showRectF.centerY())
        matrix2.mapPoints(pos)
        return showRectF.contains(pos[0], pos[1])
    }

    /**
     * 点击C
     */
    fun isClickCollage(down: PointF, info: CollageMaterial): Boolean {
        // Same test as isClickArea, using the collage's own show rect and show angle.
        val showRectF = info.mediaObject.showRectF
        val pos = floatArrayOf(down.x, down.y)
        val matrix2 = Matrix()
        matrix2.postRotate(-info.mediaObject.showAngle.toFloat(), showRectF.centerX(), showRectF.centerY())
        matrix2.mapPoints(pos)
        return showRectF.contains(pos[0], pos[1])
    }

    /**
     * 判断区域是否有C
     */
    fun isAreaCollage(draft: ProjectDraft, info: AreaInfo): Boolean {
        // An area counts as occupied only when it holds a non-default collage; a default
        // placeholder alone leaves it empty.
        return areaFindCollage(draft, info) != null
    }

    /**
     * 获取C区域的区域
     */
    fun collageArea(draft: ProjectDraft, info: CollageMaterial?): AreaInfo? {
        // Returns the first area whose maskId equals the collage's areaMaskId. Returns null for a
        // null collage or when nothing matches.
        if (info == null) return null
        draft.areaList.forEach {
            if (info.areaMaskId == it.maskId) {
                return it
            }
        }
        return null
    }

    /**
     * 获取区域的C
     */
    @JvmStatic
    fun areaFindCollage(draft: ProjectDraft, info: AreaInfo): CollageMaterial? {
        // Default collages are skipped, so the first non-default collage with this maskId is
        // returned.
        draft.collageList.forEach {
            if (info.maskId == it.areaMaskId) {
                if (!it.isDefault()) {
                    return it
                }
            }
        }
        return null
    }

    /**
     * 空包个数
     */
    fun getCollageEmptySize(draft: ProjectDraft): Int {
        // Counts every non-default collage, whether or not its areaMaskId matches an area.
        var collageSize = 0
        draft.collageList.forEach {
            if (!it.isDefault()) {
                collageSize++
            }
        }
        // Floored at 0 so extra free collages never give a negative count. Example: 4 areas and 3
        // non-default collages give 1.
        return kotlin.math.max(0, draft.areaList.size - collageSize)
    }

    /**
     * 添加C列表
     */
    fun addCollageList(pathList: List<String>, currentInfo: AreaInfo?, draft: ProjectDraft): MutableList<CollageMaterial> {
        // Turns picked paths into collages and appends them to draft.collageList, returning only
        // the new ones. The first path goes into currentInfo when given. Each later path takes the
        // first free area, and with no areas the images float on the canvas. Paths whose file
        // cannot be resolved are skipped.
        val collageList = ArrayList<CollageMaterial>()
        // Captured before anything is added. Grid placement (total > 0) is used only when the
        // draft started with no collages; otherwise free images get random placement.
        val isEmptyCollage = draft.collageList.isEmpty()
        pathList.forEachIndexed { index, path ->
            if (index == 0 && currentInfo != null) {
                getCollageInfo(path, currentInfo, draft.duration)?.let { info ->
                    val iterator = draft.collageList.iterator()
                    while (iterator.hasNext()) {
                        val next = iterator.next()
                        if (next.isDefault() && next.areaMaskId == currentInfo.maskId) {
                            replaceCollage(next, info, draft.effectList)
                            iterator.remove()
                            break
                        }
                    }
                    // For old-level drafts every new collage is put on the lowest level,
                    // overriding the level taken from the area or placeholder.
                    if (draft.isOldLevel()) {
                        info.level = draft.lowestLevel
                    }
                    draft.collageList.add(info)
                    collageList.add(info)
                }
            } else if (draft.areaList.isNotEmpty()) {
                // Each remaining path takes the first area that is neither currentInfo nor
                // occupied, cropped with draft.asp. The break after one area means a path fills at
                // most one area. When every area is taken the path is dropped, and if the file is
                // missing the area stays free.
                for (area in draft.areaList) {
                    if (area.maskId == currentInfo?.maskId || isAreaCollage(draft, area)) {
                        continue
                    }
                    getCollageInfo(path, area, draft.duration, draft.asp)?.let { info ->
                        val iterator = draft.collageList.iterator()
                        while (iterator.hasNext()) {
                            val next = iterator.next()
                            if (next.isDefault() && next.areaMaskId == area.maskId) {
                                replaceCollage(next, info, draft.effectList)
                                iterator.remove()
                                break
                            }
                        }
                        if (draft.isOldLevel()) {
                            info.level = draft.lowestLevel
                        }
                        draft.collageList.add(info)
                        collageList.add(info)
                    }
                    break
                }
            } else {
                // With no areas the image floats. index + 1 makes the grid index 1-based for
                // showCalculation, and topLevel puts new images above existing ones.
                getCollageInfo(
                    path,
                    null,
                    draft.duration,
                    total = if (isEmptyCollage) pathList.size else 0,
                    index = index + 1
                )?.let { info ->
                    info.level = draft.topLevel
                    draft.collageList.add(info)
                    collageList.add(info)
                }
            }
        }
        return collageList
    }

    /**
     * 切换区域C
     */
    fun switchAreaCollage(collage: CollageMaterial, areaInfo: AreaInfo) {
        // Moves a collage into an area. It sets angle and show rect, centre-crops the full media
        // to the area aspect (ignoring any earlier clip) and records the area's maskId. It reads
        // the global ValueManager.previewAsp, unlike resetAreaCollageInfo, and leaves mask and
        // filter unchanged.
        val mediaObject = collage.mediaObject
        mediaObject.setShowAngle(areaInfo.angle)
        val rectF = areaInfo.rectF
        mediaObject.setShowRectF(rectF)
        // toFloat avoids integer division. Example: 1920x1080 gives 1.778 rather than 1.
        val mediaAsp = mediaObject.width.toFloat() / mediaObject.height
        val asp = rectF.width() / rectF.height() * ValueManager.previewAsp
        if (mediaAsp > asp) {
            val offset: Float =
                (mediaObject.width - mediaObject.height * asp) / 2
            mediaObject.setClipRectF(
                RectF(
                    offset,
                    0f,
                    mediaObject.width - offset,
                    mediaObject.height.toFloat()
                )
            )
        } else {
            val offset: Float = (mediaObject.height - mediaObject.width / asp) / 2
            mediaObject.setClipRectF(
                RectF(
                    0f,
                    offset,
                    mediaObject.width.toFloat(),
                    mediaObject.height - offset
                )
            )
        }
        collage.areaMaskId = areaInfo.maskId
    }

    /**
     * 拖动撤销
     */
    fun dragUndo(name: String, draft: ProjectDraft, material: BaseMaterial?): UndoInfo? {
        // Builds an undo entry holding snapshots of the whole list of the dragged material's kind.
        // The title is name plus a localized type label. Any other material type, or null, gives
        // null.
        var undo: UndoInfo? = null
        if (material is CollageMaterial) {
            undo = CollageUndo(
                name + " " + PuzzleSdkInit.context.getString(R.string.puzzle_collage),
                draft.collageCopy(),
                draft.shapeCopy()
            )
        } else if (material is StickerMaterial) {
            val stickerList = ArrayList<StickerMaterial>()
            // Each sticker is snapshotted through onCopy so later edits to the live list do not
            // change the undo entry; subtitles are handled the same way.
            draft.forEachSticker { stickerList.add(it.onCopy()) }
            undo = StickerUndo(
                name + " " + PuzzleSdkInit.context.getString(R.string.puzzle_sticker),
                stickerList
            )
        } else if (material is SubtitleMaterial) {
            val subtitleList = ArrayList<SubtitleMaterial>()
            draft.forEachSubtitle { subtitleList.add(it.onCopy()) }
            undo = SubtitleUndo(
                name + " " + PuzzleSdkInit.context.getString(R.string.puzzle_subtitle),
                subtitleList
            )
        }
        return undo
    }

    /**
     * 更换模板
     */
    suspend fun replace(context: Context, info: TemplateMaterial, draft: ProjectDraft) {
        // If the template config cannot be parsed the draft is left unchanged. Otherwise the
        // draft's collages, stickers, subtitles, filter, pictures, areas and aspect are replaced
        // with the template's, keeping the user's images and own stickers and subtitles.
        TemplateManager.parsingConfig(context, info)?.let { config ->
            draft.draft.verName = PuzzleUtils.getDeviceDesc()
            draft.isCloudDraft = true
            draft.templateInfo = info
            // Paths go out in order, first to the template's own collages and then to areas
            // without a mask. Example: 5 paths, 2 template collages and 4 areas with one masked:
            // paths 0-1 replace the collages and 2-4 fill the three unmasked areas. With fewer
            // paths, later slots keep template media or stay empty.
            var nextIndex = 0
            val pathList = draft.pathList
            val collageList = ArrayList<CollageMaterial>()
            config.forEachCollage {
                collageList.add(it)
                if (nextIndex < pathList.size) {
                    it.replace(pathList[nextIndex++])
                }
            }
            for (area in config.areaList) {
                if (nextIndex >= pathList.size) {
                    break
                }
                if (area.maskInfo != null) {
                    continue
                }
                // config.asp is passed because draft.asp is switched to the new aspect only
                // further down.
                getCollageInfo(
                    pathList[nextIndex++],
                    area,
                    draft.duration,
                    config.asp
                )
                    ?.let { info -> collageList.add(info) }
            }
            draft.setNewCollage(collageList)
            val stickerList = ArrayList<StickerMaterial>()
            stickerList.addAll(config.stickerList)
            // User-added stickers (templateId null) survive and are rescaled to the new aspect;
            // stickers from the old template are dropped. Template stickers come first in the new
            // list.
            draft.forEachSticker {
                if (it.templateId == null) {
                    it.modifyRatio(config.asp)
                    stickerList.add(it)
                }
            }
            draft.setNewSticker(stickerList)
            val subtitleList = ArrayList<SubtitleMaterial>()
            // Same rule as stickers: only user subtitles are kept and rescaled. The new template
            // contributes no subtitles here.
            draft.forEachSubtitle {
                if (it.templateId == null) {
                    it.modifyRatio(config.asp)
                    subtitleList.add(it)
                }
            }
            draft.setNewSubtitle(subtitleList)
            draft.filterInfo = config.filterInfo
            draft.pictureList.clear()
            draft.pictureList.addAll(config.pictureList)
            draft.areaList.clear()
            draft.areaList.addAll(config.areaList)
            // Set before frameAdjust and featherList so both use the new template's aspect.
            draft.asp = config.asp
            // The current corner radius is reapplied to every new collage's mask info and mask
            // object only when it is above 0.001.
            if (draft.frameData.radiusValue > 0.001f) {
                draft.forEachCollage {
                    it.maskInfo?.cornerRadius = draft.frameData.radiusValue
                    it.mediaObject.maskObject?.let { mask ->
                        mask.cornerRadius = draft.frameData.radiusValue
                    }
                }
            }
            // frameAdjust runs here only when the outer or inner value is non-negligible;
            // featherList below runs it again either way.
            if (abs(draft.frameData.outerValue) > 0.001f ||
                abs(draft.frameData.innerValue) > 0.001f
            ) {
                frameAdjust(draft)
            }
            // Clearing makes the effect count differ from the collage count, so featherList
            // rebuilds one feather per new collage. If there are no collages, 0 equals 0 and
            // nothing is rebuilt. This runs only when the draft already had effects.
            if (draft.effectList.isNotEmpty()) {
                draft.effectList.clear()
                featherList(context, draft.frameData.fusionValue, draft)
            }
        }
    }

    /**
     * 获区域的初始信息
     */
    fun resetAreaCollageInfo(collage: CollageMaterial, area: AreaInfo, previewAsp: Float) {
        // Same steps as switchAreaCollage, but the aspect comes from the caller instead of
        // ValueManager.previewAsp.
        val mediaObject = collage.mediaObject
        mediaObject.setShowAngle(area.angle)
        val rectF = area.rectF
        mediaObject.setShowRectF(rectF)
        val mediaAsp = mediaObject.width.toFloat() / mediaObject.height
        val asp = rectF.width() / rectF.height() * previewAsp
        if (mediaAsp > asp) {
            val offset: Float =
                (mediaObject.width - mediaObject.height * asp) / 2
            mediaObject.setClipRectF(
                RectF(
                    offset,
                    0f,
                    mediaObject.width - offset,
                    mediaObject.height.toFloat()
                )
            )
        } else {
            val offset: Float = (mediaObject.height - mediaObject.width / asp) / 2
            mediaObject.setClipRectF(
                RectF(
                    0f,
                    offset,
                    mediaObject.width.toFloat(),
                    mediaObject.height - offset
                )
            )
        }
        collage.areaMaskId = area.maskId
    }

    /**
     * C信息
     */
    private fun getCollageInfo(
        filePath: String,
        area: AreaInfo?,
        duration: Float,
        previewAsp: Float = ValueManager.previewAsp,
        total: Int = 0,
        index: Int = 0
    ): CollageMaterial? {
        // Returns null when the path cannot be resolved to an absolute path or the file is
        // missing. Level comes from the area, or 0 without one, and the timeline spans the whole
        // draft.
        UriUtils.getAbsolutePath(PuzzleSdkInit.context, filePath)?.let { path ->
            if (fileExists(path)) {
                val collage = CollageMaterial(path)
                collage.level = area?.level ?: 0
                collage.setTimeline(0f, duration)
                val mediaObject = collage.mediaObject
                collage.maskInfo = area?.maskInfo?.onCopy()
                collage.filterInfo = area?.filterInfo?.onCopy()
                collage.maskInfo?.registered()
                area?.run {
                    mediaObject.setShowAngle(angle)
                    mediaObject.setShowRectF(rectF)
                    // Centre crop to the area aspect. Example: media 600x1200 (aspect 0.5) and
                    // area 0.4x0.2 with previewAsp 0.75 give asp 1.5. Since 0.5 < 1.5, offset =
                    // (1200 - 600 / 1.5) / 2 = 400, so the clip is y 400..800.
                    val mediaAsp = mediaObject.width.toFloat() / mediaObject.height
                    val asp = rectF.width() / rectF.height() * previewAsp
                    if (mediaAsp > asp) {
                        val offset: Float =
                            (mediaObject.width - mediaObject.height * asp) / 2
                        mediaObject.setClipRectF(
                            RectF(
                                offset,
                                0f,
                                mediaObject.width - offset,
                                mediaObject.height.toFloat()
                            )
                        )
                    } else {
                        val offset: Float = (mediaObject.height - mediaObject.width / asp) / 2
                        mediaObject.setClipRectF(
                            RectF(
                                0f,
                                offset,
                                mediaObject.width.toFloat(),
                                mediaObject.height - offset
                            )
                        )
                    }
                    collage.areaMaskId = maskId
                }
                // Without an area, the show rect is the media aspect fitted into the unit canvas.
                // Example: collageAsp 2 and previewAsp 1 give 0,0..1,0.5, and collageAsp 0.5 gives
                // 0,0..0.5,1.
                if (area == null) {
                    val random = Random()
                    val showRectF: RectF
                    val collageAsp = mediaObject.width.toFloat() / mediaObject.height
                    if (collageAsp > previewAsp) {
                        showRectF = RectF(0f, 0f, 1.0f, previewAsp / collageAsp)
                    } else {
                        showRectF = RectF(0f, 0f, collageAsp / previewAsp, 1f)
                    }
                    // total > 0 selects grid placement; otherwise the rect is centred and scaled
                    // by a random factor in [0.3, 0.4).
                    if (total > 0) {
                        showCalculation(total, index, showRectF)
                    } else {
                        val scale: Float = (3 / 10f) + random.nextFloat() * (1 / 10f)
                        // Centred first because the scale below is about the rect's own centre,
                        // which keeps it at (0.5, 0.5).
                        showRectF.offset(0.5f - showRectF.centerX(), 0.5f - showRectF.centerY())
                        val matrix2 = Matrix()
                        matrix2.postScale(scale, scale, showRectF.centerX(), showRectF.centerY())
                        matrix2.mapRect(showRectF)
                    }
                    mediaObject.setShowRectF(showRectF)
                }
                return collage
            }
        }
        return null
    }

    /**
     * The new collage takes over the placeholder's mask, filter and level. The first effect bound
     * to the old collage is rebound to the new one, and the return inside the inline forEach exits
     * replaceCollage after that match. areaMaskId is not touched here.
     */
    private fun replaceCollage(
        oldCollage: CollageMaterial,
        newCollage: CollageMaterial,
        effectList: MutableList<EffectMaterial>
    ) {
        newCollage.maskInfo = oldCollage.maskInfo?.onCopy()
        newCollage.filterInfo = oldCollage.filterInfo?.onCopy()
        newCollage.level = oldCollage.level
        effectList.forEach { effect ->
            if (effect.collageMarkId == oldCollage.uniqueId) {
                effect.collageMarkId = newCollage.uniqueId
                effect.effectInfo.setPIPMediaobject(newCollage.mediaObject)
                return
            }
        }
    }

    /**
     * 按总数把图片排成网格, index 从 1 开始
     */
    private fun showCalculation(total: Int, index: Int, showRectF: RectF) {
        // Each image's centre is moved to its cell and the rect is then scaled about that centre.
        // Cells share the middle 0.8 of the canvas with 0.1 margins. Column centre = x/m·0.8 -
        // 0.4/m + 0.1, row centre = ceil(index/m)/rows·0.8 - 0.4/rows + 0.1, and scale =
        // 0.8/max(m, rows). A remainder of 0 maps to the last column.
        val matrix2 = Matrix()
        when (total) {
            // A single image is centred at half size.
            1 -> {
                showRectF.offset(0.5f - showRectF.centerX(), 0.5f - showRectF.centerY())
                matrix2.postScale(0.5f, 0.5f, showRectF.centerX(), showRectF.centerY())
            }
            // Two images sit side by side at x 0.3 (index 1) and 0.7 (index 2), both at y 0.5,
            // scaled 0.4.
            2 -> {
                val scale = 0.8f
                var x = index % 2f
                if (x <= 0.001f) {
                    x = 2f
                }
                val borderW = (1f - scale) / 2f
                var offsetW = x / 2f * scale - 1f / (2 * 2f) * scale
                offsetW += borderW
                showRectF.offset(offsetW - showRectF.centerX(), 0.5f - showRectF.centerY())
                matrix2.postScale(0.4f, 0.4f, showRectF.centerX(), showRectF.centerY())
            }
            // Two rows at scale 0.4: indices 1 and 2 sit at x 0.3 and 0.7 on y 0.3. Index 3 fails
            // index < total, so it stays at x 0.5 on y 0.7.
            3 -> {
                val rows = ceil(total / 2f)
                val scale = (0.8f / max(2f, rows))
                var x = index % 2f
                var offsetW = 0.5f
                if (index < total) {
                    if (x <= 0.001f) {
                        x = 2f
                    }
                    val borderW = (1f - 0.8f) / 2f
                    offsetW = x / 2f * 0.8f - 1f / (2 * 2f) * 0.8f
                    offsetW += borderW
                }
                val borderH = (1f - 0.8f) / 2f
                var offsetH = ceil(index / 2f) / rows * 0.8f
                offsetH -= 1f / (2 * rows) * 0.8f
                offsetH += borderH
                showRectF.offset(
                    offsetW - showRectF.centerX(),
                    offsetH - showRectF.centerY()
                )
                matrix2.postScale(scale, scale, showRectF.centerX(), showRectF.centerY())
            }
            4 -> {
                // The local total shadows the parameter and holds the row count. Example: index 3
                // gives x 1, so offsetW = 0.4 - 0.2 + 0.1 = 0.3 and offsetH = 2/2·0.8 - 0.2 + 0.1
                // = 0.7.
                val total = ceil(total / 2f)
                val scale = (0.8f / max(2f, total))
                var x = index % 2f
                if (x <= 0.001f) {
                    x = 2f
                }
                val border = (1f - 0.8f) / 2f
                var offsetW = x / 2f * 0.8f - 1f / (2 * 2f) * 0.8f
                offsetW += border
                var offsetH = ceil(index / 2f) / total * 0.8f
                offsetH -= 1f / (2 * total) * 0.8f
                offsetH += border
                showRectF.offset(offsetW - showRectF.centerX(), offsetH - showRectF.centerY())
                matrix2.postScale(scale, scale, showRectF.centerX(), showRectF.centerY())
            }
            // Two rows with 0.8/3 ≈ 0.267 scale. Indices 1-3 take columns 1-3 on row 1, centred at
            // 0.233, 0.5 and 0.767. Indices 4 and 5 use index % 2, which gives x 3 for index 4 and
            // x 1 for index 5 on row 2.
            5 -> {
                val m = 3f
                val total = ceil(total / m)
                val scale = (0.8f / max(m, total))
                var x: Float = if (index > 3)
                    index % 2f
                else
                    index % m
                if (x <= 0.001f) {
                    x = m
                }
                val border = (1f - 0.8f) / 2f
                var offsetW = x / m * 0.8f - 1f / (2 * m) * 0.8f
                offsetW += border
                var offsetH = ceil(index / m) / total * 0.8f
                offsetH -= 1f / (2 * total) * 0.8f
                offsetH += border
                showRectF.offset(offsetW - showRectF.centerX(), offsetH - showRectF.centerY())
                matrix2.postScale(scale, scale, showRectF.centerX(), showRectF.centerY())
            }
            // A 3x2 grid in reading order at scale 0.8/3.
            6 -> {
                val m = 3f
                val total = ceil(total / m)
                val scale = (0.8f / max(m, total))
                var x = index % m
                if (x <= 0.001f) {
                    x = m
                }
                val border = (1f - 0.8f) / 2f
                var offsetW = x / m * 0.8f - 1f / (2 * m) * 0.8f
                offsetW += border
                var offsetH = ceil(index / m) / total * 0.8f
                offsetH -= 1f / (2 * total) * 0.8f
                offsetH += border
                showRectF.offset(offsetW - showRectF.centerX(), offsetH - showRectF.centerY())
                matrix2.postScale(scale, scale, showRectF.centerX(), showRectF.centerY())
            }
            // Three rows at scale 0.8/3. Indices 1-6 fill three columns, and index 7 (not < total)
            // stays at x 0.5 on row 3, y ≈ 0.767.
            7 -> {
                val m = 3f
                val rows = ceil(total / m)
                val scale = (0.8f / max(m, rows))
                val x = index % m
                var offsetW = 0.5f
                if (index < total) {
                    var y = x
                    if (y <= 0.001f) {
                        y = m
                    }
                    val border = (1f - 0.8f) / 2f
                    offsetW = y / m * 0.8f - 1f / (2 * m) * 0.8f
                    offsetW += border
                }
                val border = (1f - 0.8f) / 2f
                var offsetH = ceil(index / m) / rows * 0.8f
                offsetH -= 1f / (2 * rows) * 0.8f
                offsetH += border
                showRectF.offset(
                    offsetW - showRectF.centerX(),
                    offsetH - showRectF.centerY()
                )
                matrix2.postScale(scale, scale, showRectF.centerX(), showRectF.centerY())
            }
            // Three rows. Indices 1-6 fill three columns; indices 7 and 8 use index % 2, which
            // gives x 1 for index 7 and x 3 for index 8, both on row 3.
            8 -> {
                val m = 3f
                val total = ceil(total / m)
                val scale = (0.8f / max(m, total))
                var x: Float = if (index > 6)
                    index % 2f
                else
                    index % m
                if (x <= 0.001f) {
                    x = m
                }
                var offsetH = ceil(index / m) / total * 0.8f
                offsetH -= 1f / (2 * total) * 0.8f
                offsetH += (1f - 0.8f) / 2f
                var offsetW = 1f / (2 * m) * 0.8f
                offsetW = x / m * 0.8f - offsetW
                offsetW += (1f - 0.8f) / 2f
                showRectF.offset(offsetW - showRectF.centerX(), offsetH - showRectF.centerY())
                matrix2.postScale(scale, scale, showRectF.centerX(), showRectF.centerY())
            }
            // A 3x3 grid in reading order at scale 0.8/3.
            9 -> {
                val m = 3f
                val total = ceil(total / m)
                val scale = (0.8f / max(m, total))
                var x = index % m
                if (x <= 0.001f) {
                    x = m
                }
                var offsetH = ceil(index / m) / total * 0.8f
                offsetH -= 1f / (2 * total) * 0.8f
                offsetH += (1f - 0.8f) / 2f
                var offsetW = 1f / (2 * m) * 0.8f
                offsetW = x / m * 0.8f - offsetW
                offsetW += (1f - 0.8f) / 2f
                showRectF.offset(offsetW - showRectF.centerX(), offsetH - showRectF.centerY())
                matrix2.postScale(scale, scale, showRectF.centerX(), showRectF.centerY())
            }
            else -> {
                // Ten or more images use four columns and ceil(total / 4) rows. Example: total 10
                // gives 3 rows and scale 0.2; total 20 gives 5 rows and scale 0.16, so images
                // shrink as rows grow.
                val m = 4f
                val total = ceil(total / m)
                val scale = (0.8f / max(m, total))
                var x = index % m
                if (x <= 0.001f) {
                    x = m
                }
                var offsetH = ceil(index / m) / total * 0.8f
                offsetH -= 1f / (2 * total) * 0.8f
                offsetH += (1f - 0.8f) / 2f
                var offsetW = 1f / (2 * m) * 0.8f
                offsetW = x / m * 0.8f - offsetW
                offsetW += (1f - 0.8f) / 2f
                showRectF.offset(offsetW - showRectF.centerX(), offsetH - showRectF.centerY())
                matrix2.postScale(scale, scale, showRectF.centerX(), showRectF.centerY())
            }
        }
        // The scale is applied last, after the centre is moved, so each rect keeps its aspect and
        // stays centred on its cell.
        matrix2.mapRect(showRectF)
    }
}

/*
 * Holds one editable puzzle project in memory and moves it between memory and disk. The project is
 * its canvas ratio, base scene, filter and template, plus lists of effects, stickers, subtitles,
 * picture-in-picture collages, locked shape pictures and areas. Saving runs draftMove or
 * templateMove, which relocate each material's files into typed subfolders, and then draftJson or
 * toTemplateJson, which serialise the same groups in the same order and stop at the first failing
 * group with a numeric code, the code treating 100 as success. Loading goes the other way through
 * readJson, which rebuilds the lists from JSON, and restoreEffect must run after collages change
 * so each effect points at its collage's media object. The list getters also stamp materials with
 * a 0-to-duration timeline and can renumber levels.
 */
package com.lannovo.puzzle.bean

import android.graphics.BitmapFactory
import android.graphics.RectF
import android.net.Uri
import android.text.TextUtils

import com.lannovo.puzzle.bean.info.Background
import com.lannovo.puzzle.bean.info.template.AreaInfo
import com.lannovo.puzzle.bean.info.template.FrameData
import com.lannovo.puzzle.bean.material.BaseMaterial
import com.lannovo.puzzle.bean.material.CollageMaterial
import com.lannovo.puzzle.bean.material.EffectMaterial
import com.lannovo.puzzle.bean.material.FilterMaterial
import com.lannovo.puzzle.bean.material.MediaMaterial
import com.lannovo.puzzle.bean.material.StickerMaterial
import com.lannovo.puzzle.bean.material.SubtitleMaterial
import com.lannovo.puzzle.bean.material.TemplateMaterial
import com.lannovo.puzzle.bean.type.DraftType
import com.lannovo.puzzle.bean.type.MaskType
import com.lannovo.puzzle.db.entity.Draft
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.helper.TemplateHelper
import com.lannovo.puzzle.manager.DraftManager
import com.lannovo.puzzle.manager.RegisterManager
import com.lannovo.puzzle.manager.ValueManager
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.lannovo.puzzle.utils.PuzzleUtils
import com.lannovo.puzzle.utils.UriUtils
import com.alvaza.VirtualVideo
import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.exception.InvalidArgumentException
import com.alvaza.models.MediaObject
import com.dalrivio.common.bean.CoroutineException
import com.dalrivio.common.bean.ResultInfo
import com.dalrivio.common.helper.log
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.utils.fileExists
import com.dalrivio.common.utils.fileNotExists

import java.io.File
import java.util.ArrayList
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

/**
 * Wraps a Draft record, whose localpath is the folder every save and load reads and writes,
 * together with the material state built from that folder's config.json.
 */
class ProjectDraft(val draft: Draft) {
    /**
     * Canvas width divided by height. Serialisers write it as a size object whose longer side is
     * 1280, and readers rebuild it as width over height, e.g. 1280 by 853.33 gives 1.5, while asp
     * 0.5 is written as 640 by 1280.
     */
    var asp = -1f//比例

    /**
     * End of the timeline that the list getters assign to every collage, picture, sticker and
     * subtitle they collect.
     */
    var duration = 3f //默认时长

    /**
     * Base scene material; readJson replaces this object wholesale, so a reference taken before
     * loading will not see the loaded state.
     */
    var sceneInfo = MediaMaterial()

    var filterInfo: FilterMaterial? = null

    var templateInfo: TemplateMaterial? = null

    /**
     * Set to true by the companion recoverDraftJson, saved under cloudDraft and read back by
     * toProjectDraft.
     */
    var isCloudDraft = false

    /**
     * 特效和转场 以及 滤镜
     */
    var effectList: MutableList<EffectMaterial> = ArrayList()

    /**
     * 贴纸
     */
    val stickerList: MutableList<StickerMaterial> = ArrayList()

    /**
     * 字幕
     */
    val subtitleList: MutableList<SubtitleMaterial> = ArrayList()

    /**
     * 画中画
     */
    val collageList: MutableList<CollageMaterial> = ArrayList()


    /***
     * 区域
     */
    val areaList = mutableListOf<AreaInfo>()

    /***
     * 形状
     */
    val pictureList: MutableList<CollageMaterial> = ArrayList()

    /**
     * 去重列表
     */
    val pathList = mutableListOf<String>()

    /**
     * 边框
     */
    val frameData = FrameData()

    /**
     * Stamps the current VERSION and rewrites config.json; if the save fails the previous version
     * number is put back, so the in-memory ver keeps matching the file on disk.
     */
    suspend fun upgrade(): Boolean {
        val oldVersion = draft.ver
        draft.ver = VERSION
        if (!saveDraftJson()) {
            draft.ver = oldVersion
            return false
        }
        return true
    }


    val lowestLevel: Int get() {
        return -1
    }

    /**
     * Takes the scalar fields and material references from info and appends, not replaces, its
     * list items, so calling it on a non-empty draft mixes both sets. The objects are shared
     * rather than copied, and frameData and pathList are left untouched.
     */
    fun setDraft(info: ProjectDraft) {
        asp = info.asp
        duration = info.duration
        sceneInfo = info.sceneInfo
        filterInfo = info.filterInfo
        isCloudDraft = info.isCloudDraft

        effectList.addAll(info.effectList)
        stickerList.addAll(info.stickerList)
        subtitleList.addAll(info.subtitleList)
        collageList.addAll(info.collageList)
        pictureList.addAll(info.pictureList)
        areaList.addAll(info.areaList)
        templateInfo = info.templateInfo
    }

    /**
     * Re-establishes runtime state after loading: collages restore themselves, the scene
     * background is refreshed, each effect is registered, and each effect is linked to the media
     * object of the first collage whose uniqueId equals its collageMarkId.
     */
    fun restoreRegistered() {
        collageList.onEach { it.restore() }
        sceneInfo.refreshBackground()
        effectList.onEach {
            RegisterManager.registeredEffect(
                it.path,
                it.effectInfo,
                false
            )
            // The labelled run lets the inner return stop scanning collages at the first match
            // while onEach moves on to the next effect; an effect with no matching collage keeps
            // whatever pipMediaobject it had.
            run outer@{
                collageList.forEach { collage ->
                    if (collage.uniqueId == it.collageMarkId) {
                        it.effectInfo.pipMediaobject = collage.mediaObject
                        return@outer
                    }
                }
            }
        }

        // When the frame was never initialised, its corner radius is taken from the first
        // collage's mask, or 0 when that collage has no mask.
        if (!frameData.isInit && collageList.isNotEmpty()) {
            frameData.radiusValue = collageList[0].maskInfo?.cornerRadius ?: 0f
        }
    }

    /**
     * 克隆对象
     */
    fun onCopy(): ProjectDraft {
        // Builds a new draft around a copy of the Draft record, copying the scene, filter and each
        // effect, sticker, subtitle, collage and picture through onCopy. templateInfo and the
        // AreaInfo objects are the same instances as in this draft. A failure while copying
        // pictures is only logged, leaving the copy with the pictures copied so far. restoreEffect
        // at the end points the copied effects at the copied collages' media objects.
        return ProjectDraft(draft.onCopy()).also { copy ->
            copy.asp = asp
            copy.duration = duration
            copy.sceneInfo = sceneInfo.onCopy()
            copy.filterInfo = filterInfo?.onCopy()
            copy.isCloudDraft = isCloudDraft

            effectList.forEach {
                copy.effectList.add(it.onCopy())
            }

            stickerList.forEach {
                copy.stickerList.add(it.onCopy())
            }

            subtitleList.forEach {
                copy.subtitleList.add(it.onCopy())
            }

            collageList.forEach {
                copy.collageList.add(it.onCopy())
            }

            copy.templateInfo = templateInfo

            try {
                pictureList.forEach {
                    copy.pictureList.add(it.onCopy())
                }
            } catch (e: Exception) {
                e.log()
            }

            copy.areaList.addAll(areaList)

            copy.pathList.addAll(pathList)

            copy.frameData.setFrame(frameData)

            copy.restoreEffect()
        }
    }

    /**
     * 根据区域和形状识别草稿类型
     */
    val draftType: DraftType get() {
        // With no areas and no pictures the draft is free-form. Otherwise the first area that has
        // a mask decides: a non-SHAPE mask gives FUNC_STANDARD and a SHAPE mask gives FUNC_MASK.
        // Areas without masks, or pictures alone, fall through to FUNC_TEMPLATE.
        return if (areaList.isEmpty() && pictureList.isEmpty()) {
            DraftType.FUNC_FREE
        } else {
            if (areaList.isNotEmpty()) { //有区域
                areaList.forEach {
                    if (it.maskInfo != null) {
                        return if (it.maskInfo!!.type != MaskType.SHAPE) {
                            DraftType.FUNC_STANDARD
                        } else {
                            DraftType.FUNC_MASK
                        }
                    }
                }
            }
            return DraftType.FUNC_TEMPLATE
        }
    }

    fun restoreEffect() {
        effectList.onEach {
            run outer@{
                collageList.forEach { collage ->
                    if (collage.uniqueId == it.collageMarkId) {
                        it.effectInfo.pipMediaobject = collage.mediaObject
                        return@outer
                    }
                }
            }
        }
    }

    /***
     * 是否是旧模版：版本不高于1.0，或区域层级全为0
     */
    fun isOldLevel(): Boolean {
        // True for drafts at or below version 1, or when every area has level 0; e.g. areas at
        // levels 0,0 give true while 0,2 give false. A newer draft with no areas is never old.
        if (draft.ver <= VERSION_1) {
            return true
        }
        if (areaList.isNotEmpty()) {
            var count = 0
            areaList.forEach {
                if (it.level == 0) {
                    ++count
                }
            }
            if (count >= areaList.size) {
                return true
            }
        }

        return false
    }

    /***
     * 获取置顶等级
     */
    @get:JvmName("topLevel") val topLevel: Int get() = getTopLevel()
    /**
     * The topLevel property's JVM getter is renamed to topLevel() so it does not clash with this
     * function's getTopLevel signature. The result is one above the highest level in the
     * uncorrected ascending list, e.g. levels 2 and 5 give 6; with no materials it is 1.
     */
    fun getTopLevel(): Int {
        val list = getMaterialList(false)
        if (list.isNotEmpty()) {
            return list.last().level + 1
        }
        return 1
    }

    /**
     * 可点击选中的素材列表
     * @param descending 是否是逆序
     * @param shape 是否显示Shape图形
     * @param other 是否显示滤镜
     */
    fun getClickMaterialList(
        descending: Boolean = true,
        shape: Boolean = true,
        other: Boolean = false
    ): MutableList<BaseMaterial> {
        // Collects non-default collages, then pictures when shape is true, stickers, subtitles,
        // and the filter when other is true; effects are never included. Every collected item
        // except the filter gets its timeline reset to 0 through duration as a side effect. The
        // list is then sorted by level, highest first when descending is true.
        val list = mutableListOf<BaseMaterial>()
        forEachCollage {
            if (!it.isDefault()) {  //先加画中画
                it.setTimeline(0f, duration)
                list.add(it)
            }
        }

        if (shape) {
            pictureList.onEach { //后加换图形
                it.setTimeline(0f, duration)
                list.add(it)
            }
        }
        forEachSticker { //再加贴纸
            it.setTimeline(0f, duration)
            list.add(it)
        }

        forEachSubtitle { //再加字幕
            it.setTimeline(0f, duration)
            list.add(it)
        }

        if (other) {
            filterInfo?.run {
                list.add(this)
            }
        }
        if (descending) {
            if (list.size > 1) {
                list.sortByDescending { it.level }
            }
        } else {
            if (list.size > 1) {
                list.sortBy { it.level }
            }
        }
        return list
    }

    /**未加锁的换形状个数加区域个数*/
    val lockingSize: Int get() {
        // Counts pictures whose isLocking is false plus every area, e.g. three pictures with one
        // locked and two areas give 4.
        var count = 0
        pictureList.forEach {
            if (!it.isLocking) {
                ++count
            }
        }

        return count + areaList.size
    }

    /**
     * 按等级从小到大排序的素材集合
     *
     * @param correct 是否修正层级
     */
    fun getMaterialList(correct: Boolean = true): List<BaseMaterial> {
        // Gathers collages, effects, pictures, the filter, stickers and subtitles, resetting
        // timelines on all but effects and the filter, then sorts by level ascending; sortBy is
        // stable, so equal levels keep this gathering order.
        val list = mutableListOf<BaseMaterial>()
        forEachCollage {
            it.setTimeline(0f, duration)
            list.add(it)
        }

        forEachEffect { list.add(it) }

        pictureList.onEach { //后加换图形
            it.setTimeline(0f, duration)
            list.add(it)
        }

        filterInfo?.run {
            list.add(this)
        }

        forEachSticker {
            it.setTimeline(0f, duration)
            list.add(it)
        }
        forEachSubtitle {
            it.setTimeline(0f, duration)
            list.add(it)
        }

        if (list.size > 1) {
            //有从小到大排序
            list.sortBy { it.level }
        }
        // With correct, levels are rewritten on the material objects themselves so they strictly
        // increase: a level at or below the anchor becomes the anchor, and the anchor moves to one
        // above it. Levels 0,0,3,3 become 0,1,3,4.
        if (correct) {
            var anchor = 0 //修正层级
            for (i in 0 until list.size) {
                if (list[i].level <= anchor) {
                    list[i].level = anchor
                }

                anchor = list[i].level + 1
            }
        }

        return list
    }

    /**
     * Replaces the effect list and relinks effects to collages. Pass a list other than effectList
     * itself, since clear() would empty it before the copy.
     */
    fun setNewEffect(list: List<EffectMaterial>) {
        effectList.clear()
        if (list.isNotEmpty()) {
            effectList.addAll(list)
        }
        restoreEffect()
    }

    /**
     * No relink is needed for stickers because restoreEffect only looks at collageList.
     */
    fun setNewSticker(list: List<StickerMaterial>) {
        stickerList.clear()
        if (list.isNotEmpty()) {
            stickerList.addAll(list)
        }
    }

    fun setNewSubtitle(list: List<SubtitleMaterial>) {
        subtitleList.clear()
        if (list.isNotEmpty()) {
            subtitleList.addAll(list)
        }
    }

    /**
     * Replaces the collages and then relinks every effect, since effects find their
     * picture-in-picture media through collageList.
     */
    fun setNewCollage(list: List<CollageMaterial>) {
        collageList.clear()
        if (list.isNotEmpty()) {
            collageList.addAll(list)
        }
        restoreEffect()
    }

    /**
     * Replaces the locked shape pictures; restoreEffect still runs but only matches against
     * collageList.
     */
    fun setNewPicture(list: List<CollageMaterial>) {
        pictureList.clear()
        if (list.isNotEmpty()) {
            pictureList.addAll(list)
        }
        restoreEffect()
    }

    fun forEachEffect(action: (EffectMaterial) -> Unit) {
        for (element in effectList) action(element)
    }

    fun forEachSticker(action: (StickerMaterial) -> Unit) {
        for (element in stickerList) action(element)
    }

    fun forEachSubtitle(action: (SubtitleMaterial) -> Unit) {
        for (element in subtitleList) action(element)
    }

    fun forEachCollage(action: (CollageMaterial) -> Unit) {
        for (element in collageList) action(element)
    }

    /**
     * Returns a new list holding each picture's onCopy result; the draft's own list is not
     * changed.
     */
    fun shapeCopy(): List<CollageMaterial> {
        val list = arrayListOf<CollageMaterial>()
        pictureList.forEach { list.add(it.onCopy()) }
        return list
    }

    fun collageCopy(): List<CollageMaterial> {
        val list = arrayListOf<CollageMaterial>()
        collageList.forEach { list.add(it.onCopy()) }
        return list
    }

    fun stickerCopy(): MutableList<StickerMaterial> {
        val list = arrayListOf<StickerMaterial>()
        stickerList.forEach { list.add(it.onCopy()) }
        return list
    }

    fun subtitleCopy(): MutableList<SubtitleMaterial> {
        val list = arrayListOf<SubtitleMaterial>()
        subtitleList.forEach { list.add(it.onCopy()) }
        return list
    }

    /**
     * 保存草稿
     * @return false:草稿写入失败
     */
    suspend fun saveDraftJson(): Boolean = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher. toDraftJson first moves material files under localpath and
        // then builds the JSON; a null result means one of those steps failed and nothing is
        // written, otherwise the text goes to config.json in localpath.
        toDraftJson(draft.localpath).let {
            if (it == null) {
                return@withContext false
            } else {
                FileUtils.writeText2File(it,
                    PuzzlePathUtils.getFilePath(draft.localpath, "config.json"))
            }
        }

        return@withContext true
    }

    /**
     * 草稿json 恢复
     */
    suspend fun recoverDraftJson() = withContext(Dispatchers.IO) {
        // Reads config.json from localpath and fills this draft through toProjectDraft; when
        // readTxtFile returns null the draft is left unchanged.
        FileUtils.readTxtFile(PuzzlePathUtils.getFilePath(draft.localpath, "config.json"))
            ?.let {
                toProjectDraft(draft.localpath, it)
            }
    }

    /**
     * 保存模版
     * @return 错误信息
     */
    suspend fun saveTemplate(path: String): String? = withContext(Dispatchers.IO) {
        // Recreates path as an empty folder, copies the cover and material files into it with
        // templateMove, then writes config.json with toTemplateJson. Returns null on success or a
        // message starting with the failing code; when both steps fail, the JSON message is
        // returned because it is assigned last.
        var error: String? = null

        FileUtils.deleteAll(path)
        PuzzlePathUtils.checkPath(File(path), true)
        //文件移动
        templateMove(path).let {
            if (it != 100) {
                FileUtils.deleteAll(path)
                error = "$it, move file error"
            }
        }
        //json 文件保存
        toTemplateJson(PuzzlePathUtils.getFilePath(path, "config.json")!!).also {
            if (it != 100) {
                error = "$it, json error"
            }
        }

        return@withContext error
    }

    /**
     * project To Json
     */
    private fun toDraftJson(path: String): String? {
        // Files are moved before serialising, so the JSON reflects materials as they are after
        // moveDraft; any move code other than 100 yields null. The object from draftJson is nested
        // under draftInfo next to ver and cloudDraft, and a non-100 code from it also yields null.
        if (draftMove(path) == 100) {
            JSONObject().apply {
                put(KEY_VER, draft.ver)
                put(CLOUD_DRAFT, isCloudDraft)

                val size = JSONObject()
                if (asp > 1) {
                    size.put(KEY_WIDTH, 1280)
                    size.put(KEY_HEIGHT, 1280 / asp)
                } else {
                    size.put(KEY_WIDTH, 1280 * asp)
                    size.put(KEY_HEIGHT, 1280)
                }

                val info = draftJson()
                val error = if (info.code == 100) {
                    put(KEY_DRAFT_INFO, info.data)
                    100
                } else {
                    info.code
                }
                return if (error == 100) toString() else null
            }
        } else {
            return null
        }
    }

    /**
     * Json To project
     */
    private fun toProjectDraft(path: String, content: String) {
        // Version 1.1 and below is handed to DraftManager.oldDraftJson. Newer content restores the
        // cloud flag and asp, from the size object as width over height, or else from the current
        // scene media's clip rectangle, its pixel size when the rectangle is empty, or 1 with no
        // media. readJson then reads draftInfo and assigns asp again from that data.
        JSONObject(content).apply {
            val ver = optDouble(KEY_VER).toFloat()
            if (ver <= VERSION_1_1) {
                DraftManager.oldDraftJson(this@ProjectDraft, this)
            } else {
                isCloudDraft = optBoolean(CLOUD_DRAFT)
                val size = optJSONObject(KEY_SIZE)
                if (size != null) asp =
                    (size.optDouble(KEY_WIDTH) / size.optDouble(KEY_HEIGHT)).toFloat()
                else {
                    val media = sceneInfo.mediaObject
                    asp = if (media != null) {
                        if (media.clipRectF.isEmpty) media.width * 1.toFloat() / media.height
                        else media.clipRectF.width() / media.clipRectF.height()
                    } else {
                        1f
                    }
                }

                optJSONObject(KEY_DRAFT_INFO)?.let {
                    readJson(this@ProjectDraft, path, it)
                }
            }
        }
    }

    /**
     * Moves each material group into a typed subfolder of path in a fixed order: scene, filter,
     * effects, stickers, subtitles, collages, template, pictures, areas. Folders other than Media
     * are created only for groups that exist. The first failing move returns its group's code
     * (1001 scene, 1002 filter, 1003 effects, 1004 stickers, 1005 subtitles, 1008 collages, 1014
     * template, pictures or areas) and stops, leaving earlier moves in place; 100 means every move
     * succeeded.
     */
    private fun draftMove(path: String): Int {
        TemplateHelper.mkDir(path, "Media") //视频
        if (!sceneInfo.moveDraft(path, "Media"))
            return 1001

        filterInfo?.let {
            TemplateHelper.mkDir(path, "Filter") //滤镜
            if (!it.moveDraft(path, "Filter"))
                return 1002
        }

        if (effectList.size > 0) {
            TemplateHelper.mkDir(path, "Effect") //特效，转场，遮罩
            effectList.onEach {
                if (!it.moveDraft(path, "Effect"))
                    return 1003
            }
        }

        if (stickerList.size > 0) {
            TemplateHelper.mkDir(path, "Sticker") //贴纸
            stickerList.onEach {
                if (!it.moveDraft(path, "Sticker"))
                    return 1004
            }
        }

        if (subtitleList.size > 0) {
            TemplateHelper.mkDir(path, "Subtitle") //字幕
            subtitleList.onEach {
                if (!it.moveDraft(path, "Subtitle"))
                    return 1005
            }
        }

        //画中画与换图形都是素材，共享Media目录
        if (collageList.size > 0) {
            TemplateHelper.mkDir(path, "Media")
            collageList.onEach {
                if (!it.moveDraft(path, "Media"))
                    return 1008
            }
        }

        templateInfo?.let {
            TemplateHelper.mkDir(path, "Template")
            if (!it.moveDraft(path, "Template"))
                return 1014
        }

        if (pictureList.size > 0) {
            TemplateHelper.mkDir(path, "Media")
            pictureList.onEach {
                if (!it.moveDraft(path, "Media"))
                    return 1014
            }
        }

        if (areaList.size > 0) {
            TemplateHelper.mkDir(path, "Mask")
            areaList.onEach {
                if (!it.moveDraft(path, "Mask"))
                    return 1014
            }
        }

        return 100
    }

    /**
     * project To Json
     */
    private fun draftJson(): ResultInfo<JSONObject> {
        // Writes draft metadata, the 1280-based size and each group under its key. The scene,
        // filter and template stop with codes 1001, 1002 and 1014 when their toDraftJson returns
        // null, while list items are put without a null check. frameInfo is always written, and
        // the caller treats code 100 as success.
        JSONObject().apply {
            put(KEY_VER, draft.ver)
            put(KEY_VER_NAME, draft.verName)
            put(KEY_NAME, draft.name)
            put(KEY_CREATE_TIME, draft.createTime)
            put(KEY_UPLOAD_TIME, draft.updateTime)
            put(KEY_AUTHOR, draft.author)
            put(KEY_DESCRIPTION, draft.description)

            val size = JSONObject()
            if (asp > 1) {
                size.put(KEY_WIDTH, 1280)
                size.put(KEY_HEIGHT, 1280 / asp)
            } else {
                size.put(KEY_WIDTH, 1280 * asp)
                size.put(KEY_HEIGHT, 1280)
            }
            put(KEY_SIZE, size)

            sceneInfo.toDraftJson()?.let {
                put(KEY_MEDIA, it)
            } ?: return ResultInfo(null, 1001, null)

            filterInfo?.let {
                val json = it.toDraftJson()
                if (json != null) {
                    put(KEY_FILTER, json)
                } else {
                    return ResultInfo(null, 1002, null)
                }
            }

            if (effectList.size > 0) {
                val array = JSONArray()
                effectList.onEach {
                    array.put(it.toDraftJson())
                }
                put(KEY_EFFECT, array)
            }

            if (stickerList.size > 0) {
                val array = JSONArray()
                stickerList.onEach {
                    array.put(it.toDraftJson())
                }
                put(KEY_STICKER, array)
            }

            if (subtitleList.size > 0) {
                val array = JSONArray()
                subtitleList.onEach {
                    array.put(it.toDraftJson())
                }
                put(KEY_SUBTITLE, array)
            }

            if (collageList.size > 0) {
                val array = JSONArray()
                collageList.forEach {
                    array.put(it.toDraftJson())
                }
                put(KEY_COLLAGE, array)
            }

            if (pictureList.size > 0) {
                val array = JSONArray()
                pictureList.forEach {
                    array.put(it.toDraftJson())
                }
                put(KEY_PICTURE, array)
            }

            if (areaList.size > 0) {
                val array = JSONArray()
                areaList.forEach {
                    array.put(it.toDraftJson())
                }
                put(KEY_AREA, array)
            }

            put(KEY_FRAME, frameData.toDraftJson())

            templateInfo?.let {
                val json = it.toDraftJson()
                if (json != null) {
                    put(KEY_TEMPLATE, json)
                } else {
                    return ResultInfo(null, 1014, null)
                }
            }

            return ResultInfo(this)
        }
    }

    /**
     * 模版文件移动
     * @param path 模版存放地址
     */
    private fun templateMove(path: String): Int {
        // Exports into a template folder: first the cover, then the same group order and codes as
        // draftMove, but using moveFile. A cover URI is turned into a filesystem path when
        // UriUtils can resolve it and is otherwise used as a plain path.
        val uri = PuzzlePathUtils.getFilePath(draft.localpath, "cover.jpg")
        if (uri != null && uri.fileExists()) {
            val file: File = if (UriUtils.isUri(uri)) {
                UriUtils.getAbsolutePath(
                    PuzzleSdkInit.context,
                    Uri.parse(uri)
                )?.let { File(it) } ?: File(uri)
            } else {
                File(uri)
            }

            // The extension keeps its dot and is lower-cased, e.g. Cover.JPG gives .jpg; with no
            // dot the index -1 is clamped to 0, so the whole name is taken.
            val extPosition = file.name.lastIndexOf(".")
            val subffix =
                file.name.substring(Math.min(Math.max(extPosition, 0), file.name.length))
                    .lowercase(Locale.ROOT)

            // Compatible formats are decoded and re-saved at quality 100 as cover.jpg; any other
            // file is moved under the name cover plus its own extension.
            if (PuzzleUtils.isCompatible(subffix)) {
                BitmapUtils.saveBitmapToFile(
                    BitmapFactory.decodeFile(PuzzlePathUtils.getFilePath(file)),
                    100,
                    PuzzlePathUtils.getFilePath(path, "cover.jpg")
                )
            } else {//直接拷贝
                TemplateHelper.moveFile(file, File(path, "cover" + subffix))
            }
        }

        TemplateHelper.mkDir(path, "Media") //视频
        if (!sceneInfo.moveFile(path, "Media"))
            return 1001

        filterInfo?.let {
            TemplateHelper.mkDir(path, "Filter") //滤镜
            if (!it.moveFile(path, "Filter"))
                return 1002
        }

        if (effectList.size > 0) {
            TemplateHelper.mkDir(path, "Effect") //特效，转场，遮罩
            effectList.onEach {
                if (!it.moveFile(path, "Effect"))
                    return 1003
            }
        }

        if (stickerList.size > 0) {
            TemplateHelper.mkDir(path, "Sticker") //贴纸
            stickerList.onEach {
                if (!it.moveFile(path, "Sticker"))
                    return 1004
            }
        }

        if (subtitleList.size > 0) {
            TemplateHelper.mkDir(path, "Subtitle") //字幕
            subtitleList.onEach {
                if (!it.moveFile(path, "Subtitle"))
                    return 1005
            }
        }

        //画中画与换图形都是素材，共享Media目录
        if (collageList.size > 0) {
            TemplateHelper.mkDir(path, "Media")
            collageList.onEach {
                if (!it.moveFile(path, "Media"))
                    return 1008
            }
        }

        templateInfo?.let {
            TemplateHelper.mkDir(path, "Template")
            if (!it.moveFile(path, "Template"))
                return 1014
        }

        if (pictureList.size > 0) {
            TemplateHelper.mkDir(path, "Media")
            pictureList.onEach {
                if (!it.moveFile(path, "Media"))
                    return 1014
            }
        }

        if (areaList.size > 0) {
            TemplateHelper.mkDir(path, "Mask")
            areaList.onEach {
                if (!it.moveFile(path, "Mask"))
                    return 1014
            }
        }

        return 100
    }

    /**
     * project To Json
     * @param path 模版配置文件路径
     */
    internal fun toTemplateJson(path: String): Int {
        // Builds the template config in the same group order as draftJson, but with each item's
        // toTemplateJson, returning 1001 to 1014 at the first null and writing nothing in that
        // case. Collages and pictures share the pips array, which readJson later splits by
        // isLocking. Once every check passes, the JSON is written to path and 100 is returned.
        JSONObject().apply {
            put(KEY_VER, draft.ver)
            put(KEY_VER_NAME, draft.verName)
            put(KEY_NAME, draft.name)
            put(KEY_CREATE_TIME, draft.createTime)
            put(KEY_UPLOAD_TIME, draft.updateTime)
            put(KEY_AUTHOR, draft.author)
            put(KEY_DESCRIPTION, draft.description)

            val size = JSONObject()
            if (asp > 1) {
                size.put(KEY_WIDTH, 1280)
                size.put(KEY_HEIGHT, 1280 / asp)
            } else {
                size.put(KEY_WIDTH, 1280 * asp)
                size.put(KEY_HEIGHT, 1280)
            }
            put(KEY_SIZE, size)

            sceneInfo.toTemplateJson()?.let {
                put(KEY_MEDIA, it)
            } ?: return 1001

            // Template output carries the scene background separately under bg, which readJson
            // applies after replacing the scene.
            put(KEY_BACKGROUND, sceneInfo.background.toTemplate2Json())

            filterInfo?.let {
                val json = it.toTemplateJson()
                if (json != null) {
                    put(KEY_FILTER, json)
                } else {
                    return 1002
                }
            }

            if (effectList.size > 0) {
                val array = JSONArray()
                effectList.onEach {
                    val json = it.toTemplateJson()
                    if (json != null) {
                        array.put(json)
                    } else {
                        return 1003
                    }
                }
                put(KEY_EFFECT, array)
            }

            if (stickerList.size > 0) {
                val array = JSONArray()
                stickerList.onEach {
                    val json = it.toTemplateJson()
                    if (json != null) {
                        array.put(json)
                    } else {
                        return 1004
                    }
                }
                put(KEY_STICKER, array)
            }

            if (subtitleList.size > 0) {
                val array = JSONArray()
                subtitleList.onEach {
                    val json = it.toTemplateJson()
                    if (json != null) {
                        array.put(json)
                    } else {
                        return 1005
                    }
                }
                put(KEY_SUBTITLE, array)
            }

            val array = JSONArray()
            if (collageList.size > 0) {
                collageList.onEach {
                    val json = it.toTemplateJson()
                    if (json != null) {
                        array.put(json)
                    } else {
                        return 1008
                    }
                }
            }

            if (pictureList.size > 0) {
                pictureList.onEach {
                    val json = it.toTemplateJson()
                    if (json != null) {
                        array.put(json)
                    } else {
                        return 1008
                    }
                }
            }

            put(KEY_COLLAGE, array) //有可能是个空数组

            if (areaList.size > 0) {
                val arrayArea = JSONArray()
                areaList.forEach {
                    arrayArea.put(it.toTemplateJson())
                }
                put(KEY_AREA, arrayArea)
            }

            // Only the outer border value is exported here, not the full frameInfo object that
            // drafts carry.
            put(KEY_OUTER_BORDER, frameData.outerValue)

            templateInfo?.let {
                val json = it.toTemplateJson()
                if (json != null) {
                    put(KEY_TEMPLATE, json)
                } else {
                    return 1014
                }
            }

            // mediaInfo lists the mediaJson of collages and then pictures, skipping items whose
            // mediaJson is null.
            val mediaArray = JSONArray()
            if (collageList.size > 0) {
                collageList.onEach {
                    val json = it.mediaJson
                    json?.let {
                        mediaArray.put(json)
                    }
                }
            }

            if (pictureList.size > 0) {
                pictureList.onEach {
                    val json = it.mediaJson
                    json?.let {
                        mediaArray.put(json)
                    }
                }
            }

            put(KEY_MEDIA_LIST, mediaArray)

            FileUtils.writeText2File(toString(), path)
        }

        return 100
    }

    companion object {
        const val VERSION_1 = 1f //旧版的模板
        /**
         * Configs at or below this version take the older parsing paths in DraftManager.
         */
        private const val VERSION_1_1 = 1.1f
        /**
         * Version stamped by upgrade and by recovery from a folder.
         */
        const val VERSION = 7f

        private const val KEY_VER = "ver"
        private const val KEY_VER_NAME = "verName"
        private const val KEY_NAME = "name"
        private const val KEY_CREATE_TIME = "createTime"
        private const val KEY_UPLOAD_TIME = "updateTime"
        private const val KEY_AUTHOR = "author"
        private const val KEY_DESCRIPTION = "description"

        private const val KEY_SIZE = "size"
        private const val KEY_WIDTH = "width"
        private const val KEY_HEIGHT = "height"

        private const val KEY_DRAFT_INFO = "draftInfo"
        private const val KEY_MEDIA_LIST = "mediaInfo" //画中画+换形状（板图）
        const val CLOUD_DRAFT = "cloudDraft"

        private const val KEY_MEDIA = "media"
        private const val KEY_BACKGROUND = "bg"
        private const val KEY_FILTER = "filter"
        private const val KEY_TEMPLATE = "template"
        private const val KEY_EFFECT = "effects"
        private const val KEY_SUBTITLE = "subtitleExs"
        private const val KEY_COLLAGE = "pips"
        private const val KEY_STICKER = "stickers"
        private const val KEY_PICTURE = "shapePictures"
        private const val KEY_AREA = "areas"
        private const val KEY_OUTER_BORDER = "outerBorder" //内外边框
        private const val KEY_FRAME = "frameInfo"

        /**
         * Copies the folder at localPath into a fresh draft folder under a random id, so later
         * reads and writes target the copy. It then finds the folder holding config.json, which
         * may differ from the copy's root, and parses it. A missing draft path, a missing config
         * or an empty config throws CoroutineException.
         */
        suspend fun recoverDraftJson(localPath: String): ProjectDraft {
            val targetPath = PuzzlePathUtils.getDraftPath(CommonUtils.getRandomId())
                ?: throw CoroutineException("Create draft failed")
            FileUtils.syncCopyFolder(File(localPath), File(targetPath), null)
            val configParentPath = PuzzlePathUtils.getConfigParentPath(targetPath, "config.json")

            val config = PuzzlePathUtils.readFile(configParentPath, "config.json")
            if (configParentPath == null
                || config == null
                || TextUtils.isEmpty(config)
            ) {
                throw CoroutineException("Parsing failed")
            }

            val json = JSONObject(config)
            val ver = json.optDouble(KEY_VER).toFloat()
            // Version 1.1 and below goes to DraftManager.oldTemplateJson; newer configs build a
            // Draft from the stored metadata with the copy as localpath.
            val project = if (ver <= VERSION_1_1) {
                DraftManager.oldTemplateJson(targetPath, configParentPath!!, json)
            } else {
                val info = Draft(
                    json.optDouble(KEY_VER).toFloat(),
                    json.optString(KEY_VER_NAME),
                    json.optString(KEY_NAME),
                    targetPath,
                    json.optLong(KEY_CREATE_TIME),
                    json.optLong(KEY_UPLOAD_TIME),
                    json.optString(KEY_AUTHOR),
                    json.optString(KEY_DESCRIPTION)
                )

                // The stored version is replaced by VERSION, the draft is marked as cloud, and
                // material files resolve against configParentPath.
                ProjectDraft(info).apply {
                    draft.ver = VERSION
                    isCloudDraft = true

                    readJson(this, configParentPath!!, json)

                    if (sceneInfo.scene == null) { //模板媒体为空时使用默认场景
                        val scene =
                            ValueManager.getDefaultScene(PuzzleSdkInit.context)
                        val mediaObject = MediaObject(scene)
                        mediaObject.setClearImageDefaultAnimation(true)
                        // The fallback scene gets a fixed 300 by 300 clip rectangle; asp was
                        // already set by readJson and is not recomputed here.
                        mediaObject.clipRectF = RectF(0f, 0f, 300f, 300f)
                        try {
                            sceneInfo.scene = VirtualVideo.createScene().apply {
                                addMedia(mediaObject)
                            }
                        } catch (e: InvalidArgumentException) {
                            // Scene creation errors are rethrown as CoroutineException, like the
                            // other failures of this function.
                            throw CoroutineException(e.toString())
                        }

                        sceneInfo.refreshBackground()
                    }
                }
            }
            return project
        }

        /**
         * Fills draft from a config object, resolving file references against rootPath; it appends
         * to the lists and never clears them, so it expects a fresh draft. Order matters: the
         * scene is replaced before its background is set, and asp is settled before subtitles are
         * read because SubtitleMaterial.readTemplateJson takes it.
         */
        fun readJson(draft: ProjectDraft, rootPath: String, json: JSONObject) {
            //父容器
            json.optJSONObject(KEY_MEDIA)?.let {
                draft.sceneInfo = MediaMaterial.readTemplateJson(rootPath, it)
            }
            //父容器
            json.optJSONObject(KEY_BACKGROUND)?.let {
                draft.sceneInfo.background.setBackground(
                    Background.readTemplate2Json(rootPath, it)
                )
            }

            // asp is width over height of size, e.g. 1280 by 853.33 gives 1.5; without size it
            // falls back to the scene's clip rectangle, its pixel size when the rectangle is
            // empty, or 1 with no media.
            json.optJSONObject(KEY_SIZE)?.let {
                draft.asp = (it.optDouble(KEY_WIDTH) / it.optDouble(KEY_HEIGHT)).toFloat()
            } ?: run {
                val media = draft.sceneInfo.mediaObject
                draft.asp = if (media != null) {
                    if (media.clipRectF.isEmpty) media.width * 1.toFloat() / media.height
                    else media.clipRectF.width() / media.clipRectF.height()
                } else {
                    1f
                }
            }

            // The scene's media file is copied into localpath as cover.jpg only when no cover
            // exists there yet, so an existing cover is kept.
            draft.sceneInfo.mediaObject?.let {
                //将媒体素材拷贝至cover.jpg
                val coverPath = PuzzlePathUtils.getFilePath(draft.draft.localpath, "cover.jpg")
                if (coverPath != null && coverPath.fileNotExists()) {
                    FileUtils.syncCopyFile(File(it.mediaPath), File(coverPath), null)
                }
            }

            json.optJSONObject(KEY_FILTER)?.let {
                draft.filterInfo = FilterMaterial.readTemplate2Json(rootPath, it)
            }

            json.optJSONArray(KEY_EFFECT)?.run {
                for (key in 0 until length()) {
                    optJSONObject(key)?.let {
                        val materialEffect =
                            EffectMaterial.readTemplateJson(rootPath, it)
                        draft.effectList.add(materialEffect)
                    }
                }
            }

            json.optJSONArray(KEY_STICKER)?.run {
                for (key in 0 until length()) {
                    optJSONObject(key)?.let {
                        val materialSticker =
                            StickerMaterial.readTemplate2Json(rootPath, it)
                        // Stickers and subtitles that fail to parse come back null and are
                        // dropped; effects and areas are added without such a check.
                        if (materialSticker != null) {
                            draft.stickerList.add(materialSticker)
                        }
                    }
                }
            }

            json.optJSONArray(KEY_SUBTITLE)?.run {
                for (key in 0 until length()) {
                    optJSONObject(key)?.let {
                        val material =
                            SubtitleMaterial.readTemplateJson(
                                rootPath,
                                draft.asp,
                                it
                            )

                        if (material != null)
                            draft.subtitleList.add(material)
                    }
                }
            }

            // has() guards this read because optDouble returns NaN for a missing key, which would
            // otherwise be stored as the border.
            if (json.has(KEY_OUTER_BORDER)) {
                draft.frameData.outerBorder = (
                    json.optDouble(KEY_OUTER_BORDER).toFloat()
                )
            }
            json.optJSONArray(KEY_COLLAGE)?.run {
                for (key in 0 until length()) {
                    optJSONObject(key)?.let {
                        val material =
                            CollageMaterial.readTemplate2Json(rootPath, it)
                        if (material != null) {
                            // Locked entries of pips go to pictureList and the rest to
                            // collageList; only non-default collages record their path in
                            // pathList.
                            if (material.isLocking) { //板图
                                draft.pictureList.add(material)
                            } else {
                                draft.collageList.add(material)

                                if (!material.isDefault()) {  //普通画中画才存路径
                                    draft.pathList.add(material.path)
                                }
                            }
                        }
                    }
                }
            }

            // Draft configs keep pictures under shapePictures, while template configs keep them
            // inside pips, so both sources end up in pictureList.
            json.optJSONArray(KEY_PICTURE)?.run {
                for (key in 0 until length()) {
                    optJSONObject(key)?.let {
                        val material =
                            CollageMaterial.readTemplate2Json(rootPath, it)
                        if (material != null) {
                            draft.pictureList.add(material)
                        }
                    }
                }
            }

            json.optJSONArray(KEY_AREA)?.run {
                for (key in 0 until length()) {
                    optJSONObject(key)?.let {
                        val areaInfo =
                            AreaInfo.readAreaInfo(rootPath, it)
                        draft.areaList.add(areaInfo)
                    }
                }
            }

            json.optJSONObject(KEY_FRAME)?.let {
                draft.frameData.setFrame(FrameData.readFrameData(rootPath, it))
            }

            json.optJSONObject(KEY_TEMPLATE)?.let {
                draft.templateInfo = TemplateMaterial.readTemplateJson(rootPath, it)
            }

        }
    }
}

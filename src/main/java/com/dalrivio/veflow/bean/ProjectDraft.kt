/*
 * Holds one video-editing draft in memory and moves it to and from config.json: its Draft record,
 * aspect ratio, main media, filter, effect, toning and particle parts, and the lists of stickers,
 * subtitles, music, mosaics, collages and tracks. Drafts whose version string sorts below "2"
 * store each part as a Gson string. Newer drafts first move their assets into per-kind subfolders
 * through draftMove, then store a nested draftInfo object that readJson parses back. Templates
 * follow a parallel path, templateMove then toTemplateJson, reporting 100 on success or a per-part
 * code. After loading, restoreRegistered re-registers the parts and rebuilds particle points from
 * the loaded data.
 */
package com.dalrivio.veflow.bean

import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.lannovo.utils.PathUtils
import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.bean.CoroutineException
import com.dalrivio.common.bean.ResultInfo
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.utils.fileExists
import com.dalrivio.common.utils.fileNotExists
import com.dalrivio.veflow.bean.data.CollageInfo
import com.dalrivio.veflow.bean.data.EffectInfo
import com.dalrivio.veflow.bean.data.FilterInfo
import com.dalrivio.veflow.bean.data.FilterLiquifyInfo
import com.dalrivio.veflow.bean.data.MediaInfo
import com.dalrivio.veflow.bean.data.MosaicInfo
import com.dalrivio.veflow.bean.data.MusicInfo
import com.dalrivio.veflow.bean.data.ParticleInfo
import com.dalrivio.veflow.bean.data.StickerInfo
import com.dalrivio.veflow.bean.data.SubtitleExtInfo
import com.dalrivio.veflow.bean.data.SubtitleInfo
import com.dalrivio.veflow.bean.data.ToningInfo
import com.dalrivio.veflow.bean.info.TrackInfo
import com.dalrivio.veflow.db.entity.Draft
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.helper.gson.Gson
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.FlowUtils
import com.dalrivio.veflow.utils.UriUtils
import com.dalrivio.veflow.widget.ParticleView
import java.io.File
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The wrapped Draft supplies the version, name, times, author and localpath folder that every save
 * and load path reads, and its ver also selects the storage format.
 */
class ProjectDraft(val draft: Draft) {
    companion object {
        /**
         * JSON keys shared by the legacy, folder-based and template formats; KEY_UPLOAD_TIME is
         * paired with Draft.updateTime in both record writers.
         */
        private const val KEY_VER = "ver"
        private const val KEY_NAME = "name"
        private const val KEY_CREATE_TIME = "createTime"
        private const val KEY_UPLOAD_TIME = "updateTime"
        private const val KEY_AUTHOR = "author"
        private const val KEY_ASP = "asp"
        private const val KEY_MEDIA = "media"
        private const val KEY_FILTER_LIQUIFY = "filterLiquify"
        private const val KEY_FILTER = "filter"
        private const val KEY_EFFECT = "effect"
        private const val KEY_TONING = "toning"
        private const val KEY_STICKER = "stickers"
        private const val KEY_SUBTITLE = "subtitles"
        private const val KEY_SUBTITLE_TEMPLATE = "subtitleTemplates"
        private const val KEY_MUSIC = "music"
        private const val KEY_MOSAIC = "mosaics"
        private const val KEY_COLLAGE = "collages"
        private const val KEY_DRAFT_INFO = "draftInfo"
        private const val KEY_TRACK = "flowEffect"
        private const val KEY_PARTICLE = "particle"

        /**
         * Boolean key written at the top level of both draft formats, so a reloaded draft keeps
         * isCloudDraft.
         */
        const val CLOUD_DRAFT = "cloudDraft"
        /**
         * Versions are compared as strings with < and >=, so the ordering is lexicographic: "1"
         * and "1.1" sort below VERSION_2, while "2" and "3" select the folder-based format.
         */
        const val VERSION_NEW = "3"
        const val VERSION_2 = "2"
        private const val VERSION_1_1 = "1.1"
        private const val VERSION_1 = "1"

        /**
         * Copies a downloaded draft folder into a fresh draft path named by a random id and parses
         * it there. The copy and parse run on the caller's thread before the coroutine resumes. It
         * resumes with a CoroutineException when no draft path is available or config.json is
         * missing or empty. The result is marked as a cloud draft and forced to VERSION_2,
         * whatever version the file states, so later loads use the draftInfo reader.
         */
        suspend fun recoverDraftJson(localPath: String): ProjectDraft = suspendCancellableCoroutine { cont ->
            val desPath = FlowPathUtils.getDraftPath(CommonUtils.getRandomId())
            if (desPath != null) {
                FileUtils.syncCopyFolder(File(localPath), File(desPath), null)
                // config.json may sit in a subfolder of the copy. Asset paths are resolved against
                // that folder, while the Draft keeps desPath as its localpath, which is where
                // readJson places cover.jpg.
                val folder = FlowPathUtils.getConfigParentPath(desPath, "config.json")
                val json = FlowPathUtils.readFile(folder, "config.json")
                if (folder != null && json != null && !TextUtils.isEmpty(json)) {
                    val js = JSONObject(json)

                    val ver = js.optString(KEY_VER)
                    val name = js.optString(KEY_NAME)
                    val createTime = js.optLong(KEY_CREATE_TIME)
                    val uploadTime = js.optLong(KEY_UPLOAD_TIME)
                    val author = js.optString(KEY_AUTHOR)
                    val draft = Draft(ver, name, desPath, createTime, uploadTime, author)
                    val projectDraft = ProjectDraft(draft)
                    projectDraft.draft.ver = VERSION_2
                    projectDraft.isCloudDraft = true
                    // The whole config is passed here rather than a nested draftInfo object, so
                    // the media and other sections are expected at its top level.
                    readJson(projectDraft, folder, js)
                    cont.resume(projectDraft)
                } else {
                    cont.resumeWithException(CoroutineException("Parsing failed"))
                }
            } else {
                cont.resumeWithException(CoroutineException("Parsing failed"))
            }
        }

        /**
         * Fills draft from a folder-based JSON object, resolving asset paths against rootPath.
         * Lists are appended to and never cleared, so reading twice into one draft repeats their
         * entries. Sections are read in a fixed order. Media comes first because the aspect
         * fallback, the cover copy and the particle reader use its media object. asp comes before
         * subtitles because both subtitle readers take draft.asp.
         */
        fun readJson(draft: ProjectDraft, rootPath: String, json: JSONObject) {
            json.optJSONObject(KEY_MEDIA)?.let {
                draft.mediaInfo = MediaInfo.readTemplateJson(rootPath, it)
            }
            // The aspect ratio falls back to the media's clip rectangle, then to its full size,
            // then to 1. Example: a 1080×1920 clip gives 0.5625; an empty clip on a 1920×1080
            // source gives about 1.777; no media object gives 1.
            draft.asp = if (json.has(KEY_ASP)) {
                json.optDouble(KEY_ASP).toFloat()
            } else {
                draft.mediaInfo.mediaObject?.let {
                    val r = if (!it.clipRectF.isEmpty) it.clipRectF.width() / it.clipRectF.height()
                    else 1f * it.width / it.height
                    r
                } ?: 1f
            }
            // Creates cover.jpg in the draft folder from the media file only when that file is
            // missing, so an existing cover is kept.
            draft.mediaInfo.mediaObject?.let {
                val vidoe = FlowPathUtils.getFilePath(draft.draft.localpath, "cover.jpg")
                if (vidoe != null && fileNotExists(vidoe)) {
                    FileUtils.syncCopyFile(File(it.mediaPath), File(vidoe), null)
                }
            }


            json.optJSONArray(KEY_TRACK)?.let {
                for (i in 0 until it.length()) {
                    it.optJSONObject(i)?.let { js ->
                        TrackInfo.readTemplateJson(rootPath, js)?.let { info ->
                            draft.trackInfo.add(info)
                            // Every track overwrites the shared liquify speed and mode, so after
                            // the loop they hold the last track's values; tracks with speed 1 then
                            // 2 leave speed 2. The writers pass filterLiquifyInfo back into each
                            // track's JSON.
                            draft.filterLiquifyInfo.speed = info.speed
                            draft.filterLiquifyInfo.mode = info.mode
                        }
                    }
                }
            }

            json.optJSONObject(KEY_FILTER)?.let {
                draft.filterInfo = FilterInfo.readTemplateJson(rootPath, it)
            }

            json.optJSONObject(KEY_EFFECT)?.let {
                draft.effectInfo = EffectInfo.readTemplateJson(rootPath, it)
            }

            json.optJSONObject(KEY_TONING)?.let {
                draft.toningInfo = ToningInfo.readTemplateJson(it)
            }

            json.optJSONArray(KEY_STICKER)?.let {
                for (i in 0 until it.length()) {
                    it.optJSONObject(i)?.let { js ->
                        StickerInfo.readTemplateJson(rootPath, js)?.let { info ->
                            draft.stickerList.add(info)
                        }
                    }
                }
            }
            json.optJSONArray(KEY_SUBTITLE)?.let {
                for (i in 0 until it.length()) {
                    it.optJSONObject(i)?.let { js ->
                        SubtitleInfo.readTemplateJson(rootPath, draft.asp, js)?.let { info ->
                            draft.subtitleList.add(info)
                        }
                    }
                }
            }
            json.optJSONArray(KEY_SUBTITLE_TEMPLATE)?.let {
                for (i in 0 until it.length()) {
                    it.optJSONObject(i)?.let { js ->
                        SubtitleExtInfo.readTemplateJson(rootPath, draft.asp, js)?.let { info ->
                            draft.subtitleTemplateList.add(info)
                        }
                    }
                }
            }
            json.optJSONArray(KEY_MUSIC)?.let {
                for (i in 0 until it.length()) {
                    it.optJSONObject(i)?.let { js ->
                        MusicInfo.readTemplateJson(rootPath, js)?.let { info ->
                            draft.musicList.add(info)
                        }
                    }
                }
            }
            json.optJSONArray(KEY_MOSAIC)?.let {
                for (i in 0 until it.length()) {
                    it.optJSONObject(i)?.let { js ->
                        MosaicInfo.readTemplateJson(rootPath, js).let { info ->
                            draft.mosaicList.add(info)
                        }
                    }
                }
            }
            json.optJSONArray(KEY_COLLAGE)?.let {
                for (i in 0 until it.length()) {
                    it.optJSONObject(i)?.let { js ->
                        CollageInfo.readTemplateJson(rootPath, js)?.let { info ->
                            draft.collageList.add(info)
                        }
                    }
                }
            }

            // The particle reader receives the main media path, or null when there is no media
            // object.
            json.optJSONObject(KEY_PARTICLE)?.let {
                draft.particleInfo = ParticleInfo.readTemplateJson(
                    rootPath, it, draft.mediaInfo.mediaObject?.mediaPath
                )
            }
        }
    }

    /**
     * Starts at -1 until a loader sets it; all four writers store a NaN value as 0.
     */
    var asp = -1f
    var duration = 6.0f
    var mediaInfo = MediaInfo()
    var filterLiquifyInfo = FilterLiquifyInfo()

    var filterInfo: FilterInfo? = null
    var effectInfo: EffectInfo? = null
    var toningInfo: ToningInfo? = null
    var particleInfo: ParticleInfo? = null

    //元素
    val stickerList = mutableListOf<StickerInfo>()
    val subtitleList = mutableListOf<SubtitleInfo>()
    val subtitleTemplateList = mutableListOf<SubtitleExtInfo>()
    val musicList = mutableListOf<MusicInfo>()
    val mosaicList = mutableListOf<MosaicInfo>()
    val collageList = mutableListOf<CollageInfo>()

    /**
     * When non-empty, triggers the mask restore in restoreRegistered and gets its own Track folder
     * in draftMove.
     */
    val trackInfo = mutableListOf<TrackInfo>()
    var isCloudDraft = false

    /**
     * Switches the draft to VERSION_NEW and saves it, which takes the folder-based path because
     * "3" >= "2". If no JSON is produced, the old version string is put back so the draft keeps
     * its previous format. In that case config.json is not written, though draftMove may already
     * have moved some assets.
     */
    suspend fun upgrade(): Boolean {
        val ver = draft.ver
        draft.ver = VERSION_NEW
        val ret = saveDraftJson()
        if (!ret) {
            draft.ver = ver
        }
        return ret
    }

    /**
     * Re-attaches loaded parts to runtime state after a load. The liquify mask is restored only
     * when tracks exist, and before filterLiquifyInfo.restore. Particle points are rebuilt here: a
     * ParticleView built from the SDK context computes them from distance, center and sources, and
     * the result is written back into the particle.
     */
    fun restoreRegistered() {
        mediaInfo.registered()
        effectInfo?.registered()
        stickerList.forEach { it.registered() }
        subtitleList.forEach { it.registered() }
        subtitleTemplateList.forEach { it.apply() }
        collageList.forEach { it.restore() }

        if (trackInfo.size > 0) {
            TemplateHelper.restoreLiquifyInfoMask(this)
        }
        filterLiquifyInfo.restore(this)

        particleInfo?.let {
            val particleView = ParticleView(FlowSdkInit.context)
            val distance = it.particle.distance
            val centent = it.particle.gravityOrCenterPoint
            particleView.setInitValue(distance, centent, it.sourceList)
            it.particle.setPointList(particleView.pointFList)
        }
    }

    /**
     * Builds a separate draft by calling onCopy on the Draft record, on each single part and on
     * every list element. Each list in the copy is new, so adding to or removing from it leaves
     * this draft's lists unchanged. asp, duration and isCloudDraft are copied as values.
     */
    fun onCopy(): ProjectDraft {
        val projectDraft = ProjectDraft(draft.onCopy())
        projectDraft.asp = asp
        projectDraft.duration = duration

        projectDraft.mediaInfo = mediaInfo.onCopy()
        projectDraft.filterLiquifyInfo = filterLiquifyInfo.onCopy()

        projectDraft.filterInfo = filterInfo?.onCopy()
        projectDraft.effectInfo = effectInfo?.onCopy()
        projectDraft.toningInfo = toningInfo?.onCopy()

        projectDraft.particleInfo = particleInfo?.onCopy()
        projectDraft.isCloudDraft = isCloudDraft

        stickerList.forEach {
            projectDraft.stickerList.add(it.onCopy())
        }
        subtitleList.forEach {
            projectDraft.subtitleList.add(it.onCopy())
        }
        subtitleTemplateList.forEach {
            projectDraft.subtitleTemplateList.add(it.onCopy())
        }
        musicList.forEach {
            projectDraft.musicList.add(it.onCopy())
        }
        mosaicList.forEach {
            projectDraft.mosaicList.add(it.onCopy())
        }
        collageList.forEach {
            projectDraft.collageList.add(it.onCopy())
        }
        trackInfo.forEach {
            projectDraft.trackInfo.add(it.onCopy())
        }
        Gson.instance?.fromJson(Gson.instance?.toJson(this), ProjectDraft::class.java)

        return projectDraft
    }

    /**
     * Writes config.json on the IO dispatcher. Versions below "2" use the Gson-string writer,
     * which always produces text. Other versions move assets and build draftInfo, either of which
     * can fail. Returns false only when no JSON was produced; once text exists, it is handed to
     * writeText2File and true is returned.
     */
    suspend fun saveDraftJson() = withContext(Dispatchers.IO) {
        val json = if (draft.ver < VERSION_2) toDraftJson() else toDraftJson(draft.localpath)
        if (json == null) {
            false
        } else {
            FileUtils.writeText2File(
                json,
                FlowPathUtils.getFilePath(draft.localpath, "config.json")
            )
            true
        }
    }

    /**
     * Loads config.json on the IO dispatcher into this instance, choosing the reader by version.
     * The result is null when the file could not be read and Unit otherwise. Because the readers
     * append to the lists, this suits an instance that has not been loaded yet.
     */
    suspend fun recoverDraftJson() = withContext(Dispatchers.IO) {
        FileUtils.readTxtFile(
            FlowPathUtils.getFilePath(
                draft.localpath, "config.json"
            )
        )?.let {
            if (draft.ver >= VERSION_2) {
                toProjectDraft(draft.localpath, it)
            } else {
                toProjectDraft(it)
            }
        }
    }

    /**
     * Exports the draft as a template into path, which is emptied and recreated first. A failed
     * move deletes path again, but the template JSON is still attempted. Returns null when both
     * steps report 100. Otherwise it returns a message starting with the failing code, and a JSON
     * error takes precedence over a move error; for example, "1004, move file error" when a
     * sticker could not be moved.
     */
    suspend fun saveTemplate(path: String): String? =
        withContext(Dispatchers.IO) {
            val code: String?
            FileUtils.deleteAll(path)
            FlowPathUtils.checkPath(File(path), true)
            val ret = templateMove(path)
            if (ret != 100) {
                FileUtils.deleteAll(path)
                code = "$ret, move file error"
            } else {
                code = null
            }
            // The target is path/config.json, built by plain File joining when FlowPathUtils
            // returns null.
            val ret2 = toTemplateJson(
                FlowPathUtils.getFilePath(
                    path, "config.json"
                ) ?: File(path, "config.json").path
            )
            if (ret2 != 100) {
                "$ret2, json error"
            } else {
                code
            }
        }

    /**
     * Legacy writer: Gson turns each part into a JSON string, which is stored as a string value
     * rather than a nested object; toProjectDraft(json) parses these back field by field. Without
     * a Gson instance the result is "{}". Null parts are serialized as "null" and come back as
     * null.
     */
    private fun toDraftJson(): String {
        val jsonObject = JSONObject()
        Gson.instance?.let {
            jsonObject.apply {
                put(KEY_VER, draft.ver)
                put(CLOUD_DRAFT, isCloudDraft)
                // org.json rejects NaN numbers, so a NaN ratio is written as 0.
                put(KEY_ASP, if (asp.isNaN()) 0 else asp)

                put(KEY_MEDIA, it.toJson(mediaInfo))
                put(KEY_FILTER_LIQUIFY, it.toJson(filterLiquifyInfo))

                put(KEY_FILTER, it.toJson(filterInfo))
                put(KEY_EFFECT, it.toJson(effectInfo))
                put(KEY_TONING, it.toJson(toningInfo))

                put(KEY_STICKER, it.toJson(stickerList))
                put(KEY_SUBTITLE, it.toJson(subtitleList))
                put(KEY_SUBTITLE_TEMPLATE, it.toJson(subtitleTemplateList))
                put(KEY_MUSIC, it.toJson(musicList))
                put(KEY_MOSAIC, it.toJson(mosaicList))
                put(KEY_COLLAGE, it.toJson(collageList))

                put(KEY_TRACK, it.toJson(trackInfo))
                put(KEY_PARTICLE, it.toJson(particleInfo))
            }
        }
        return jsonObject.toString()
    }

    /**
     * Legacy reader for versions below "2". Media is read first so the aspect fallback can use its
     * media object, and if Gson yields null the current mediaInfo is kept. Each later section is
     * parsed only when its string is non-empty, and list sections are appended to the existing
     * lists.
     */
    private fun toProjectDraft(json: String) {
        Gson.instance?.let {
            val js = JSONObject(json)
            isCloudDraft = js.optBoolean(CLOUD_DRAFT)

            it.fromJson<MediaInfo>(js.optString(KEY_MEDIA), object : TypeToken<MediaInfo>() {}.type)
                ?.let { mediaInfo ->
                    this.mediaInfo = mediaInfo
                }
            asp = if (js.has(KEY_ASP)) {
                js.optDouble(KEY_ASP).toFloat()
            } else {
                mediaInfo.mediaObject?.let {
                    val r = if (!it.clipRectF.isEmpty) it.clipRectF.width() / it.clipRectF.height()
                    else 1f * it.width / it.height
                    r
                } ?: 1f
            }

            js.optString(KEY_FILTER_LIQUIFY).let { info ->
                if (info.isNotEmpty()) {
                    filterLiquifyInfo = it.fromJson(info, object : TypeToken<FilterLiquifyInfo>() {}.type)
                }
            }

            js.optString(KEY_FILTER).let { info ->
                if (info.isNotEmpty()) {
                    filterInfo = it.fromJson(info, object : TypeToken<FilterInfo>() {}.type)
                }
            }
            js.optString(KEY_EFFECT).let { info ->
                if (info.isNotEmpty()) {
                    effectInfo = it.fromJson(info, object : TypeToken<EffectInfo>() {}.type)
                }
            }
            js.optString(KEY_TONING).let { info ->
                if (info.isNotEmpty()) {
                    toningInfo = it.fromJson(info, object : TypeToken<ToningInfo>() {}.type)
                }
            }


            js.optString(KEY_STICKER).let { info ->
                if (info.isNotEmpty()) {
                    stickerList.addAll(
                        it.fromJson<MutableList<StickerInfo>>(
                            info, object : TypeToken<MutableList<StickerInfo>>() {}.type
                        )
                    )
                }
            }
            js.optString(KEY_SUBTITLE).let { info ->
                if (info.isNotEmpty()) {
                    subtitleList.addAll(
                        it.fromJson<MutableList<SubtitleInfo>>(
                            info, object : TypeToken<MutableList<SubtitleInfo>>() {}.type
                        )
                    )
                }
            }
            js.optString(KEY_SUBTITLE_TEMPLATE).let { info ->
                if (info.isNotEmpty()) {
                    subtitleTemplateList.addAll(
                        it.fromJson<MutableList<SubtitleExtInfo>>(
                            info, object : TypeToken<MutableList<SubtitleExtInfo>>() {}.type
                        )
                    )
                }
            }

            js.optString(KEY_MUSIC).let { info ->
                if (info.isNotEmpty()) {
                    musicList.addAll(
                        it.fromJson<MutableList<MusicInfo>>(
                            info, object : TypeToken<MutableList<MusicInfo>>() {}.type
                        )
                    )
                }
            }
            js.optString(KEY_MOSAIC).let { info ->
                if (info.isNotEmpty()) {
                    mosaicList.addAll(
                        it.fromJson<MutableList<MosaicInfo>>(
                            info, object : TypeToken<MutableList<MosaicInfo>>() {}.type
                        )
                    )
                }
            }
            js.optString(KEY_COLLAGE).let { info ->
                if (info.isNotEmpty()) {
                    collageList.addAll(
                        it.fromJson<MutableList<CollageInfo>>(
                            info, object : TypeToken<MutableList<CollageInfo>>() {}.type
                        )
                    )
                }
            }

            js.optString(KEY_TRACK).let { info ->
                if (info.isNotEmpty()) {
                    trackInfo.addAll(
                        it.fromJson<MutableList<TrackInfo>>(
                            info, object : TypeToken<MutableList<TrackInfo>>() {}.type
                        )
                    )
                }
            }
            js.optString(KEY_PARTICLE).let { info ->
                if (info.isNotEmpty()) {
                    particleInfo = it.fromJson(info, ParticleInfoTypeToken().type)
                }
            }
        }
    }

    /**
     * Folder-based writer: assets are moved first, and JSON is built only when draftMove returns
     * 100. The top level holds ver, cloudDraft and asp, and everything else sits under draftInfo.
     * Returns null when either the move or draftJson fails.
     */
    private fun toDraftJson(path: String): String? {
        var retStr: String? = null
        if (draftMove(path) == 100) {
            JSONObject().apply {
                put(KEY_VER, draft.ver)
                put(CLOUD_DRAFT, isCloudDraft)
                put(KEY_ASP, if (asp.isNaN()) 0 else asp)

                val ret = draftJson()
                if (ret.code == 100) {
                    put(KEY_DRAFT_INFO, ret.data)
                } else {
                    // A non-local return: it leaves toDraftJson itself, so no string is produced.
                    return null
                }
            }.apply {
                retStr = this.toString()
            }
        }
        return retStr
    }

    /**
     * Folder-based reader. The top-level asp is set first, but readJson sets draft.asp again from
     * draftInfo, which draftJson always fills, so the nested value wins when draftInfo is present.
     * Without draftInfo only isCloudDraft and asp change, and the asp fallback sees whatever
     * mediaInfo the instance already holds.
     */
    private fun toProjectDraft(path: String, json: String) {
        val js = JSONObject(json)
        isCloudDraft = js.optBoolean(CLOUD_DRAFT)
        asp = js.let {
            if (js.has(KEY_ASP)) {
                js.optDouble(KEY_ASP).toFloat()
            } else {
                mediaInfo.mediaObject?.let {
                    it.clipRectF.run {
                        if (!isEmpty) width() / height() else 1f * it.width / it.height
                    }
                } ?: 1f
            }
        }

        js.optJSONObject(KEY_DRAFT_INFO)?.let {
            readJson(this, path, it)
        }
    }

    /**
     * Moves each part's files into a subfolder of rootPath, creating the folder only when that
     * part exists. It stops at the first failure and returns that part's code, leaving parts
     * already moved in place: 1001 media, 1002 filter, 1003 effect, 1004 sticker, 1005 subtitle,
     * 1006 subtitle template, 1007 music, 1008 collage, 1011 track, 1012 particle. Toning and
     * mosaics have no step here. Returns 100 when every move succeeds.
     */
    private fun draftMove(rootPath: String): Int {
        //画面
        TemplateHelper.mkDir(rootPath, "Media")
        if (!mediaInfo.moveDraft(rootPath, "Media")) {
            return 1001
        }

        filterInfo?.let {
            TemplateHelper.mkDir(rootPath, "Filter")
            if (!it.moveDraft(rootPath, "Filter")) {
                return 1002
            }
        }
        effectInfo?.let {
            TemplateHelper.mkDir(rootPath, "Effect")
            if (!it.moveDraft(rootPath, "Effect")) {
                return 1003
            }
        }
        if (stickerList.size > 0) {
            TemplateHelper.mkDir(rootPath, "Sticker")
            stickerList.forEach {
                if (!it.moveDraft(rootPath, "Sticker")) {
                    return 1004
                }
            }
        }
        if (subtitleList.size > 0) {
            TemplateHelper.mkDir(rootPath, "Subtitle")
            subtitleList.forEach {
                if (!it.moveDraft(rootPath, "Subtitle")) {
                    return 1005
                }
            }
        }

        if (subtitleTemplateList.size > 0) {
            TemplateHelper.mkDir(rootPath, "Subtitle")
            subtitleTemplateList.forEach {
                if (!it.moveDraft(rootPath, "Subtitle")) {
                    return 1006
                }
            }
        }

        if (musicList.size > 0) {
            TemplateHelper.mkDir(rootPath, "Music")
            musicList.forEach {
                if (!it.moveDraft(rootPath, "Music")) {
                    return 1007
                }
            }
        }

        if (collageList.size > 0) {
            // Collages share the Media folder with the main media, just as subtitle templates
            // share the Subtitle folder.
            TemplateHelper.mkDir(rootPath, "Media")
            collageList.forEach {
                if (!it.moveDraft(rootPath, "Media")) {
                    return 1008
                }
            }
        }

        if (trackInfo.size > 0) {
            // The Track folder is deleted and recreated before the moves, so files from earlier
            // saves are removed.
            PathUtils.getFilePath(rootPath, "Track")?.let { FileUtils.deleteAll(it) }
            TemplateHelper.mkDir(rootPath, "Track")
            trackInfo.forEach {
                if (!it.moveDraft(rootPath, "Track")) {
                    return 1011
                }
            }
        }

        particleInfo?.let {
            TemplateHelper.mkDir(rootPath, "Particle")
            if (!it.moveDraft(rootPath, "Particle")) {
                return 1012
            }
        }
        return 100
    }

    /**
     * Builds the draftInfo object from the draft record fields and each part's toDraftJson output.
     * JSONObject.put returns the object itself, so each "== null" check fires only when a part
     * returns null. The ResultInfo then carries that part's code (toning 1009, mosaic 1010) and no
     * data. Stickers, subtitles and collages are added without such a check. Empty lists are left
     * out, and readJson treats them like absent keys.
     */
    private fun draftJson(): ResultInfo<JSONObject> {
        JSONObject().apply {
            put(KEY_VER, draft.ver)
            put(KEY_NAME, draft.name)
            put(KEY_CREATE_TIME, draft.createTime)
            put(KEY_UPLOAD_TIME, draft.updateTime)
            put(KEY_AUTHOR, draft.author)
            put(KEY_ASP, if (asp.isNaN()) 0 else asp)


            val media = mediaInfo.toDraftJson()
            if (media == null || put(KEY_MEDIA, media) == null) {
                return ResultInfo(null, 1001, null)
            }

            filterInfo?.let {
                val jObj = it.toDraftJson()
                if (jObj == null || put(KEY_FILTER, jObj) == null) {
                    return ResultInfo(null, 1002, null)
                }
            }

            effectInfo?.let {
                val jObj = it.toDraftJson()
                if (jObj == null || put(KEY_EFFECT, jObj) == null) {
                    return ResultInfo(null, 1003, null)
                }
            }

            toningInfo?.let {
                val jObj = it.toDraftJson()
                if (jObj == null || put(KEY_TONING, jObj) == null) {
                    return ResultInfo(null, 1009, null)
                }
            }

            if (stickerList.size > 0) {
                JSONArray().apply {
                    stickerList.forEach {
                        this.put(it.toDraftJson())
                    }
                }.let {
                    put(KEY_STICKER, it)
                }
            }

            if (subtitleList.size > 0) {
                JSONArray().apply {
                    subtitleList.forEach {
                        this.put(it.toDraftJson())
                    }
                }.let {
                    put(KEY_SUBTITLE, it)
                }
            }

            if (subtitleTemplateList.size > 0) {
                JSONArray().apply {
                    subtitleTemplateList.forEach {
                        val jObj = it.toDraftJson()
                        if (jObj == null || this.put(jObj) == null) {
                            return ResultInfo(null, 1006, null)
                        }
                    }
                }.let {
                    put(KEY_SUBTITLE_TEMPLATE, it)
                }
            }

            if (musicList.size > 0) {
                JSONArray().apply {
                    musicList.forEach {
                        val jObj = it.toDraftJson()
                        if (jObj == null || this.put(jObj) == null) {
                            return ResultInfo(null, 1007, null)
                        }
                    }
                }.let {
                    put(KEY_MUSIC, it)
                }
            }

            if (mosaicList.size > 0) {
                JSONArray().apply {
                    mosaicList.forEach {
                        val jObj = it.toDraftJson()
                        if (jObj == null || this.put(jObj) == null) {
                            return ResultInfo(null, 1010, null)
                        }
                    }
                }.let {
                    put(KEY_MOSAIC, it)
                }
            }

            if (collageList.size > 0) {
                JSONArray().apply {
                    collageList.forEach {
                        this.put(it.toDraftJson())
                    }
                }.let {
                    put(KEY_COLLAGE, it)
                }
            }
            if (trackInfo.size > 0) {
                JSONArray().apply {
                    trackInfo.forEach {
                        // Each track also receives filterLiquifyInfo, whose speed and mode
                        // readJson later copies back from the tracks.
                        val jObj = it.toDraftJson(filterLiquifyInfo)
                        if (jObj == null || this.put(jObj) == null) {
                            return ResultInfo(null, 1011, null)
                        }
                    }
                    // Inside this JSONArray block, the two-argument put resolves to the enclosing
                    // JSONObject, since JSONArray has no put(String, ...), so the array is added
                    // under KEY_TRACK.
                    put(KEY_TRACK, this)
                }
            }

            particleInfo?.let {
                val json = it.toDraftJson()
                if (json == null || put(KEY_PARTICLE, json) == null) {
                    return ResultInfo(null, 1012, null)
                }
            }
            // toDraftJson(path) accepts this result only when its code is 100.
            return ResultInfo(this)
        }
    }

//////////////////////////////////////模板////////////////////////////////////////////////////////////////////////////////////////////////

    internal fun templateMove(rootPath: String): Int {
        // Copies the draft's assets into a template folder at rootPath; saveTemplate empties that
        // folder first. The cover is handled first, and only when cover.jpg exists in the draft
        // folder. A URI is resolved to an absolute file path where possible, otherwise the string
        // is used as a path.
        FlowPathUtils.getFilePath(draft.localpath, "cover.jpg").let { v ->
            if (v != null && fileExists(v)) {
                val vFile = if (UriUtils.isUri(v)) {
                    UriUtils.getAbsolutePath(FlowSdkInit.context, Uri.parse(v))?.let { File(it) } ?: File(v)
                } else {
                    File(v)
                }


                // The extension runs from the last dot to the end of the name, lowercased:
                // "Cover.JPG" gives ".jpg". With no dot, lastIndexOf gives -1 and max raises it to
                // 0, so the whole name becomes the type; for example, a file named "cover" would
                // be moved as "covercover".
                val type = vFile.name.substring(
                    max(vFile.name.lastIndexOf("."), 0), vFile.name.length
                ).lowercase(Locale.ROOT)

                // Types that FlowUtils.isCompatible accepts are decoded and re-encoded at quality
                // 100 into rootPath/cover.jpg. Any other type is moved as "cover" plus its own
                // extension, such as cover.png.
                if (FlowUtils.isCompatible(type)) {
                    BitmapUtils.saveBitmapToFile(
                        BitmapFactory.decodeFile(FlowPathUtils.getFilePath(vFile)),
                        100,
                        FlowPathUtils.getFilePath(rootPath, "cover.jpg")
                    )
                } else {
                    TemplateHelper.moveFile(vFile, File(rootPath, "cover$type"))
                }
            }
        }

        //画面
        TemplateHelper.mkDir(rootPath, "Media")
        // The remaining steps mirror draftMove, with moveFile in place of moveDraft and the same
        // error codes. Tracks have no file step here; their data goes only into the template JSON.
        if (!mediaInfo.moveFile(rootPath, "Media")) {
            return 1001
        }

        filterInfo?.let {
            TemplateHelper.mkDir(rootPath, "Filter")
            if (!it.moveFile(rootPath, "Filter")) {
                return 1002
            }
        }
        effectInfo?.let {
            TemplateHelper.mkDir(rootPath, "Effect")
            if (!it.moveFile(rootPath, "Effect")) {
                return 1003
            }
        }
        if (stickerList.size > 0) {
            TemplateHelper.mkDir(rootPath, "Sticker")
            stickerList.forEach {
                if (!it.moveFile(rootPath, "Sticker")) {
                    return 1004
                }
            }
        }
        if (subtitleList.size > 0) {
            TemplateHelper.mkDir(rootPath, "Subtitle")
            subtitleList.forEach {
                if (!it.moveFile(rootPath, "Subtitle")) {
                    return 1005
                }
            }
        }

        if (subtitleTemplateList.size > 0) {
            TemplateHelper.mkDir(rootPath, "Subtitle")
            subtitleTemplateList.forEach {
                if (!it.moveFile(rootPath, "Subtitle")) {
                    return 1006
                }
            }
        }

        if (musicList.size > 0) {
            TemplateHelper.mkDir(rootPath, "Music")
            musicList.forEach {
                if (!it.moveFile(rootPath, "Music")) {
                    return 1007
                }
            }
        }

        if (collageList.size > 0) {
            TemplateHelper.mkDir(rootPath, "Media")
            collageList.forEach {
                if (!it.moveFile(rootPath, "Media")) {
                    return 1008
                }
            }
        }

        particleInfo?.let {
            TemplateHelper.mkDir(rootPath, "Particle")
            if (!it.moveFile(rootPath, "Particle")) {
                return 1012
            }
        }
        return 100
    }

    /**
     * Builds the template config from the draft record and each part's toTemplateJson output, and
     * writes it to path only when every part succeeds. Returns the failing part's code (toning
     * 1009 and mosaic 1010 among them), or 100 after the write. Unlike draftJson, every list
     * element is null-checked here; as there, the put checks catch only null part output.
     */
    internal fun toTemplateJson(path: String): Int {
        JSONObject().apply {
            put(KEY_VER, draft.ver)
            put(KEY_NAME, draft.name)
            put(KEY_CREATE_TIME, draft.createTime)
            put(KEY_UPLOAD_TIME, draft.updateTime)
            put(KEY_AUTHOR, draft.author)
            put(KEY_ASP, if (asp.isNaN()) 0 else asp)

            val media = mediaInfo.toTemplateJson()
            if (media == null || put(KEY_MEDIA, media) == null) {
                return 1001
            }

            filterInfo?.let {
                val jObj = it.toTemplateJson()
                if (jObj == null || put(KEY_FILTER, jObj) == null) {
                    return 1002
                }
            }
            effectInfo?.let {
                val jObj = it.toTemplateJson()
                if (jObj == null || put(KEY_EFFECT, jObj) == null) {
                    return 1003
                }
            }
            toningInfo?.let {
                val jObj = it.toTemplateJson()
                if (jObj == null || put(KEY_TONING, jObj) == null) {
                    return 1009
                }
            }

            if (stickerList.size > 0) {
                JSONArray().apply {
                    stickerList.forEach {
                        val jObj = it.toTemplateJson()
                        if (jObj == null || this.put(jObj) == null) {
                            return 1004
                        }
                    }
                }.let {
                    put(KEY_STICKER, it)
                }
            }

            if (subtitleList.size > 0) {
                JSONArray().apply {
                    subtitleList.forEach {
                        val jObj = it.toTemplateJson()
                        if (jObj == null || this.put(jObj) == null) {
                            return 1005
                        }
                    }
                }.let {
                    put(KEY_SUBTITLE, it)
                }
            }

            if (subtitleTemplateList.size > 0) {
                JSONArray().apply {
                    subtitleTemplateList.forEach {
                        val jObj = it.toTemplateJson()
                        if (jObj == null || this.put(jObj) == null) {
                            return 1006
                        }
                    }
                }.let {
                    put(KEY_SUBTITLE_TEMPLATE, it)
                }
            }

            if (musicList.size > 0) {
                JSONArray().apply {
                    musicList.forEach {
                        val jObj = it.toTemplateJson()
                        if (jObj == null || this.put(jObj) == null) {
                            return 1007
                        }
                    }
                }.let {
                    put(KEY_MUSIC, it)
                }
            }

            if (mosaicList.size > 0) {
                JSONArray().apply {
                    mosaicList.forEach {
                        val jObj = it.toTemplateJson()
                        if (jObj == null || this.put(jObj) == null) {
                            return 1010
                        }
                    }
                }.let {
                    put(KEY_MOSAIC, it)
                }
            }


            if (collageList.size > 0) {
                JSONArray().apply {
                    collageList.forEach {
                        val jObj = it.toTemplateJson()
                        if (jObj == null || this.put(jObj) == null) {
                            return 1008
                        }
                    }
                }.let {
                    put(KEY_COLLAGE, it)
                }
            }

            if (trackInfo.size > 0) {
                JSONArray().apply {
                    trackInfo.forEach {
                        // Tracks carry the shared liquify settings, as in draftJson.
                        val jObj = it.toTemplateJson(filterLiquifyInfo)
                        if (jObj == null || this.put(jObj) == null) {
                            return 1011
                        }
                    }
                }.let {
                    put(KEY_TRACK, it)
                }
            }

            particleInfo?.let {
                val json = it.toTemplateJson()
                if (json == null || put(KEY_PARTICLE, json) == null) {
                    return 1012
                }
            }
            // Reached only when no part returned early, so a failed export does not write
            // config.json from this call.
            FileUtils.writeText2File(toString(), path)
        }
        return 100
    }

}

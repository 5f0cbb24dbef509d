/*
 * Rebuilds a ProjectDraft from legacy template or draft JSON. Both public entry points end in
 * readJson, which fills the scene media, aspect ratio and every material section, with asset paths
 * resolved against a root folder. oldTemplateJson creates a fresh Draft from top-level metadata
 * and marks it as a cloud draft. oldDraftJson fills an existing ProjectDraft, using that draft's
 * own folder as the root. readJson appends to the draft's lists without clearing them, so running
 * it twice on one draft duplicates the entries.
 */
package com.lannovo.puzzle.manager

import com.lannovo.puzzle.bean.ProjectDraft
import com.lannovo.puzzle.bean.info.template.AreaInfo
import com.lannovo.puzzle.bean.info.template.FrameData
import com.lannovo.puzzle.bean.material.CollageMaterial
import com.lannovo.puzzle.bean.material.EffectMaterial
import com.lannovo.puzzle.bean.material.FilterMaterial
import com.lannovo.puzzle.bean.material.MediaMaterial
import com.lannovo.puzzle.bean.material.StickerMaterial
import com.lannovo.puzzle.bean.material.SubtitleMaterial
import com.lannovo.puzzle.bean.material.TemplateMaterial
import com.lannovo.puzzle.db.entity.Draft
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.utils.fileNotExists
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

object DraftManager {
    private const val KEY_VER = "ver"
    private const val KEY_VER_NAME = "verName"
    private const val KEY_NAME = "name"
    private const val KEY_CREATE_TIME = "createTime"
    private const val KEY_UPLOAD_TIME = "updateTime"
    private const val KEY_AUTHOR = "author"
    private const val KEY_DESCRIPTION = "description"

    /**
     * Keys of the material sections; KEY_ASP is read both at the top level and inside draftInfo.
     */
    private const val KEY_DRAFT_INFO = "draftInfo"
    private const val CLOUD_DRAFT = "cloudDraft"
    private const val KEY_ASP = "asp"
    private const val KEY_MEDIA = "media"
    private const val KEY_FILTER = "filter"
    private const val KEY_EFFECT = "effects"
    private const val KEY_STICKER = "stickers"
    private const val KEY_SUBTITLE = "subtitles"
    private const val KEY_COLLAGE = "collages"
    private const val KEY_TEMPLATE = "template"
    private const val KEY_PICTURE = "shapePictures"
    private const val KEY_AREA = "areas"
    private const val KEY_FRAME = "frameInfo"
    private const val KEY_OUTER_BORDER = "outerBorder"

    /**
     * 解析旧版模板 [json]
     */
    fun oldTemplateJson(draftPath: String, rootPath: String, json: JSONObject): ProjectDraft {
        // Missing keys fall back to org.json defaults: an empty string for text and 0 for the
        // times.
        val draft = Draft(
            ver = (json.optDouble(KEY_VER)).toFloat(),
            verName = json.optString(KEY_VER_NAME),
            name = json.optString(KEY_NAME),
            localpath = draftPath,
            createTime = json.optLong(KEY_CREATE_TIME),
            updateTime = json.optLong(KEY_UPLOAD_TIME),
            author = json.optString(KEY_AUTHOR),
            description = json.optString(KEY_DESCRIPTION)
        )
        return ProjectDraft(draft).apply {
            // The version read above is replaced here, so every draft built from a legacy template
            // carries 7.0 whatever the JSON holds.
            this.draft.ver = 7.0f

            //旧模板统一标记为云草稿
            isCloudDraft = true
            // Materials resolve against rootPath, while the cover copy in readJson goes into
            // draftPath, so the two folders may differ.
            readJson(this, rootPath, json)
        }
    }

    /**
     * 从[jsonObject]读取旧版草稿信息至[draft]
     */
    fun oldDraftJson(draft: ProjectDraft, jsonObject: JSONObject) {
        // A missing key reads as false.
        draft.isCloudDraft = jsonObject.optBoolean( CLOUD_DRAFT)
        //画面比例，未保存时按媒体计算
        draft.asp = if (jsonObject.has(KEY_ASP)) (jsonObject.optDouble(KEY_ASP)).toFloat() else {
            draft.sceneInfo.mediaObject?.let {
                (if (!it.clipRectF.isEmpty) {
                    it.clipRectF.width() / it.clipRectF.height()
                } else {
                    (it.width * 1.0f) / it.height
                })
            } ?: 1f
        }
        // When draftInfo is absent, only the cloud flag and ratio are set and no materials are
        // read.
        val mJsonDraftInfo = jsonObject.optJSONObject(KEY_DRAFT_INFO)
        if (mJsonDraftInfo != null) {
            // Built from its string form so the put below edits a copy and leaves the caller's
            // jsonObject unchanged.
            val info = JSONObject(mJsonDraftInfo.toString())
            // Carries the top-level ratio into the copy so readJson keeps it instead of
            // recomputing it from the media; a ratio already inside draftInfo takes precedence.
            if (!info.has(KEY_ASP) && jsonObject.has(KEY_ASP)) info.put(KEY_ASP, jsonObject.optDouble(KEY_ASP))
            readJson(draft, draft.draft.localpath, info)
        }
    }

    private fun readJson(
        draft: ProjectDraft, rootPath: String,
        json: JSONObject
    ) {
        //媒体信息
        json.optJSONObject(KEY_MEDIA)?.let {
            // Replaces the whole scene, so the ratio fallback and cover copy below work on the
            // newly read media.
            draft.sceneInfo = MediaMaterial.readTemplateJson(rootPath, it)
        }
        //画面比例，未保存时按媒体计算
        draft.asp = if (json.has(KEY_ASP)) (json.optDouble(KEY_ASP)).toFloat() else {
            draft.sceneInfo.mediaObject?.let {
                (if (!it.clipRectF.isEmpty) {
                    it.clipRectF.width() / it.clipRectF.height()
                } else {
                    (it.width * 1.0f) / it.height
                })
            } ?: 1f
        }
        //封面不存在时，复制源媒体作为封面图
        draft.sceneInfo.mediaObject?.run {
            // Skipped when getFilePath returns null; an existing cover is never overwritten.
            PuzzlePathUtils.getFilePath(draft.draft.localpath, "cover.jpg")?.run {
                if (fileNotExists(this)) {
                    val sourceFile = File(mediaPath)
                    FileUtils.syncCopyFile(
                        sourceFile, File(this),
                        null
                    )
                }
            }
        }

        //滤镜信息
        json.optJSONObject(KEY_FILTER)?.let {
            draft.filterInfo = FilterMaterial.readTemplateJson(rootPath, it)
        }
        //特效信息
        json.optJSONArray(KEY_EFFECT)?.run {
            // Array entries that are not objects are skipped; every parsed effect is appended.
            for (index in 0 until length()) {
                optJSONObject(index)?.let {
                    val info = EffectMaterial.readTemplateJson(rootPath, it)
                    draft.effectList.add(info)
                }
            }
        }

        //贴图信息
        json.optJSONArray(KEY_STICKER)?.run {
            for (index in 0 until length()) {
                optJSONObject(index)?.let {
                    // A null result drops only that sticker, and the remaining entries are still
                    // read.
                    StickerMaterial.readTemplateJson(rootPath, it)?.run {
                        draft.stickerList.add(this)
                    }
                }
            }
        }
        //贴字信息
        json.optJSONArray(KEY_SUBTITLE)?.run {
            for (index in 0 until length()) {
                optJSONObject(index)?.let {
                    // Depends on draft.asp, which is why the ratio is settled before any material
                    // list is read.
                    SubtitleMaterial.readTemplateJson(rootPath, draft.asp, it)?.run {
                        draft.subtitleList.add(this)
                    }
                }
            }
        }
        //拼图贴片
        json.optJSONArray(KEY_COLLAGE)?.run {
            for (index in 0 until length()) {
                optJSONObject(index)?.let {
                    CollageMaterial.readTemplateJson(rootPath, it)?.run {
                        draft.collageList.add(this)
                        // pathList gets one entry per collage, in the same order as collageList;
                        // shape pictures below use the same parser but do not add to it.
                        draft.pathList.add(path)
                    }
                }
            }
        }
        //背景素材
        json.optJSONObject(KEY_TEMPLATE)?.let {
            draft.templateInfo = TemplateMaterial.readTemplateJson(rootPath, it)
        }

        //社交相框贴纸
        json.optJSONArray(KEY_PICTURE)?.run {
            for (index in 0 until length()) {
                optJSONObject(index)?.let {
                    CollageMaterial.readTemplateJson(rootPath, it)?.run {
                        draft.pictureList.add(this)
                    }
                }
            }
        }
        //拼图区域
        json.optJSONArray(KEY_AREA)?.run {
            for (index in 0 until length()) {
                optJSONObject(index)?.let {
                    draft.areaList.add(AreaInfo.readAreaInfo(rootPath, it))
                }
            }
        }
        //模板相框信息
        json.optJSONObject(KEY_FRAME)?.let {
            draft.frameData.setFrame(FrameData.readFrameData(rootPath, it))
        }
        //模板图片自定义外边框信息
        if (json.has(KEY_OUTER_BORDER)) {
            // Assigned after setFrame, so a stored outerBorder is the value that remains.
            draft.frameData.outerBorder = (json.optDouble(KEY_OUTER_BORDER)).toFloat()
        }
    }


}

/*
 * Saves and restores a doodle project draft as a config.json file, plus the media, collage, doodle
 * and parameter files copied under the draft's folder. A ProjectDraft wraps a Draft database row
 * and holds the editable parts: media, collage, doodle pens, ruler and custom parameters. Each
 * part copies its own files and writes its own JSON. A draft save first moves files through
 * draftMove, then writes a two-level JSON whose inner draftInfo object readJson parses back.
 * Template saves use templateMove and a flat JSON, and the companion's recoverDraftJson reads such
 * a flat config from a copied folder.
 */
package com.lannovo.doodle.bean

import com.lannovo.doodle.bean.data.CollageInfo
import com.lannovo.doodle.bean.data.DoodleInfo
import com.lannovo.doodle.bean.data.MediaInfo
import com.lannovo.doodle.bean.info.CustomizeParam
import com.lannovo.doodle.bean.info.RulerInfo
import com.lannovo.doodle.bean.type.DraftType
import com.lannovo.doodle.db.entity.Draft
import com.lannovo.doodle.helper.TemplateHelper
import com.lannovo.doodle.utils.DoodlePathUtils
import com.lannovo.doodle.utils.DoodleUtils
import com.lannovo.doodle.utils.EncryptUtils
import com.lannovo.utils.PathUtils
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.bean.CoroutineException
import com.dalrivio.common.bean.ResultInfo
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.utils.fileExists
import com.dalrivio.common.utils.fileNotExists

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

class ProjectDraft(val draft: Draft) {
    var type = DraftType.DEFAULT
    /**
     * Aspect ratio as width over height; it stays -1 until a load or a caller sets it, and the
     * JSON builders write NaN as 0.
     */
    var asp: Float = -1f
    var mediaInfo = MediaInfo()
    var collageInfo: CollageInfo? = null
    var doodleList = arrayListOf<DoodleInfo>()
    /**
     * This is a val, so loads and copies change it through setValue instead of replacing the
     * instance.
     */
    val rulerInfo: RulerInfo = RulerInfo()
    var customizeParam: CustomizeParam? = null

    /**
     * 标记是否为收藏/云端草稿 !! {true收藏/云端 false本地}
     * */
    var isCloudDraft = false

    companion object {
        /**
         * 收藏/云端 草稿
         * */
        const val CLOUD_DRAFT = "cloudDraft"

        /** ver */
        private const val KEY_VER = "ver"
        /** versionDescribe */
        private const val KEY_CORE_VER = "versionDescribe"
        /** config.name */
        private const val KEY_NAME = "name"
        /** config.createTime */
        private const val KEY_CREATE_TIME = "createTime"
        /** config.updateTime */
        private const val KEY_UPLOAD_TIME = "updateTime"
        /** config.author */
        private const val KEY_AUTHOR = "author"
        /** config.draftType */
        private const val KEY_DRAFT_TYPE = "draftType"
        /** config.draftInfo */
        private const val KEY_DRAFT_INFO = "draftInfo"
        /** 宽高比 */
        private const val KEY_ASP = "asp"
        /**需拼接的媒体文件*/
        private const val KEY_MEDIA = "media"
        /** 自定义画中画 */
        private const val KEY_COLLAGE = "collage"
        /** 绘制项 */
        private const val KEY_DOODLE = "doodlePens"
        /** 测量尺 */
        private const val KEY_RULER = "ruler"
        /** 自定义抠图 */
        private const val KEY_CUSTOMIZE_PARAM = "customizeParam"
        /**
         * 新版本号
         * */
        const val VERSION_NEW = "1"

        /**
         * Imports a saved folder by copying the whole folder at localPath into a fresh draft
         * folder named by a random id, so the source is left untouched. The config.json there is
         * then parsed as a flat template config. Throws CoroutineException when no draft path can
         * be made or the config is missing or empty.
         */
        suspend fun recoverDraftJson(localPath: String): ProjectDraft {
            val randomDraftPath = DoodlePathUtils.getDraftPath(CommonUtils.getRandomId())
                ?: throw CoroutineException("Parsing failed")
            FileUtils.syncCopyFolder(File(localPath), File(randomDraftPath), null)
            // The config may sit in a subfolder of the copied tree, so its parent folder is found
            // first and then used as the root for every relative file path.
            val configParentPath = DoodlePathUtils.getConfigParentPath(randomDraftPath, "config.json")
            val draftInfoStr = DoodlePathUtils.readFile(configParentPath, "config.json")
            if (configParentPath != null && !draftInfoStr.isNullOrEmpty()) {
                val json = JSONObject(draftInfoStr)
                val draft = ProjectDraft(
                    Draft(
                        json.optString(KEY_VER),
                        json.optString(KEY_NAME),
                        randomDraftPath,
                        json.optLong(KEY_CREATE_TIME),
                        json.optLong(KEY_UPLOAD_TIME),
                        json.optString(KEY_AUTHOR),
                    ).apply {
                        // The version read from the file is replaced with VERSION_NEW, so the
                        // imported draft counts as the current format on later saves.
                        this.ver = VERSION_NEW
                    })
                draft.isCloudDraft = true
                // The flat config is passed to readJson whole, unlike toProjectDraft, which passes
                // only the nested draftInfo object.
                readJson(draft, configParentPath, json)
                return draft
            } else {
                throw CoroutineException("Parsing failed")
            }
        }

        /**
         * 解析草稿配置文件
         *
         * @param rootPath 根路径
         * @param json     配置文件内容
         */
        fun readJson(draft: ProjectDraft, rootPath: String, json: JSONObject) {
            // Each section is optional, and a missing key leaves the draft's default for that
            // part; rootPath is the folder the parts resolve their relative file paths against.
            val mediaJson = json.optJSONObject(KEY_MEDIA)
            if (mediaJson != null) {
                draft.mediaInfo = MediaInfo.readTemplateJson(rootPath, mediaJson)!!
            }
            // optInt gives 0 when the key is missing, and negative values are clamped to 0, so
            // both cases select the first DraftType entry.
            draft.type = DraftType.values()[Math.max(json.optInt(KEY_DRAFT_TYPE), 0)]
            // A stored asp wins. Otherwise it comes from the media: with an empty clip rect,
            // 1920x1080 media gives 1920/1080 ≈ 1.78. A clip rect 400 wide and 800 high gives 0.5,
            // and no media object gives 1.
            draft.asp =
                if (json.has(KEY_ASP)) json.optDouble(KEY_ASP).toFloat() else draft.mediaInfo.mediaObject
                    ?.run { if (clipRectF.isEmpty) width * 1f / height else clipRectF.width() / clipRectF.height() } ?: 1f
            // The media file is copied to cover.jpg in the draft folder only when no cover exists
            // yet, so an existing cover is kept.
            draft.mediaInfo.mediaObject?.let {
                val filePath = DoodlePathUtils.getFilePath(draft.draft.localpath, "cover.jpg")
                if (filePath != null && fileNotExists(filePath)) {
                    FileUtils.syncCopyFile(File(it.mediaPath), File(filePath), null)
                }
            }
            val collageJson = json.optJSONObject(KEY_COLLAGE)
            if (collageJson != null) draft.collageInfo = CollageInfo.readTemplateJson(rootPath, collageJson)
            val doodleArray = json.optJSONArray(KEY_DOODLE)
            if (doodleArray != null) {
                for (index in 0 until doodleArray.length()) {
                    val itemJson = doodleArray.optJSONObject(index)
                    // Entries that are not objects, or that DoodleInfo cannot parse, are skipped;
                    // the rest are appended in array order to the existing list.
                    if (itemJson != null) DoodleInfo.readTemplateJson(rootPath, itemJson)?.let { draft.doodleList.add(it) }
                }
            }
            json.optJSONObject(KEY_RULER)?.let {
                draft.rulerInfo.setValue(RulerInfo.readTemplateJson(it))
            }
            val paramJson = json.optJSONObject(KEY_CUSTOMIZE_PARAM)
            if (paramJson != null) draft.customizeParam = CustomizeParam.readJson(rootPath, paramJson)
        }
    }

    /**
     * Rewrites the config with VERSION_NEW. If saving fails, the old version is put back on the
     * in-memory Draft.
     */
    suspend fun upgrade(): Boolean {
        val lastVer = draft.ver
        draft.ver = VERSION_NEW
        val state = saveDraftJson()
        if (!state) {
            draft.ver = lastVer
        }
        return state
    }

    val isFill: Boolean get() {
        return type == DraftType.FILL
    }


    val isTeaching: Boolean get() {
        return type == DraftType.TEACHING
    }

    /**
     * Only the media and the collage take part here; doodles, ruler and custom parameters are not
     * touched.
     */
    fun restoreRegistered() {
        mediaInfo.registered()
        collageInfo?.registered()
    }

    /**
     * Makes a deep copy via each part's onCopy. The ruler values are copied into the new
     * instance's own RulerInfo, and customizeParam into a new CustomizeParam that shares its brush
     * config.
     */
    fun onCopy(): ProjectDraft {
        val project = ProjectDraft(draft.onCopy()).also {
            it.type = type
            it.asp = asp
            it.isCloudDraft = isCloudDraft
            it.mediaInfo = mediaInfo.onCopy()
            it.collageInfo = collageInfo?.onCopy()
            for (info in doodleList) {
                it.doodleList.add(info.onCopy())
            }
            it.rulerInfo.setValue(rulerInfo)
            it.customizeParam = customizeParam?.copy()
        }
        return project
    }

    /**
     * Runs on the IO dispatcher. It returns false when either a file move or the draft JSON fails,
     * and in that case config.json is not written.
     */
    suspend fun saveDraftJson(): Boolean = withContext(Dispatchers.IO) {
        val content = toDraftJson(draft.localpath) ?: return@withContext false
        FileUtils.writeText2File(content, DoodlePathUtils.getFilePath(draft.localpath, "config.json"))
        true
    }

    /**
     * Loads this draft's own config.json in place; when the file cannot be read, all fields stay
     * unchanged.
     */
    suspend fun recoverDraftJson() {
        withContext(Dispatchers.IO) {
            val content =
                FileUtils.readTxtFile(DoodlePathUtils.getFilePath(draft.localpath, "config.json"))
            if (content != null) toProjectDraft(draft.localpath, content)
        }
    }

    /**
     * 重新拷贝构建 可提供给模板使用
     * */
    suspend fun saveTemplate(path: String): String? {
        // Returns null on success, otherwise a message that starts with the numeric status. The
        // target folder is wiped and recreated first, so no files from an earlier template remain.
        return withContext(Dispatchers.IO) {
            var errorMsg: String? = null
            FileUtils.deleteAll(path)
            DoodlePathUtils.checkPath(File(path), true)
            val moveStatue = templateMove(path)
            // A failed file move deletes the half-built template folder. A JSON status other than
            // 100 keeps the copied files and only reports the error.
            if (moveStatue != 100) {
                FileUtils.deleteAll(path)
                return@withContext "$moveStatue, move file error"
            }
            val jsonState = toTemplateJson(DoodlePathUtils.getFilePath(path, "config.json"))
            if (jsonState != 100) {
                errorMsg = "$jsonState, json error"
            }
            errorMsg
        }
    }


    //草稿走这
    private fun toDraftJson(path: String): String? {
        // Every part's files are moved before any JSON is built; any status other than 100 aborts
        // with null.
        val moveStatue = draftMove(path)
        //拷贝失败
        if (moveStatue != 100) {
            return null
        }
        val json = JSONObject()
        // The top level holds ver, cloudDraft, draftType and asp, and the rest of the project sits
        // in the nested draftInfo object from draftJson; toProjectDraft reads the same layout.
        json.put(KEY_VER, draft.ver)
        json.put(CLOUD_DRAFT, isCloudDraft)
        json.put(KEY_DRAFT_TYPE, DraftType.values().indexOf(type))
        // org.json rejects NaN as a number, so NaN is stored as 0.
        json.put(KEY_ASP, if (asp.isNaN()) 0 else asp)
        val draftJson = draftJson()
        val code = if (draftJson.code != 100) {
            draftJson.code
        } else {
            json.put(KEY_DRAFT_INFO, draftJson.data)
            100
        }
        return if (code == 100) {
            json.toString()
        } else {
            null
        }
    }

    //读取草稿
    private fun toProjectDraft(path: String, content: String) {
        val json = JSONObject(content)
        // cloudDraft, draftType and asp come from the top level. readJson then reads draftInfo,
        // which carries its own draftType and asp and sets them again.
        this.isCloudDraft = json.optBoolean(CLOUD_DRAFT)
        this.type = DraftType.values()[Math.max(json.optInt(KEY_DRAFT_TYPE), 0)]
        this.asp =
            if (json.has(KEY_ASP)) json.optDouble(KEY_ASP).toFloat() else this.mediaInfo.mediaObject
                ?.run { if (clipRectF.isEmpty) width * 1f / height else clipRectF.width() / clipRectF.height() } ?: 1f
        json.optJSONObject(KEY_DRAFT_INFO)?.let {
            readJson(this, path, it)
        }
    }


    /**
     * Returns 100 on success, or the code of the first part that failed: 1001 for media, 1008 for
     * collage, 1013 for a doodle. Parts after a failure are not moved.
     */
    private fun draftMove(rootPath: String): Int {
        TemplateHelper.mkDir(rootPath, "Media")
        if (!mediaInfo.moveDraft(rootPath, "Media")) return 1001
        if (collageInfo != null && !collageInfo!!.moveDraft(rootPath, "Media")) return 1008
        if (doodleList.size > 0) {
            // The old Doodle folder is deleted before the pens are moved again, so files of
            // removed pens do not stay behind. With an empty list, the folder is left as it is.
            var pens = PathUtils.getFilePath(rootPath, "Doodle")
            pens?.also { FileUtils.deleteAll(it) }
            TemplateHelper.mkDir(rootPath, "Doodle")
            for (info in doodleList!!) {
                if (!info.moveDraft(rootPath, "Doodle")) return 1013
            }
        }
        TemplateHelper.mkDir(rootPath, "Param")
        customizeParam?.moveDraft(rootPath, "Param")
        return 100
    }

    //收藏走这
    private fun templateMove(rootPath: String): Int {
        kotlin.run {
            // The cover is copied only when it exists in the draft folder, so a missing cover does
            // not fail the template.
            val cover = DoodlePathUtils.getFilePath(draft.localpath, "cover.jpg")
            cover?.takeIf { fileExists(it) }?.let { TemplateHelper.moveFile(File(it), File(rootPath, "cover.jpg")) }
        }
        // Uses the same status codes as draftMove, but the parts use moveFile and no Param folder
        // is made.
        TemplateHelper.mkDir(rootPath, "Media")
        if (!mediaInfo.moveFile(rootPath, "Media")) return 1001
        if (collageInfo != null && !collageInfo!!.moveFile(rootPath, "Media")) return 1008
        if (doodleList.size > 0) {
            TemplateHelper.mkDir(rootPath, "Doodle")
            for (info in doodleList!!) {
                if (!info.moveFile(rootPath, "Doodle")) return 1013
            }
        }
        return 100
    }

    /**
     * Builds the inner draftInfo object. A missing media JSON gives status 1001, while collage,
     * doodles and custom parameters are added only when present.
     */
    private fun draftJson(): ResultInfo<JSONObject> {
        val json = JSONObject()
        json.put(KEY_VER, draft.ver)
        json.put(KEY_NAME, draft.name)
        json.put(KEY_CREATE_TIME, draft.createTime)
        json.put(KEY_UPLOAD_TIME, draft.updateTime)
        json.put(KEY_AUTHOR, draft.author)
        json.put(KEY_DRAFT_TYPE, DraftType.values().indexOf(type))
        json.put(KEY_ASP, if (asp.isNaN()) 0 else asp)
        val mediaInfo = mediaInfo.toDraftJson()
        if (mediaInfo == null || json.put(KEY_MEDIA, mediaInfo) == null) {
            return ResultInfo(null, 1001, null)
        }
        val collageJson = collageInfo?.toDraftJson()
        if (collageJson != null) {
            json.put(KEY_COLLAGE, collageJson)
        }
        // Pens are written as an array in list order, and readJson restores them in the same
        // order.
        if (doodleList.size > 0) {
            val array = JSONArray()
            for (info in doodleList!!) {
                array.put(info.toDraftJson())
            }
            json.put(KEY_DOODLE, array)
        }
        json.put(KEY_RULER, rulerInfo.toDraftJson())
        var paramJson: JSONObject? = null
        customizeParam?.apply { paramJson = toDraftJson() }
        if (paramJson != null) {
            json.put(KEY_CUSTOMIZE_PARAM, paramJson)
        }
        return ResultInfo(json)
    }

    /**
     * Writes a flat config with the same keys as draftInfo plus versionDescribe, and without
     * customizeParam. Returns 100 after writing, 1001 when the media JSON is missing, or 1013 when
     * a doodle entry cannot be added.
     */
    private fun toTemplateJson(path: String?): Int {
        val json = JSONObject()
        json.put(KEY_VER, draft.ver)
        json.put(KEY_NAME, draft.name)
        json.put(KEY_CREATE_TIME, draft.createTime)
        json.put(KEY_UPLOAD_TIME, draft.updateTime)
        json.put(KEY_AUTHOR, draft.author)
        // versionDescribe holds the encoded result of DoodleUtils.getVersionDescribe; readJson
        // does not read it back.
        json.put(KEY_CORE_VER, EncryptUtils.encodeToString(DoodleUtils.getVersionDescribe()))
        json.put(KEY_DRAFT_TYPE, DraftType.values().indexOf(type))
        json.put(KEY_ASP, if (asp.isNaN()) 0 else asp)
        val mediaInfo = mediaInfo.toTemplateJson()
        if (mediaInfo == null || json.put(KEY_MEDIA, mediaInfo) == null) {
            return 1001
        }
        val collageJson = collageInfo?.toTemplateJson()
        if (collageJson != null) {
            json.put(KEY_COLLAGE, collageJson)
        }
        if (doodleList.size > 0) {
            val array = JSONArray()
            for (info in doodleList!!) {
                val doodleJson = info.toTemplateJson()
                if (array.put(doodleJson) == null) return 1013
            }
            json.put(KEY_DOODLE, array)
        }
        json.put(KEY_RULER, rulerInfo.toTemplateJson())
        // The file is written only after every part has been serialized, so an error code leaves
        // no new config.json behind.
        FileUtils.writeText2File(json.toString(), path)
        return 100
    }
}

/*
 * Turns template packages on disk into ProjectDraft objects, caching one parsed copy per template
 * and handing out fresh copies. With no material given, a bundled default template is copied out
 * of assets, extracted and parsed instead; freePuzzle prepares another bundled archive the same
 * way. Parsing turns every stored collage into an area slot and refills each slot with a
 * placeholder collage.
 */
package com.lannovo.puzzle.manager

import android.content.Context
import android.graphics.RectF
import com.lannovo.puzzle.bean.ProjectDraft
import com.lannovo.puzzle.bean.info.template.AreaInfo
import com.lannovo.puzzle.bean.material.CollageMaterial
import com.lannovo.puzzle.bean.material.TemplateMaterial
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.helper.log
import com.dalrivio.common.utils.CommonUtils
import java.io.File
import java.io.IOException

object TemplateManager {

    /**
     * Keyed by networkData.file. Values are copies, so edits a caller makes to a returned draft
     * never reach the cached entry.
     */
    private val parsingData = HashMap<String, ProjectDraft>()

    /**
     * A hit returns a new onCopy of the cached draft. A miss parses from info.localPath, stores a
     * copy and returns the parsed instance itself. A failed parse returns null and caches nothing.
     */
    suspend fun parsingConfig(context: Context?, info: TemplateMaterial?): ProjectDraft? {
        return if (null == info) getDefaultInfo(context) else {
            val onlineID = info.networkData.file
            parsingData.forEach {
                if (it.key == onlineID) return@parsingConfig it.value.onCopy()
            }
            val draft = parsingConfig(context, info.localPath, info.markId)
            draft?.let { parsingData[onlineID] = it.onCopy() }
            draft
        }
    }

    suspend fun getDefaultInfo(context: Context?): ProjectDraft? {
        val localPath = PuzzlePathUtils.getTemplatePath("puzzleTemplate")
        val fileZip = File(localPath, "puzzleTemplate".plus(".zip"))
        val zipPath = PuzzlePathUtils.getDownPath("puzzleTemplate".plus(".zip"))
        if (!fileZip.exists()) {
            CoreUtils.assetRes2File(context!!.assets, "puzzleTemplate".plus(".zip"), zipPath)
        }
        val fileDir = File(localPath, "puzzleTemplate")
        var newPath: String? = null
        // Extraction runs only when the folder is missing. An IOException is logged and the plain
        // folder path is used instead.
        if (!fileDir.exists()) newPath = try {
            FileUtils.unzip(zipPath, localPath?.let { PuzzlePathUtils.getFilePath(it) })
        } catch (e: IOException) {
            e.log("Unzip")
            null
        }
        val localDir = newPath?.let { File(it) } ?: fileDir
        // The bundled default template is tagged with template id "0".
        return parsingConfig(context, PuzzlePathUtils.getFilePath(localDir), "0")
    }

    /**
     * Returns true when the archive is extracted, by this call or an earlier one.
     */
    fun freePuzzle(path: String?): Boolean {
        val context = PuzzleSdkInit.context
        val fileZip = File(path, "freePuzzle".plus(".zip"))
        val zipPath = PuzzlePathUtils.getDownPath("freePuzzle".plus(".zip"))
        if (!fileZip.exists()) {
            CoreUtils.assetRes2File(context.assets, "freePuzzle".plus(".zip"), zipPath)
        }
        val fileDir = File(path, "freePuzzle")
        var newPath: String? = null
        // If extraction fails, newPath stays null and the result rests only on whether the folder
        // already exists.
        if (!fileDir.exists()) newPath = try {
            FileUtils.unzip(zipPath, path?.let { PuzzlePathUtils.getFilePath(it) })
        } catch (e: IOException) {
            e.log("Unzip")
            null
        }
        return newPath != null || fileDir.exists()
    }

    fun release() {
        // Only cached drafts are dropped; extracted files stay on disk.
        parsingData.clear()
    }

    /**
     * Any exception while reading or rebuilding the draft deletes everything under path and
     * returns null, so a damaged template is not parsed again.
     */
    private suspend fun parsingConfig(context: Context?, path: String?, id: String?): ProjectDraft? {
        path ?: return null
        return try {
            val draft = ProjectDraft.recoverDraftJson(path)
            // Example: a template with three collages ends with three areas and, once the list is
            // rebuilt, three placeholder collages marked DEFAULT_NAME.
            draft.collageList.forEach { collage ->
                draft.areaList.add(getAreaInfo(collage))
            }
            draft.collageList.clear()
            draft.areaList.forEach { area ->
                area.maskInfo?.registered()
                // A placeholder is added only when the default collage image path is non-null. Its
                // mask and filter are copies, so editing the collage leaves the area unchanged.
                ValueManager.getDefaultCollage(context!!)?.run {
                    draft.collageList.add(CollageMaterial(this).apply {
                        mediaObject.showRectF = area.rectF
                        maskInfo = area.maskInfo?.onCopy()
                        filterInfo = area.filterInfo?.onCopy()
                        areaMaskId = area.maskId
                        markName = ValueManager.DEFAULT_NAME
                        level = area.level
                        mediaObject.showAngle = area.angle
                    })
                }
            }
            // The template id is stamped on the draft filter and on every subtitle and sticker.
            draft.filterInfo?.templateId = id
            draft.forEachSubtitle { it.templateId = id }
            draft.forEachSticker { it.templateId = id }
            draft
        } catch (e: Exception) {
            e.log()
            FileUtils.deleteAll(path)
            null
        }
    }

    /**
     * The rect is copied into a new RectF, and an empty markId is replaced by a random id. Mask
     * and filter objects are shared with the collage, not copied.
     */
    private fun getAreaInfo(collageInfo: CollageMaterial): AreaInfo {
        return AreaInfo(RectF(collageInfo.mediaObject.showRectF),
                collageInfo.mediaObject.showAngle,
                if (collageInfo.markId == "") CommonUtils.getRandomId() else collageInfo.markId
        ).apply {
            maskInfo = collageInfo.maskInfo
            filterInfo = collageInfo.filterInfo
            level = collageInfo.level
        }
    }
}

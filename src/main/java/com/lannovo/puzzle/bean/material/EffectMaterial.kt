/*
 * An effect material that points at a folder on disk and owns an EffectInfo whose uniform
 * parameters carry keyframes. It loads from template JSON and writes the same layout back for both
 * templates and drafts. moveFile moves the folder under rootPath/subdirectory and records that
 * relative path, while moveDraft records the original path. toTemplateJson and toDraftJson return
 * null until one of the two has set movePath. readTemplateJson resolves a folder path that does
 * not exist as written against the given root, so both relative and absolute paths load.
 */
package com.lannovo.puzzle.bean.material

import com.lannovo.puzzle.bean.type.MaterialType
import com.lannovo.puzzle.helper.TemplateHelper
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.alvaza.models.EffectInfo
import com.alvaza.models.Pip
import com.alvaza.models.UniformParam
import com.dalrivio.common.helper.log
import com.dalrivio.common.utils.fileExists
import com.dalrivio.common.utils.fileNotExists
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

class EffectMaterial(
    val path: String
) : BaseMaterial() {
    val effectInfo = EffectInfo()
    var collageMarkId: String? = null
    /**
     * Only moveFile or moveDraft sets this, and onCopy does not carry it over, so it decides
     * whether JSON export can happen.
     */
    @Transient
    private var movePath: String? = null

    companion object {
        private const val KEY_FOLDER_PATH = "folderPath"
        private const val KEY_UNIFORM_PARAM = "uniformParam"
        private const val KEY_PARAM_FRAME_ARRAY = "frameArray"
        private const val KEY_PARAM_NAME = "paramName"
        private const val KEY_PARAM_TYPE = "type"
        private const val KEY_TIME = "time"
        private const val KEY_VALUE = "value"
        private const val KEY_COLLAGE_ID = "collageMarkId"

        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject): EffectMaterial {
            // A path that already exists, such as a draft's absolute path, is used as is. A
            // relative template path is resolved against root, and the original string is kept if
            // that resolution returns null.
            var filePath = json.optString(KEY_FOLDER_PATH)
            if (fileNotExists(filePath)) {
                val path = PuzzlePathUtils.getFilePath(root, filePath)
                if (path != null) {
                    filePath = path
                }
            }
            val material = EffectMaterial(filePath)
            val uniformParamList = json.optJSONArray(KEY_UNIFORM_PARAM)
            if (uniformParamList != null) {
                val uniformParams = ArrayList<UniformParam>()
                for (i in 0 until uniformParamList.length()) {
                    val paramObj = uniformParamList.optJSONObject(i)
                    // Entries without a frame array are dropped. Types other than float and
                    // floatArray are kept, but with no frames.
                    val frameArray = paramObj.optJSONArray(KEY_PARAM_FRAME_ARRAY)
                    val type = paramObj.optString(KEY_PARAM_TYPE)
                    if (frameArray != null) {
                        val uniformParam = UniformParam(paramObj.optString(KEY_PARAM_NAME), paramObj.optString(KEY_PARAM_TYPE))
                        if ("float" == uniformParam.type) {
                            for (j in 0 until frameArray.length()) {
                                val frameObj = frameArray.optJSONObject(j)
                                val time = frameObj.optDouble(KEY_TIME).toFloat()
                                val value = frameObj.optDouble(KEY_VALUE).toFloat()
                                uniformParam.addFrame(UniformParam.Frame(time, value))
                            }
                        } else if ("floatArray" == uniformParam.type) {
                            for (j in 0 until frameArray.length()) {
                                val frameObj = frameArray.optJSONObject(j)
                                val time = frameObj.optDouble(KEY_TIME).toFloat()
                                val values = frameObj.optJSONArray(KEY_VALUE)
                                // An array value becomes one frame per element, all at the same
                                // time, which matches what toTemplateJson writes for several
                                // frames. Otherwise optDouble returns NaN for a missing or
                                // non-numeric value, and such a frame adds nothing.
                                values?.let { jsonArray ->
                                    for (k in 0 until jsonArray.length()) {
                                        val value = jsonArray.optDouble(k).toFloat()
                                        uniformParam.addFrame(UniformParam.Frame(time, value))
                                    }
                                } ?: frameObj.optDouble(KEY_VALUE).takeUnless { it.isNaN() }?.let {
                                    // A single value is written as a plain number.
                                    uniformParam.addFrame(UniformParam.Frame(time, it.toFloat()))
                                }
                            }
                        }
                        uniformParams.add(uniformParam)
                    }
                }
                // collageMarkId and the timeline range of 0 to 3 are set only when the uniform
                // parameter array is present.
                material.collageMarkId = json.optString(KEY_COLLAGE_ID)
                material.effectInfo.uniformParamList = uniformParams
                material.effectInfo.setTimelineRange(0f, 3f)
            }
            return material
        }
    }

    init {
        // This runs for every instance, copies included.
        effectInfo.setApplyRange(0)
    }

    /**
     * The copy keeps its own markId from the base constructor. movePath is not copied, so the copy
     * must be moved before toTemplateJson returns anything but null.
     */
    fun onCopy(): EffectMaterial {
        val material = EffectMaterial(path)
        copy(material)
        material.effectInfo.copyValue(effectInfo)
        material.collageMarkId = collageMarkId
        return material
    }

    override fun getMarkType(): MaterialType = MaterialType.EFFECT

    /**
     * Each call builds a new one-element list.
     */
    override fun getMaterialList(): List<Pip> = mutableListOf<Pip>().apply { add(effectInfo) }

    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        if (fileExists(path)) {
            // The folder name is the hash of the source path, so the same source always lands in
            // the same folder: a subdirectory of "effect" and a hash of 12345 give "effect/12345".
            // The path stays relative so that readTemplateJson can resolve it against a root.
            val toPath = "$subdirectory/${path.hashCode()}"
            val moveFile = TemplateHelper.moveFile(File(path), File(rootPath, toPath))
            if (moveFile) {
                movePath = toPath
            }
            return moveFile
        }
        // A missing source folder fails without touching movePath.
        return false
    }

    override fun toTemplateJson(): JSONObject? {
        val toPath = movePath ?: return null
        val json = JSONObject()
        toTemplate(json)
        json.put(KEY_FOLDER_PATH, toPath)
        json.put(KEY_COLLAGE_ID, collageMarkId)
        val paramArray = JSONArray()
        for (uniformParam in effectInfo.uniformParamList) {
            val arrayFrame = JSONArray()
            val frameArray = uniformParam.frameArray
            if (frameArray != null) {
                // Several frames collapse into one object that holds the first frame's time and
                // all the values. For example, frames (0, 0.2) and (1, 0.5) become {time: 0,
                // value: [0.2, 0.5]}, which readTemplateJson reads back as two frames, both at
                // time 0.
                if (frameArray.size > 1) {
                    val frameObj = JSONObject()
                    frameObj.put(KEY_TIME, frameArray[0].time)
                    val valueArray = JSONArray()
                    for (frame in frameArray) {
                        valueArray.put(frame.value)
                    }
                    frameObj.put(KEY_VALUE, valueArray)
                    arrayFrame.put(frameObj)
                } else if (frameArray.size == 1) {
                    val frameObj = JSONObject()
                    frameObj.put(KEY_TIME, frameArray[0].time)
                    frameObj.put(KEY_VALUE, frameArray[0].value)
                    arrayFrame.put(frameObj)
                } else {
                    log("Param error")
                }
            }
            // The parameter is written even when its frame list is null or empty, and in that case
            // its frame array is empty, so reading it back gives a parameter with no frames.
            val paramObj = JSONObject()
            paramObj.put(KEY_PARAM_NAME, uniformParam.paramName)
            paramObj.put(KEY_PARAM_TYPE, uniformParam.type)
            paramObj.put(KEY_PARAM_FRAME_ARRAY, arrayFrame)
            paramArray.put(paramObj)
        }
        json.put(KEY_UNIFORM_PARAM, paramArray)
        return json
    }

    override fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        // Nothing is moved: the original absolute path is kept, so readTemplateJson finds the
        // folder where it already is.
        movePath = path
        return true
    }

    override fun toDraftJson(): JSONObject? {
        // Drafts use the template layout, so they have no markId key and BaseMaterial.isDraft
        // returns false for them.
        return toTemplateJson()
    }
}

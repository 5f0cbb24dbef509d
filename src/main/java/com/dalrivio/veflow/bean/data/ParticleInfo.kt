/*
 * Wraps one downloaded particle resource together with its Particle settings and a list of
 * ParticleSource range points, for saving into templates and drafts. As with music, moveFile or
 * moveDraft must run first to set movePath and sourcePath. Until movePath is set, toTemplateJson
 * and toDraftJson return null. The source points go to a side JSON file: moveFile writes an array
 * of each source's template JSON, moveDraft writes an object whose pointList holds a Gson string,
 * and readTemplateJson accepts either shape.
 */
package com.dalrivio.veflow.bean.data

import com.google.gson.reflect.TypeToken
import com.lannovo.utils.PathUtils
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.models.Particle
import com.dalrivio.common.utils.TemplateUtils
import com.dalrivio.common.utils.fileExists
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.info.ParticleSource
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.helper.gson.Gson
import com.dalrivio.veflow.manager.ParticleManager
import com.dalrivio.veflow.utils.FlowPathUtils
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import java.io.File

class ParticleInfo(var sort: Sort, val networkData: NetworkData) : BaseInfo() {
    var localPath: String? = FlowPathUtils.getParticlePath(networkData.file)
    val sourceList = mutableListOf<ParticleSource>()
    var particle = Particle()
        private set

    init {
        markName = networkData.name
        markCover = networkData.cover
    }

    /**
     * Carried over by onCopy but written by neither JSON method here.
     */
    var isTone = false

    fun onCopy(): ParticleInfo {
        val info = ParticleInfo(sort, networkData)
        info.localPath = localPath
        info.particle = particle.copy()
        info.isTone = isTone
        // Sources whose deepCopy returns null are dropped, so the copy can hold fewer entries.
        sourceList.forEach {
            val pointSource = it.deepCopy()
            if (pointSource != null) {
                info.sourceList.add(pointSource)
            }
        }
        return info
    }

    /**
     * Returns the shared Particle; with the default duration the range has length 0.
     */
    fun getParticle(duration: Float = 0f): Particle {
        particle.setTimeline(0f, duration)
        return particle
    }

    @Transient
    private var movePath: String? = null

    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        val path = localPath ?: return false
        if (!fileExists(path))
            return false

        // Named by the hash of the resource name, with no suffix kept.
        val relativePath = "${subdirectory}/${networkData.name.hashCode()}"

        val moveFile = TemplateHelper.moveFile(File(path), File(rootPath, relativePath))

        if (moveFile)
            movePath = relativePath

        // The side file is written whenever sources exist, even if the move failed; the return
        // value reports only the move.
        if (sourceList.size > 0) {
            val filePath = "${subdirectory}/${this.hashCode()}.json"
            sourcePath = filePath
            val destFile = PathUtils.getFilePath(rootPath, filePath)
            val jsonArray = JSONArray()
            sourceList.forEach { source ->
                jsonArray.put(source.toTemplateJson())
            }
            FileUtils.writeText2File(jsonArray.toString(), destFile)
        }

        return moveFile
    }

    override fun toTemplateJson(): JSONObject? {
        val movePath = movePath ?: return null
        val json = JSONObject()
        //file
        json.put(KEY_FOLDER_PATH, movePath)

        //sort
        json.put(KEY_CATEGORY_ID, sort.id)

        //data
        json.put(KEY_RESOURCE_ID, networkData.id)

        //粒子信息
        json.put(KEY_SPEED, particle.speed)
        json.put(KEY_SIZE, particle.size)
        json.put(KEY_DENSITY, particle.density)
        json.put(KEY_CENTER, TemplateUtils.pointF2Json(particle.gravityOrCenterPoint))
        json.put(KEY_DISTANCE, particle.distance)

        // When sourcePath is null, org.json removes the key instead of storing it, so no source
        // entry appears.
        json.put(KEY_SOURCE, sourcePath)
        return json
    }

    @Transient
    private var sourcePath: String? = null
    /**
     * Returns false only when the local file is null or missing. sourcePath is cleared first, so a
     * draft without sources writes no source key.
     */
    override fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        this.movePath = localPath
        this.sourcePath = null
        val path = localPath
        if (path != null && fileExists(path)) {
            val stringBuilder = StringBuilder()

            if (sourceList.size > 0) {
                sourceList.forEachIndexed { index, source ->
                    stringBuilder.append("$index:").append(source.list.hashCode())
                        .append(source.mode)
                }
                // The name hashes each source's index, point-list hash and mode, then sort.id and
                // networkData.id. For two sources that is
                // "0:"+h0+mode0+"1:"+h1+mode1+sortId+resourceId, so unchanged sources give the
                // same file name and an existing file is reused.
                val relativePath =
                    "${subdirectory}/${stringBuilder.append(sort.id).append(networkData.id).toString().hashCode()}.json"

                val filePath = PathUtils.getFilePath(rootPath, relativePath)
                this.sourcePath = relativePath
                //还是先判断一遍是否存在
                if (!fileExists(filePath)) {
                    //先删除原目录
                    val dirPath = PathUtils.getFilePath(rootPath, subdirectory)
                    // Before writing, the whole subdirectory is deleted and recreated. It must
                    // therefore hold only this object's draft data, and older side files in it are
                    // removed.
                    dirPath?.let {
                        FileUtils.deleteAll(it)
                        TemplateHelper.mkDir(rootPath, subdirectory)
                    }

                    val json = JSONObject()
                    Gson.instance?.run {
                        // The Gson output is stored as a string, which readTemplateJson parses
                        // back with optString and fromJson.
                        json.put(KEY_POINT_LIST, this.toJson(sourceList.toList()))
                    }
                    FileUtils.writeText2File(json.toString(), filePath)
                }
            }
        } else {
            return false
        }
        return true
    }


    /**
     * Adds the base fields, sortData and networkData on top of the template JSON, and returns null
     * under the same condition.
     */
    override fun toDraftJson(): JSONObject? {
        val templateJson = toTemplateJson()
        templateJson?.run {

            toJson(this)

            put(KEY_SORT_DATA, sort.toJson())
            put(KEY_NETWORK_DATA, networkData.toJson())
        }
        return templateJson
    }


    companion object {
        private const val KEY_SOURCE = "source" //粒子范围
        private const val KEY_FOLDER_PATH = "folderPath"
        private const val KEY_CATEGORY_ID = "networkCategoryId"
        private const val KEY_RESOURCE_ID = "networkResourceId"
        private const val KEY_SPEED = "speed"
        private const val KEY_SIZE = "size"
        private const val KEY_DENSITY = "density"
        private const val KEY_CENTER = "center" //粒子围绕点
        private const val KEY_DISTANCE = "distance" //粒子围绕距离
        private const val KEY_SORT_DATA = "sortData"
        private const val KEY_NETWORK_DATA = "networkData"
        private const val KEY_POINT_LIST = "pointList"

        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject, framePath: String?): ParticleInfo? {

            // Drafts carry sortData and networkData and keep the absolute path. Otherwise the
            // folder path is resolved against root, and Sort and NetworkData are rebuilt from the
            // stored ids.
            var sort = Sort.readJson(json.optJSONObject(KEY_SORT_DATA))
            var data = NetworkData.readJson(json.optJSONObject(KEY_NETWORK_DATA))
            var particlePath: String? = null
            if (sort == null || data == null) {
                particlePath = FlowPathUtils.getFilePath(root, json.optString(KEY_FOLDER_PATH))
                val categoryId = json.optString(KEY_CATEGORY_ID)
                sort = Sort(categoryId)
                data = NetworkData("", json.optString(KEY_RESOURCE_ID))
            } else {
                particlePath = json.optString(KEY_FOLDER_PATH)
            }
            particlePath?.let {
                // Returns null when the particle file cannot be found.
                if (fileExists(it)) {
                    val particleInfo = ParticleInfo(sort, data)
                    particleInfo.localPath = particlePath
                    particleInfo.particle.run {
                        // A missing numeric key comes back from optDouble as NaN.
                        this.speed = json.optDouble(KEY_SPEED).toFloat()
                        this.size = json.optDouble(KEY_SIZE).toFloat()
                        this.density = json.optDouble(KEY_DENSITY).toFloat()
                        this.distance = json.optDouble(KEY_DISTANCE).toFloat()
                        this.gravityOrCenterPoint =
                            TemplateUtils.json2PointF(json.optJSONObject(KEY_CENTER))
                    }
                    particleInfo.readJson(json)
                    // The config is parsed from the particle file after readJson, then picked by
                    // framePath.
                    val manager = ParticleManager.parsingConfig(particleInfo.localPath)
                    particleInfo.particle.config = manager?.getParticleConfig(framePath)

                    //粒子范围点
                    FlowPathUtils.readFile(
                        FlowPathUtils.getFilePath(root, json.optString(KEY_SOURCE)), null
                    )?.let {
                        // Both move steps store the source path relative to root, so it is
                        // resolved the same way in either form. The parsed value's type decides
                        // the reader: an array comes from moveFile, an object from moveDraft.
                        val jsonTokener = JSONTokener(it).nextValue()
                        if (jsonTokener is JSONArray) {
                            val length = jsonTokener.length()
                            repeat(length) { pos ->
                                particleInfo.sourceList.add(
                                    ParticleSource.readTemplateJson(
                                        jsonTokener.optJSONObject(pos)
                                    )
                                )
                            }
                        } else if (jsonTokener is JSONObject) {
                            Gson.instance?.run {
                                val objects: List<ParticleSource> = this.fromJson(
                                    jsonTokener.optString(KEY_POINT_LIST),
                                    object : TypeToken<List<ParticleSource>>() {}.type
                                )
                                particleInfo.sourceList.addAll(objects)
                            }
                        }
                    }

                    return particleInfo
                }
            }
            return null
        }
    }


}

/*
 * Describes one mask shape: its type, taken from the resource name, plus geometry, feather, edge
 * and invert settings. It becomes an engine MaskObject once it is registered. registered must run
 * before getMaskObject, since only a positive registration id yields an object. Export follows the
 * same order as the other infos: moveFile or moveDraft sets movePath, then toTemplateJson or
 * toDraftJson writes it. readTemplateJson reads both JSON shapes back, but it does not restore the
 * registration id.
 */
package com.dalrivio.veflow.bean.data

import android.graphics.PointF
import com.alvaza.BaseVirtual
import com.alvaza.models.MaskObject
import com.dalrivio.common.utils.fileExists
import com.dalrivio.common.utils.TemplateUtils
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.type.MaskType
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.manager.RegisterManager
import com.dalrivio.veflow.utils.FlowPathUtils
import java.io.File
import org.json.JSONObject

class MaskInfo(val networkData: NetworkData) : BaseInfo() {
    var localPath: String? = FlowPathUtils.getMaskPath(networkData.file)

    /**
     * Set only by registered(). It stays 0 until then, which keeps getMaskObject returning null.
     */
    private var registerId = 0

    var angle = 0f

    var cornerRadius = 0f
    var edgeColor = 0
    var edgeSize = 0f
    var feather = 0f
    val center = PointF(0f, 0f)
    val size = BaseVirtual.SizeF(0.5f, 0.5f)
    /**
     * Corner points in the order top-left, top-right, bottom-right, bottom-left. Export and import
     * both depend on this index order.
     */
    val pointF: MutableList<PointF> = ArrayList()
    var invert = false

    /**
     * Maps the resource name to a shape. Any name that is not listed gives NONE, and getMaskObject
     * then returns null.
     */
    val type: MaskType = when (networkData.name) {
        "圆形" -> MaskType.ROUND
        "线性" -> MaskType.LINE
        "镜面" -> MaskType.MIRROR
        "爱心" -> MaskType.LOVE
        "五角星" -> MaskType.STAR
        "矩形" -> MaskType.RECTANGLE
        "四边形" -> MaskType.QUADRILATERAL
        else -> MaskType.NONE
    }

    /**
     * Cover and name are taken from the network record so a new mask is labelled without further
     * setup.
     */
    init {
        super.markCover = networkData.cover
        super.markName = networkData.name
    }

    /**
     * The current field values are copied onto a new MaskObject, so edits made later need another
     * call to take effect.
     */
    fun getMaskObject(): MaskObject? {
        return if (registerId > 0 && type != MaskType.NONE) {
            MaskObject().also {
                it.maskId = registerId


                it.edgeColor = edgeColor
                it.feather = feather
                it.edgeSize = edgeSize
                it.setInvert(invert)

                it.pointFList = pointF
                it.angle = angle
                it.center = center
                it.size = size
                it.cornerRadius = cornerRadius

            }
        } else null
    }

    fun registered() {
        // Registration is keyed on localPath, so a changed path needs registered() to run again.
        registerId = RegisterManager.registeredMask(localPath)
    }

    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        val localPath = this.localPath
        return if (null != localPath && localPath.fileExists()) {
            val subPath = subdirectory + "/" + networkData.name.hashCode()
            // Moves the config file that TemplateHelper finds for the path when there is one, and
            // the localPath file itself otherwise.
            val f = TemplateHelper.getConfigPath(localPath)?.let {
                File(it)
            }
            TemplateHelper.moveFile(f ?: File(localPath), File(rootPath, subPath)).also {
                if (it) movePath = subPath
            }
        } else false
    }

    /**
     * Transient like the filter version: it only carries the path from a move call to the export
     * that follows.
     */
    @Transient
    private var movePath: String? = null

    /**
     * With no movePath this returns an empty object rather than null.
     */
    override fun toTemplateJson(): JSONObject = JSONObject().apply {
        movePath?.let {
            put(KEY_FOLDER_PATH, it)
            put(KEY_RESOURCE_ID, networkData.id)
            put(KEY_NAME, networkData.name)
            put(KEY_SIZE, TemplateUtils.size2Json(size.width, size.height))
            // distance is the shorter side; for example, size 0.5 by 0.3 gives 0.3.
            put(KEY_DISTANCE, size.width.coerceAtMost(size.height))
            put(KEY_FEATHER, feather)
            put(KEY_CORNER_RADIUS, cornerRadius)
            put(KEY_DEGREES, angle)
            put(KEY_INVERT, invert)
            put(KEY_CENTER, TemplateUtils.pointF2Json(center))
            put(KEY_EDGE_SIZE, edgeSize)
            put(KEY_EDGE_COLOR, TemplateUtils.color2Json(edgeColor))
            // Corners are written only when at least four points exist. Index 0 to 3 map to
            // top-left, top-right, bottom-right and bottom-left.
            if (pointF.size > 3) {
                put(KEY_TOP_LEFT, TemplateUtils.pointF2Json(pointF[0]))
                put(KEY_TOP_RIGHT, TemplateUtils.pointF2Json(pointF[1]))
                put(KEY_BOTTOM_RIGHT, TemplateUtils.pointF2Json(pointF[2]))
                put(KEY_BOTTOM_LEFT, TemplateUtils.pointF2Json(pointF[3]))
            }
        }
    }

    /**
     * Drafts reference the mask in place, so the absolute localPath is stored as the folder.
     */
    override fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        return true.also { movePath = localPath }
    }

    /**
     * The full network record written here is what readTemplateJson uses to tell draft JSON from
     * template JSON.
     */
    override fun toDraftJson(): JSONObject = toTemplateJson().also {
        toJson(it)

        it.put(KEY_NETWORK_DATA, networkData.toJson())
    }

    companion object {
        private const val KEY_FOLDER_PATH = "folderPath"
        private const val KEY_RESOURCE_ID = "networkResourceId"
        private const val KEY_NETWORK_DATA = "networkData"
        private const val KEY_NAME = "name"
        private const val KEY_SIZE = "sizeF"
        private const val KEY_DISTANCE = "distance"
        private const val KEY_FEATHER = "featherStep"
        private const val KEY_CORNER_RADIUS = "cornerRadius"
        private const val KEY_DEGREES = "degrees"
        private const val KEY_INVERT = "invert"
        private const val KEY_CENTER = "centerF"
        private const val KEY_EDGE_SIZE = "edgeSize"
        private const val KEY_EDGE_COLOR = "edgeColor"
        private const val KEY_TOP_RIGHT = "topRight"
        private const val KEY_TOP_LEFT = "topLeft"
        private const val KEY_BOTTOM_LEFT = "bottomLeft"
        private const val KEY_BOTTOM_RIGHT = "bottomRight"

        /**
         * Returns null when the resolved path does not exist. Otherwise it restores every exported
         * field except distance, which is derived.
         */
        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject): MaskInfo? {
            val network: NetworkData
            var localPath: String?
            NetworkData.readJson(json.optJSONObject(KEY_NETWORK_DATA)).let {
                if (null == it) {
                    // Template JSON has no network record, so one is rebuilt from the stored name
                    // and id. That name also fixes the mask type.
                    network = NetworkData(json.optString(KEY_NAME), json.optString(KEY_RESOURCE_ID))
                    localPath = FlowPathUtils.getFilePath(root, json.optString(KEY_FOLDER_PATH))
                } else {
                    network = it
                    // Draft JSON stores the absolute path as written by moveDraft.
                    localPath = json.optString(KEY_FOLDER_PATH)
                }
            }

            return (localPath?.fileExists() == true).run {
                if (this) MaskInfo(network).apply {
                    this.localPath = localPath
                    val sz = TemplateUtils.json2Size(json.optJSONObject(KEY_SIZE))
                    size.set(sz.width, sz.height)

                    feather = json.optDouble(KEY_FEATHER).toFloat()
                    cornerRadius = json.optDouble(KEY_CORNER_RADIUS).toFloat()
                    angle = json.optDouble(KEY_DEGREES).toFloat()
                    invert = json.optBoolean(KEY_INVERT)
                    TemplateUtils.json2PointF(json.optJSONObject(KEY_CENTER)).let {
                        center.set(it.x, it.y)
                    }

                    edgeSize = json.optDouble(KEY_EDGE_SIZE).toFloat()
                    edgeColor = TemplateUtils.json2Color(json.optJSONObject(KEY_EDGE_COLOR))
                    // Only topLeft is checked, but all four corners are read, keeping the same
                    // order as export.
                    if (json.has(KEY_TOP_LEFT)) {
                        // the list of a new MaskInfo starts empty
                        pointF.add(TemplateUtils.json2PointF(json.optJSONObject(KEY_TOP_LEFT)))
                        pointF.add(TemplateUtils.json2PointF(json.optJSONObject(KEY_TOP_RIGHT)))
                        pointF.add(TemplateUtils.json2PointF(json.optJSONObject(KEY_BOTTOM_RIGHT)))
                        pointF.add(TemplateUtils.json2PointF(json.optJSONObject(KEY_BOTTOM_LEFT)))
                    }
                } else null
            }
        }
    }
}

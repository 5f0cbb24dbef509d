/*
 * Holds the settings of one mask picked from network data, builds a MaskObject from them for
 * rendering, and saves or restores them as template or draft JSON. The init block picks a MaskType
 * from the resource's display name. getMaskObject needs either the id set by registered() or a
 * shape image path set by setShape. For templates, moveFile copies the mask files under rootPath
 * and records relative paths that toTemplateJson writes. For drafts, moveDraft records the current
 * paths instead, so one of the two must run before export or the path keys stay unset.
 * readTemplateJson reverses this and converts the center back from the 0..1 system.
 */
package com.lannovo.puzzle.bean.material

import android.graphics.PointF
import com.lannovo.puzzle.bean.NetworkData
import com.lannovo.puzzle.bean.type.MaskType
import com.lannovo.puzzle.bean.type.MaterialType
import com.lannovo.puzzle.helper.TemplateHelper
import com.lannovo.puzzle.manager.RegisterManager
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.alvaza.BaseVirtual
import com.alvaza.models.MaskObject
import com.alvaza.models.Pip
import com.dalrivio.common.utils.TemplateUtils
import com.dalrivio.common.utils.fileExists
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * 蒙版
 */
class MaskMaterial(val networkData: NetworkData) : BaseMaterial() {
    /**
     * Resolved from the network file name and may be replaced by readTemplateJson or onCopy;
     * moveFile skips the mask file when this is null or the file is missing.
     */
    var localPath: String? = PuzzlePathUtils.getMaskPath(networkData.file)
    /**
     * Zero until registered() runs; getMaskObject treats any value up to zero as unregistered.
     */
    private var registerId = 0
    /**
     * Set only by setShape or onCopy; when non-null, getMaskObject builds an object even without a
     * registered id or a known type.
     */
    private var maskMediaPath: String? = null

    /**
     * Center in a system where (0, 0) is the canvas center; toTemplateJson converts it to the 0..1
     * system with center2Ios.
     */
    val center = PointF(0f, 0f)

    /**
     * 蒙版大小参数
     */
    val size = BaseVirtual.SizeF(0.5f, 0.5f)

    var angle = 0f
    var cornerRadius = 0f
    var feather = 0f
    var invert = false
    var edgeSize = 0f
    var edgeColor = 0
    /**
     * Corner points; they are exported only when at least four exist, taken in the order top-left,
     * top-right, bottom-right, bottom-left.
     */
    val pointF: MutableList<PointF> = mutableListOf()
    var type: MaskType

    init {
        markCover = networkData.cover
        markName = networkData.name
        // Maps the display names (circle, shape, heart, rectangle, linear, mirror, five-point
        // star, quadrilateral) to a MaskType; any other name gives NONE.
        when (networkData.name) {
            "圆形" -> type = MaskType.ROUND
            "形状" -> type = MaskType.SHAPE
            "爱心" -> type = MaskType.LOVE
            "矩形" -> type = MaskType.RECTANGLE
            "线性" -> type = MaskType.LINE
            "镜面" -> type = MaskType.MIRROR
            "五角星" -> type = MaskType.STAR
            "四边形" -> type = MaskType.QUADRILATERAL
            else -> type = MaskType.NONE
        }
    }


    @get:JvmName("maskObject") val maskObject: MaskObject? get() = getMaskObject()
    fun getMaskObject(): MaskObject? {
        // Returns null only when there is no shape path and the mask is either unregistered or of
        // type NONE; registerId 3 with ROUND, or any type with a media path, still builds an
        // object.
        if ((registerId <= 0 || type == MaskType.NONE) && maskMediaPath == null) {
            return null
        }
        // A new MaskObject is built on every read of maskObject, so changes made to it do not flow
        // back into this material.
        val maskObject = MaskObject()
        maskObject.setMaskId(registerId)
        maskObject.setMediaPath(maskMediaPath)
        maskObject.setEdgeColor(edgeColor)
        maskObject.setFeather(feather)
        maskObject.setEdgeSize(edgeSize)
        maskObject.setInvert(invert)
        maskObject.setPointFList(pointF)
        maskObject.setAngle(angle)
        maskObject.setCenter(center)
        maskObject.setSize(size)
        maskObject.setCornerRadius(cornerRadius)
        return maskObject
    }


    fun registered() {
        // Overwrites registerId with whatever RegisterManager returns for localPath; call this
        // before getMaskObject for masks that have no shape path.
        registerId = RegisterManager.registeredMask(localPath)
    }

    fun setShape(path: String) {
        // Forces SHAPE whatever type the name gave.
        type = MaskType.SHAPE
        maskMediaPath = path
    }

    fun onCopy(): MaskMaterial {
        // Center, size and points are copied into the new instance's own objects rather than
        // shared, so editing the copy leaves this one unchanged.
        val mask = MaskMaterial(networkData)
        copy(mask)
        mask.registerId = registerId
        mask.maskMediaPath = maskMediaPath
        mask.localPath = localPath
        mask.center.set(center)
        mask.size.set(size.width, size.height)
        mask.angle = angle
        mask.cornerRadius = cornerRadius
        mask.feather = feather
        mask.invert = invert
        mask.edgeSize = edgeSize
        mask.edgeColor = edgeColor
        for (f in pointF) {
            mask.pointF.add(PointF(f.x, f.y))
        }
        return mask
    }

    override fun getMaterialList(): MutableList<Pip>? {
        return null
    }

    override fun getMarkType(): MaterialType {
        return MaterialType.MASK
    }

    @Transient
    private var movePath: String? = null

    @Transient
    private var moveMediaPath: String? = null

    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        var success = false
        // The mask file is handled only when it exists; a failed move returns false before the
        // media file is tried.
        if (localPath != null && localPath!!.fileExists()) {
            val folderPath =
                "${subdirectory}/${networkData.name.hashCode()}"
            val configPath = TemplateHelper.getConfigPath(localPath!!)
            // Moves the config file when TemplateHelper finds one for the path, and otherwise the
            // path itself.
            val cfile = configPath?.let { File(it) } ?: File(localPath!!)
            val path = File(rootPath, folderPath)
            if (TemplateHelper.moveFile(cfile, path).also { success = it }) {
                movePath = folderPath
            }
            if (!success) return false
        }
        // This move's result replaces success, so with a media path the return value reflects the
        // media move; with neither file present it is false.
        if (maskMediaPath != null) {
            val configPath = TemplateHelper.getConfigPath(maskMediaPath!!)
            var file = configPath?.let { File(it) }
            if (file == null) {
                file = File(maskMediaPath!!)
            }
            val mediaFolderPath = "${subdirectory}/${file.name}"
            if (TemplateHelper.moveFile(file, File(rootPath, mediaFolderPath)).also {
                    success = it
                }) {
                moveMediaPath = mediaFolderPath
            }
        }
        return success
    }


    @Throws(JSONException::class)
    override fun toTemplateJson(): JSONObject {
        val json = JSONObject()
        // movePath and moveMediaPath are relative after moveFile and absolute after moveDraft;
        // readTemplateJson tells the two apart by whether networkData is present.
        json.put(KEY_FOLDER_PATH, movePath)
        json.put(KEY_RESOURCE_ID, networkData.id)
        json.put(KEY_NAME, networkData.name)
        json.put(KEY_SIZE, TemplateUtils.size2Json(size.width, size.height))
        // Distance is the smaller side, e.g. size 0.5 x 0.3 gives 0.3.
        json.put(KEY_DISTANCE, size.width.coerceAtMost(size.height))
        json.put(KEY_FEATHER, feather)
        json.put(KEY_CORNER_RADIUS, cornerRadius)
        json.put(KEY_DEGREES, angle)
        json.put(KEY_INVERT, invert)
        json.put(KEY_CENTER, TemplateUtils.pointF2Json(center2Ios(center)))
        json.put(KEY_EDGE_SIZE, edgeSize)
        json.put(KEY_EDGE_COLOR, TemplateUtils.color2Json(edgeColor))
        // Fewer than four points writes no corner keys.
        if (pointF.size > 3) {
            json.put(KEY_TOP_LEFT, TemplateUtils.pointF2Json(pointF[0]))
            json.put(KEY_TOP_RIGHT, TemplateUtils.pointF2Json(pointF[1]))
            json.put(KEY_BOTTOM_RIGHT, TemplateUtils.pointF2Json(pointF[2]))
            json.put(KEY_BOTTOM_LEFT, TemplateUtils.pointF2Json(pointF[3]))
        }
        json.put(KEY_MEDIA_PATH, moveMediaPath)
        return json
    }

    override fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        // Drafts leave files in place, so the current paths are stored and nothing is moved.
        movePath = localPath
        moveMediaPath = maskMediaPath
        return true
    }

    @Override
    @Throws(JSONException::class)
    override fun toDraftJson(): JSONObject? {
        // Starts from the template fields, then adds the shared material fields via toJson and the
        // networkData object that marks the JSON as a draft.
        val json = toTemplateJson()
        toJson(json)
        json.put(KEY_NETWORK_DATA, networkData.toJson())
        return json
    }


    companion object {
        private const val KEY_NAME = "name"
        private const val KEY_DEGREES = "degrees"
        private const val KEY_FEATHER = "featherStep"
        private const val KEY_DISTANCE = "distance"
        private const val KEY_EDGE_SIZE = "edgeSize"
        private const val KEY_EDGE_COLOR = "edgeColor"
        private const val KEY_INVERT = "invert"
        private const val KEY_CENTER = "centerF"
        private const val KEY_SIZE = "sizeF"
        private const val KEY_TOP_LEFT = "topLeft"
        private const val KEY_TOP_RIGHT = "topRight"
        private const val KEY_BOTTOM_LEFT = "bottomLeft"
        private const val KEY_BOTTOM_RIGHT = "bottomRight"
        private const val KEY_CORNER_RADIUS = "cornerRadius"
        private const val KEY_FOLDER_PATH = "folderPath"
        private const val KEY_RESOURCE_ID = "networkResourceId"
        private const val KEY_MEDIA_PATH = "mediaPath"
        private const val KEY_NETWORK_DATA = "networkData"

        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject): MaskMaterial {
            // networkData present means a draft with paths stored as is; absent means a template
            // whose paths are relative to root.
            val fileData = NetworkData.readJson(json.optJSONObject(KEY_NETWORK_DATA))
            val localPath: String?
            val mediaPath: String?
            val data: NetworkData
            if (fileData == null) {
                localPath = PuzzlePathUtils.getFilePath(root, json.optString(KEY_FOLDER_PATH))
                mediaPath =
                    PuzzlePathUtils.getFilePath(root, json.optString(KEY_MEDIA_PATH))
                data = NetworkData(
                    name = json.optString(KEY_NAME),
                    id = json.optString(KEY_RESOURCE_ID)
                )
            } else {
                localPath = json.optString(KEY_FOLDER_PATH)
                mediaPath = json.optString(KEY_MEDIA_PATH)
                data = fileData
            }
            // The constructor derives type from data.name, and setShape below may override it.
            val maskSave = MaskMaterial(data)
            maskSave.localPath = localPath
            val size = TemplateUtils.json2Size(json.optJSONObject(KEY_SIZE))
            maskSave.size.set(size.width, size.height)
            // optDouble returns NaN for a missing key, so an absent number becomes a NaN float.
            maskSave.feather = json.optDouble(KEY_FEATHER).toFloat()
            maskSave.cornerRadius = json.optDouble(KEY_CORNER_RADIUS).toFloat()
            maskSave.angle = json.optDouble(KEY_DEGREES).toFloat()
            maskSave.invert = json.optBoolean(KEY_INVERT)
            val center = TemplateUtils.json2PointF(json.optJSONObject(KEY_CENTER))
            maskSave.center.set(center2Android(center))
            maskSave.edgeSize = json.optDouble(KEY_EDGE_SIZE).toFloat()
            maskSave.edgeColor = TemplateUtils.json2Color(json.optJSONObject(KEY_EDGE_COLOR))
            // Only top-left is checked; the other three corners are read whenever it exists.
            val hasPoint = json.has(KEY_TOP_LEFT)
            if (hasPoint) {
                maskSave.pointF.add(TemplateUtils.json2PointF(json.optJSONObject(KEY_TOP_LEFT)))
                maskSave.pointF.add(
                    TemplateUtils.json2PointF(json.optJSONObject(KEY_TOP_RIGHT)))
                maskSave.pointF.add(
                    TemplateUtils.json2PointF(json.optJSONObject(KEY_BOTTOM_RIGHT)))
                maskSave.pointF.add(TemplateUtils.json2PointF(json.optJSONObject(KEY_BOTTOM_LEFT)))
            }
            // The shape path is applied only if the file exists, so a missing media file leaves
            // the type that the name gave.
            if (mediaPath != null) {
                if (mediaPath.fileExists()) {
                    maskSave.setShape(mediaPath)
                }
            }
            return maskSave
        }

        /**
         * 关于center的换算
         * Android    中心坐标 (0, 0), 也就是画布的中心点
         * 公式：android_x = ios_x * 2 - 1
         * 公式：android_y = ios_y * 2 - 1
         * 公式：ios_x = (android_x + 1) / 2
         * 公式：ios_y = (android_y + 1) / 2
         */

        //换算ios坐标系转android
        private fun center2Android(pointF: PointF): PointF {
            // E.g. a 0..1 center of (0.5, 0.25) becomes (0, -0.5).
            return PointF((pointF.x * 2f - 1f), (2f * pointF.y - 1f))
        }

        //换算android转ios坐标系
        fun center2Ios(pointF: PointF): PointF {
            // Inverse of center2Android: (0, -0.5) maps back to (0.5, 0.25).
            return PointF((pointF.x + 1f) / 2f, (pointF.y + 1f) / 2f)
        }

    }


}

/*
 * Wraps a Doodle drawing engine with a parallel list of DoodleStepInfo records, so that strokes
 * and fills can be undone, redone, copied and saved. startPaint, painting, endPaint and fillColor
 * forward to the doodle and add a step when it returns a finished item. revoke and reduction move
 * steps between stepList and stepReductionList alongside the doodle's own undo and redo lists.
 * Saving has two stages: moveDraft or moveFile first relocates step files and records
 * fillImagePath, then toDraftJson or toTemplateJson writes that path, so the move must run first.
 */
package com.lannovo.doodle.bean.data

import android.graphics.PointF

import com.lannovo.doodle.bean.config.DoodleInfoConfig
import com.lannovo.doodle.bean.info.CustomizeParam
import com.lannovo.doodle.bean.info.DoodleStepInfo
import com.lannovo.doodle.helper.TemplateHelper
import com.lannovo.doodle.utils.DoodlePathUtils
import com.alvaza.doodle.Doodle
import com.alvaza.doodle.DoodleConfig
import com.alvaza.doodle.DoodleItem
import com.alvaza.doodle.FillImage
import com.dalrivio.common.utils.TemplateUtils
import com.dalrivio.common.utils.fileExists
import com.dalrivio.common.utils.fileNotExists

import java.io.File

import org.json.JSONArray
import org.json.JSONObject

class DoodleInfo : BaseInfo() {

    /**
     * Finished steps in drawing order; revoke and reduction keep its size in line with the
     * doodle's item list.
     */
    val stepList = mutableListOf<DoodleStepInfo>()
    /**
     * Steps undone by revoke and waiting for reduction to restore them; marked transient, so
     * field-based serialization skips it.
     */
    @Transient
    private val stepReductionList = mutableListOf<DoodleStepInfo>()

    /**
     * Backing engine; onCopy replaces it on the copy, so the two infos do not share it.
     */
    private var doodleField = Doodle()

    /**
     * 获取涂鸦(绘制)，每次读取都会把角度重置为0
     */
    val doodle: Doodle get() = doodleField.apply { angle = 0f }

    /**
     * Path written as imagePath in the JSON output; it stays null until moveDraft or moveFile sets
     * it.
     */
    @Transient
    private var fillImagePath : String? =null //填充图片

    @Transient
    var config: DoodleInfoConfig? = null
    /**
     * Set to true by fillColor, startPaint, clearData, revoke and reduction, and carried over by
     * onCopy; nothing in this class sets it back to false.
     */
    var isRevise = false


    /**
     * Builds the copy from base fields via copy(copy), a copied doodle, a copied config and
     * element-wise copies of both step lists.
     */
    fun onCopy() : DoodleInfo {

        val copy = DoodleInfo()
        copy(copy)
        val doodle = doodle.copy()
        copy.doodleField = doodle
        // The redo items are set on the copy explicitly, so reduction on the copy has doodle items
        // that match its copied stepReductionList.
        copy.doodle.setDoodleReductionList(this.doodle.doodleReductionItemList)

        copy.isRevise = isRevise

        copy.config = config?.copy()
        stepList.forEach {
            copy.stepList.add(it.copy())
        }
        stepReductionList.forEach {
            copy.stepReductionList.add(it.copy())
        }

        return  copy
    }

    /**
     * Does nothing while hidden. Applies the brush values from param to the config's DoodleConfig,
     * or to a fresh default, then pushes it to the doodle.
     */
    fun setConfig(it: DoodleInfoConfig?, param: CustomizeParam, shapeMode: Int) {
        if (isHide) return
        config = it
        // When it is null, the field stays null while the doodle still receives a default
        // DoodleConfig, so strokes ended afterwards record a null config.
        val config: DoodleConfig = it?.config ?: DoodleConfig()
        config.doodleParam.run {
            //设置画笔属性
            setSize(param.size)
            setColor(param.color)

            // Opacity is stored inverted, e.g. a param opacity of 0.3 becomes 0.7.
            this@run.opacity = (1 - param.opacity)
            hardness = getHardness(config, param.hardness)
            this.shapeMode = shapeMode
        }
        doodle.setConfig(config)
        doodle.refreshConfig(false)
    }

    /**
     * When the config disables hardness, any value, e.g. 0.4, becomes 1; otherwise the value
     * passes through unchanged.
     */
    private fun getHardness(config: DoodleConfig, hardness: Float) = if (config.isDisabledHardness) {
        1f
    } else
        hardness

    /**
     * isRevise is set even when the doodle returns no filled item; a step is added only when it
     * does return one.
     */
    fun fillColor(x: Float, y: Float, color: Int) {
        if (isHide) return
        doodle.refreshConfig(false)
        isRevise = true
        doodle.fillColor(x, y, color)?.let {
            stepList.add(
                DoodleStepInfo(it)
            )
        }
    }

    /**
     * Checks neither isHide nor isRevise and adds no step; the image is read back through
     * doodle.getImage() when saving.
     */
    fun fillImage(fillImage: FillImage) {
        doodle.fillImage(fillImage)
    }

    /**
     * Strokes are recorded only at endPaint, so the calls must come in the order startPaint, any
     * number of painting calls, then endPaint; time defaults to 0.
     */
    fun startPaint(pointF: PointF, pressure: Float, time: Long = 0) {
        if (isHide) return
        isRevise = true
        doodle.startPaint(pointF.x, pointF.y, pressure, time)
    }

    fun painting(pointF: PointF, pressure: Float, time: Long = 0) {
        if (isHide) return
        doodle.painting(pointF.x, pointF.y, pressure, time)
    }

    fun endPaint() {
        if (isHide) return
        // Each finished stroke keeps the result of config?.copy() taken at this moment.
        doodle.endPaint()?.let {
            stepList.add(
                DoodleStepInfo(
                    it,
                    config?.copy()
                )
            )
        }
    }

    fun clearData() {
        isRevise = true
        stepList.clear()
        stepReductionList.clear()
        doodle.clear()
    }

    fun revoke() {
        isRevise = true
        doodle.revoke()
        // The doodle is undone first. A step moves to the redo list only if stepList is now longer
        // than the item list, e.g. 3 steps and 2 items moves one, but 3 and 3 moves none.
        if (stepList.size > 0 && stepList.size > doodle.doodleItemList.size) {
            stepList.removeAt(stepList.size - 1).also {
                stepReductionList.add(it)
            }
        }
    }

    fun reduction() {
        isRevise = true
        doodle.reduction()
        // Mirrors revoke: for example, 2 pending steps against 1 remaining doodle redo item moves
        // one step back to stepList.
        if (stepReductionList.size > 0 && stepReductionList.size > doodle.doodleReductionItemList.size) {
            stepReductionList.removeAt(stepReductionList.size - 1).also {
                stepList.add(it)
            }
        }
    }

    //草稿移动文件
    override fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        //绘制的内容
        stepList.forEach {
            // Stops at the first step that fails, leaving fillImagePath unchanged.
            if (!it.moveDraft(rootPath, subdirectory)) {
                return false
            }
        }
        // Draft saving leaves the fill image where it is and records its current path.
        val fileFillImage = doodle.getImage()
        fillImagePath = fileFillImage?.path

        return true
    }

    override fun toDraftJson(): JSONObject {
        return JSONObject().apply {
            toJson(this)

            val array = JSONArray()
            stepList.forEach {
                array.put(it.toDraftJson())
            }
            put("item", array)

            put("showRectF", TemplateUtils.rectF2Json(doodle.showRectF))
            // doodle is read through its getter, which sets angle to 0 first, so the value written
            // here is 0.
            put("angle", doodle.angle)

            // The fill image block is written only when the doodle holds one; region and clip are
            // added only when they are set.
            val fillImage = doodle.getImage()
            if (fillImage != null) {
                val imageJson = JSONObject()
                imageJson.put(KEY_FILL_IMAGE_PATH, fillImagePath)

                fillImage.region?.let {
                    imageJson.put(KEY_FILL_IMAGE_REGION, TemplateUtils.rectF2Json(it))
                }
                fillImage.clip?.let {
                    imageJson.put(KEY_FILL_IMAGE_CLIP, TemplateUtils.rectF2Json(it))
                }
                put(KEY_FILL_IMAGE, imageJson)
            }

        }
    }

    //模板移动文件
    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        //绘制的内容
        stepList.forEach {
            // Returns false at the first step that fails to move, before the fill image is
            // handled.
            if (!it.moveFile(rootPath, subdirectory)) {
                return false
            }
        }
        val fileFillImage = doodle.getImage()
        fileFillImage?.path?.let {
            // A fill image whose file is missing is skipped, and fillImagePath keeps its earlier
            // value.
            if (fileExists(it)) {
                // For example, /a/b/fill.png with subdirectory res becomes res/fill.png, relative
                // to rootPath.
                val movePath = "$subdirectory/${File(it).name}"
                // Moves from the path given by getConfigPath when there is one, and otherwise from
                // the image path itself.
                val file = TemplateHelper.getConfigPath(it)?.let { File(it) } ?: File(it)
                if (!TemplateHelper.moveFile(file, File(rootPath, movePath))) {
                    return false
                }
                fillImagePath = movePath
            }
        }

        return true
    }

    override fun toTemplateJson(): JSONObject? {
        return JSONObject().apply {
            // Steps and the fill image are written only when there is at least one step; bounds,
            // angle and isHide are always written.
            if (stepList.size > 0) {
                //绘制的内容
                val array = JSONArray()
                stepList.forEach {
                    array.put(it.toTemplateJson())
                }
                put("item", array)

                val fillImage = doodle.getImage()
                if (fillImage != null) {
                    val imageJson = JSONObject()
                    imageJson.put(KEY_FILL_IMAGE_PATH, fillImagePath)

                    fillImage.region?.let {
                        imageJson.put(KEY_FILL_IMAGE_REGION, TemplateUtils.rectF2Json(it))
                    }
                    fillImage.clip?.let {
                        imageJson.put(KEY_FILL_IMAGE_CLIP, TemplateUtils.rectF2Json(it))
                    }
                    put(KEY_FILL_IMAGE, imageJson)
                }
            }

            put(KEY_SHOW, TemplateUtils.rectF2Json(doodle.showRectF))
            put(KEY_ANGLE, doodle.angle)

            put("isHide", isHide)
        }
    }

    companion object {
        private const val KEY_ITEM = "item"
        private const val KEY_FILL_IMAGE = "fillImage"
        private const val KEY_FILL_IMAGE_PATH = "imagePath"
        private const val KEY_FILL_IMAGE_REGION = "region"
        private const val KEY_FILL_IMAGE_CLIP = "clip"

        private const val KEY_SHOW = "showRectF"
        private const val KEY_ANGLE = "angle"

        /**
         * Returns null when the item array is missing; isHide and the base fields have already
         * been read by then. Entries that are not objects are skipped.
         */
        @JvmStatic
        fun readTemplateJson(rootPath: String, jsonObject: JSONObject): DoodleInfo? {
            val info = DoodleInfo()
            info.isHide = jsonObject.optBoolean("isHide")
            info.readJson(jsonObject)
            val array = jsonObject.optJSONArray(KEY_ITEM) ?: return null
            val stepList = mutableListOf<DoodleStepInfo>()
            //解析画笔
            val doodleItemList = mutableListOf<DoodleItem>()
            for (i in 0 until array.length()) {
                val itemJson = array.optJSONObject(i) ?: continue
                val stepInfo = DoodleStepInfo.readTemplateJson(rootPath, itemJson)
                stepList.add(stepInfo)
                doodleItemList.add(stepInfo.doodleItem)
            }
            info.stepList.clear()
            info.stepList.addAll(stepList)
            // Doodle items are set in the same order as stepList, so the size comparisons in
            // revoke line up.
            info.doodle.setDoodleList(doodleItemList.toList())
            //解析涂鸦
            jsonObject.optJSONObject(KEY_FILL_IMAGE)?.let {
                //解析填充
                var imagePath = it.optString(KEY_FILL_IMAGE_PATH)
                // A stored path that does not exist, such as res/fill.png from moveFile, is
                // resolved against rootPath.
                if (fileNotExists(imagePath)) {
                    imagePath = DoodlePathUtils.getFilePath(rootPath, imagePath)
                }
                if (imagePath != null) {
                    val fillImage = FillImage()
                    TemplateUtils.json2RectF(it.optJSONObject(KEY_FILL_IMAGE_REGION)).let {
                        // An empty rectangle leaves region, or below clip, unset.
                        if (!it.isEmpty)
                            fillImage.region = it
                    }
                    TemplateUtils.json2RectF(it.optJSONObject(KEY_FILL_IMAGE_CLIP)).let {
                        if (!it.isEmpty)
                            fillImage.clip = it
                    }

                    fillImage.path = imagePath
                    info.fillImage(fillImage)
                }
            }
            return info
        }
    }
}

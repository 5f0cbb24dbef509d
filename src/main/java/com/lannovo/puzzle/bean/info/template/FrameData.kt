/*
 * Holds five frame measurements (corner radius, outer frame, inner frame, fusion and outer border)
 * plus an isInit flag, along with copy helpers and JSON conversion. readFrameData builds an
 * instance from the same keys that toTemplateJson writes.
 */
package com.lannovo.puzzle.bean.info.template

import org.json.JSONException
import org.json.JSONObject

class FrameData {

    var radiusValue: Float = 0.toFloat()  //圆角

    var outerValue: Float = 0.toFloat()   //外框

    var innerValue: Float = 0.toFloat()   //内框

    var fusionValue: Float = 0.toFloat()  //融合

    var outerBorder: Float = 0.toFloat()

    /**
     * Set true by readFrameData and carried over by setFrame and onCopy, but never written to
     * JSON.
     */
    var isInit: Boolean = false


    /**
     * Copies values into this existing instance, so every holder of this reference sees the
     * change. onCopy instead leaves the source alone and returns a separate object.
     */
    fun setFrame(info: FrameData) {
        radiusValue = info.radiusValue
        outerValue = info.outerValue
        innerValue = info.innerValue
        fusionValue = info.fusionValue
        outerBorder = info.outerBorder
        isInit = info.isInit
    }

    fun onCopy(): FrameData {
        val info = FrameData()
        info.radiusValue = radiusValue
        info.outerValue = outerValue
        info.innerValue = innerValue
        info.fusionValue = fusionValue
        info.isInit = isInit
        info.outerBorder = outerBorder
        return info
    }

    @Throws(JSONException::class)
    fun toTemplateJson(): JSONObject {

        val json = JSONObject()
        json.put(KEY_RADIUS, radiusValue)
        json.put(KEY_OUTER, outerValue)
        json.put(KEY_INNER, innerValue)
        json.put(KEY_FUSION, fusionValue)
        json.put(KEY_OUTER_BORDER, outerBorder)
        return json
    }

    @Throws(JSONException::class)
    fun toDraftJson(): JSONObject {
        return toTemplateJson()
    }

    companion object {
        private const val KEY_RADIUS = "radius"
        private const val KEY_OUTER = "outer"
        private const val KEY_INNER = "inner"
        private const val KEY_OUTER_BORDER = "outerBorder"
        private const val KEY_FUSION = "fusion"

        fun readFrameData(rootPath: String, json: JSONObject): FrameData {
            val info = FrameData()
            // A missing key gives NaN from optDouble. isInit is set true regardless of which keys
            // were present.
            info.radiusValue = json.optDouble("radius").toFloat()
            info.outerValue = json.optDouble("outer").toFloat()
            info.innerValue = json.optDouble("inner").toFloat()
            info.fusionValue = json.optDouble("fusion").toFloat()
            info.outerBorder = json.optDouble("outerBorder").toFloat()
            info.isInit = true

            return info
        }
    }
}

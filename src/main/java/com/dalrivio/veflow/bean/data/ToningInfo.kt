/*
 * Holds one set of colour-grading adjustments (twelve scalar sliders, an optional vignette, and
 * three optional colour configs for curves, per-hue HSL and highlight/shadow) and converts it to
 * other forms. toTemplateJson, which drafts reuse, writes the set as one flat JSON object, and
 * readTemplateJson in the companion rebuilds an instance from that object. getEffectList and
 * filterList turn the same fields into renderer filter configs. Every conversion reads the scalar
 * fields directly, and vignetteId != -1 is the only switch that makes a vignette filter appear.
 * onCopy gives a separate instance that can be edited without touching this one.
 */
package com.dalrivio.veflow.bean.data

import android.graphics.PointF
import android.graphics.RectF

import com.alvaza.models.EffectInfo
import com.alvaza.models.VisualFilterConfig

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import kotlin.math.abs

/**
 * Every scalar defaults to 0, which isModified treats as unchanged, and vignetteId defaults to -1,
 * meaning no vignette. Setting vignetteValue alone adds no vignette filter; only a vignetteId
 * other than -1 does.
 */
class ToningInfo(
    var brightnessValue: Float = 0.0f,
    var contrastValue: Float = 0.0f,
    var saturationValue: Float = 0.0f,
    var sharpenValue: Float = 0.0f,
    var temperatureValue: Float = 0.0f,
    var tintValue: Float = 0.0f,
    var hightlightValue: Float = 0.0f,
    var shadowValue: Float = 0.0f,
    var graininessValue: Float = 0.0f,
    var lightSensationValue: Float = 0.0f,
    var fadeValue: Float = 0.0f,
    var vignetteId: Int = -1,
    var vignetteValue: Float = 0.0f,
    var exposureValue: Float = 0.0f
) : BaseInfo() {
    /**
     * Curve points per channel; null means no curve adjustment. It is written to JSON only when
     * isValid, but getEffectList adds it whenever it is non-null.
     */
    var mRgb: VisualFilterConfig.RGB? = null
    /**
     * Holds the highlight/shadow modes and values; hsvToJson writes it under KEY_FILTER_HS.
     */
    var mHsv: VisualFilterConfig.HighLightShadow? = null
    /**
     * Per-hue config for seven hues; null means no HSL adjustment.
     */
    var mHsl: VisualFilterConfig.Hsl? = null

    /**
     * Returns null if any put throws, so a caller gets either every key or nothing. A NaN slider
     * is written as integer 0 because org.json rejects NaN numbers. An infinite value is not
     * replaced, so put throws and the result is null.
     */
    override fun toTemplateJson(): JSONObject? {
        val jo = JSONObject()
        try {
            jo.put(
                KEY_FILTER_VIGNETTE,
                if (vignetteValue.isNaN()) 0 else vignetteValue
            )
            jo.put(
                KEY_FILTER_SHARPNESS,
                if (sharpenValue.isNaN()) 0 else sharpenValue
            )
            jo.put(
                KEY_FILTER_SATURATION,
                if (saturationValue.isNaN()) 0 else saturationValue
            )
            jo.put(
                KEY_FILTER_CONTRAST,
                if (contrastValue.isNaN()) 0 else contrastValue
            )
            jo.put(
                KEY_FILTER_BRIGHTNESS,
                if (brightnessValue.isNaN()) 0 else brightnessValue
            )
            jo.put(
                KEY_FILTER_TEMPERATURE,
                if (temperatureValue.isNaN()) 0 else temperatureValue
            )
            jo.put(KEY_FILTER_TINT, if (tintValue.isNaN()) 0 else tintValue)
            jo.put(
                KEY_FILTER_HIGHLIGHT,
                if (hightlightValue.isNaN()) 0 else hightlightValue
            )
            jo.put(
                KEY_FILTER_SHADOW,
                if (shadowValue.isNaN()) 0 else shadowValue
            )
            jo.put(
                KEY_FILTER_GRAININESS,
                if (graininessValue.isNaN()) 0 else graininessValue
            )
            jo.put(
                KEY_FILTER_LIGHT_SENSATION,
                if (lightSensationValue.isNaN()) 0 else lightSensationValue
            )
            jo.put(
                KEY_FILTER_FADE,
                if (fadeValue.isNaN()) 0 else fadeValue
            )
            jo.put(
                KEY_FILTER_EXPOSURE,
                if (exposureValue.isNaN()) 0 else exposureValue
            )

            // Colour configs are written only when present and isValid. An invalid one is left
            // out, so after a round trip through readTemplateJson that field is null.
            if (mRgb != null && mRgb!!.isValid) {
                jo.put(KEY_FILTER_RGB, rgbToJson())
            }

            if (mHsl != null && mHsl!!.isValid) {
                jo.put(KEY_FILTER_HSL, hslToJson())
            }

            if (mHsv != null && mHsv!!.isValid) {
                jo.put(KEY_FILTER_HS, hsvToJson())
            }

        } catch (e: JSONException) {
            // Returning null drops the keys already put into jo.
            return null
        }
        return jo
    }

    /**
     * Builds the timeline effects in a fixed order: base adjustments, then vignette, curves, HSL
     * and highlight/shadow. Each effect spans 0 to videoDuration with apply range 0. Unlike
     * toTemplateJson, the colour configs are added whenever they are non-null, whether or not they
     * are valid.
     */
    fun getEffectList(videoDuration: Float): List<EffectInfo> {
        val filters: MutableList<EffectInfo> = ArrayList()
        val info = EffectInfo()
        // base filter carrying the basic adjustments
        val config = VisualFilterConfig(0)
        // Values pass through unchanged, including a NaN that readTemplateJson produced for a
        // missing key.
        config.brightness = brightnessValue
        config.contrast = contrastValue
        config.saturation = saturationValue
        config.sharpen = sharpenValue
        config.temperature = temperatureValue
        config.tint = tintValue
        config.highlights = hightlightValue
        config.shadows = shadowValue
        config.graininess = graininessValue
        config.lightSensation = lightSensationValue
        config.fade = fadeValue
        config.exposure = exposureValue
        info.setFilterConfig(config)
        info.setApplyRange(0)
        info.setTimelineRange(0f, videoDuration)
        filters.add(info)

        // The vignette effect exists only when vignetteId is set, and its config id is always
        // 65553 whatever that id holds. vignetteValue becomes its strength even when it is zero.
        if (vignetteId != -1) {
            // vignette filter
            val config2 = VisualFilterConfig(65553)
            config2.defaultValue = vignetteValue
            val info2 = EffectInfo()
            info2.setFilterConfig(config2)
            info2.setApplyRange(0)
            info2.setTimelineRange(0f, videoDuration)
            filters.add(info2)
        }
        // The same mRgb object is handed to setFilterConfig rather than a new config built from
        // it.
        if (mRgb != null) {
            val infoRgb = EffectInfo()
            infoRgb.setFilterConfig(mRgb)
            infoRgb.setApplyRange(0)
            infoRgb.setTimelineRange(0f, videoDuration)
            filters.add(infoRgb)
        }
        if (mHsl != null) {
            val infoHsl = EffectInfo()
            infoHsl.setFilterConfig(mHsl)
            infoHsl.setApplyRange(0)
            infoHsl.setTimelineRange(0f, videoDuration)
            filters.add(infoHsl)
        }
        if (mHsv != null) {
            val infoHsv = EffectInfo()
            infoHsv.setFilterConfig(mHsv)
            infoHsv.setApplyRange(0)
            infoHsv.setTimelineRange(0f, videoDuration)
            filters.add(infoHsv)
        }
        return filters
    }

    /**
     * Recomputed on every read as a list of one or two fresh configs: the base adjustments, plus
     * the vignette when vignetteId is not -1. Unlike getEffectList, it never includes the curve,
     * HSL or highlight/shadow configs and carries no timeline range.
     */
    val filterList: List<VisualFilterConfig>
        get() {
            val filters: MutableList<VisualFilterConfig> = java.util.ArrayList()
            val config = VisualFilterConfig(0)
            config.brightness = brightnessValue
            config.contrast = contrastValue
            config.saturation = saturationValue
            config.sharpen = sharpenValue
            config.temperature = temperatureValue
            config.tint = tintValue
            config.highlights = hightlightValue
            config.shadows = shadowValue
            config.graininess = graininessValue
            config.lightSensation = lightSensationValue
            config.fade = fadeValue
            config.exposure = exposureValue
            // Added first, so the base config is always at index 0 and the vignette, if any, at
            // index 1.
            filters.add(config)

            if (vignetteId != -1) {
                val config2 = VisualFilterConfig(65553)
                config2.defaultValue = vignetteValue
                filters.add(config2)
            }
            return filters
        }

    /**
     * True when any scalar differs from the defaults or vignetteId is set. Because && binds
     * tighter than ||, each colour term is true only when that config is non-null and its
     * isDefault is true; a null config never counts. NaN is unequal to 0f, so a slider read as NaN
     * from a template missing its key makes this true.
     */
    fun isModified(): Boolean {
        return brightnessValue != 0f
                || contrastValue != 0f
                || saturationValue != 0f
                || sharpenValue != 0f
                || temperatureValue != 0f
                || tintValue != 0f
                || hightlightValue != 0f
                || shadowValue != 0f
                || graininessValue != 0f
                || lightSensationValue != 0f
                || fadeValue != 0f
                || vignetteValue != 0f
                || vignetteId != -1
                || exposureValue != 0f
                || mHsl != null && mHsl!!.isDefault
                || mRgb != null && mRgb!!.isDefault
                || mHsv != null && mHsv!!.isDefault
    }

    /**
     * Returns a new instance with the same scalars and vignette. It also carries the three mark
     * fields from BaseInfo and runs each colour config through its own copy(); a null config stays
     * null.
     */
    fun onCopy(): ToningInfo {
        val copyInfo = ToningInfo(
            brightnessValue,
            contrastValue,
            saturationValue,
            sharpenValue,
            temperatureValue,
            tintValue,
            hightlightValue,
            shadowValue,
            graininessValue,
            lightSensationValue,
            fadeValue,
            vignetteId,
            vignetteValue,
            exposureValue
        )
        copyInfo.markName = this.markName
        copyInfo.markCover = this.markCover
        copyInfo.markCoverId = this.markCoverId
        copyInfo.mHsv = mHsv?.copy()
        copyInfo.mHsl = mHsl?.copy()
        copyInfo.mRgb = mRgb?.copy()
        return copyInfo
    }

    /**
     * Drafts and templates share one JSON shape, so readTemplateJson reads either.
     */
    override fun toDraftJson(): JSONObject? {
        return toTemplateJson()
    }

    /**
     * Nothing is moved, and it always reports success.
     */
    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        return true
    }

    /**
     * Writes each non-null channel of mRgb as an array of [x, y] pairs under that channel's key;
     * for example, two bright points (0,0) and (1,1) give rgb_yellow holding two pairs, x then y.
     * Null channels are left out. A JSONException is printed and the partial object returned, so
     * the caller always gets an object.
     */
    private fun rgbToJson(): JSONObject {
        val json = JSONObject()
        try {
            if (mRgb != null) {
                // brightPoints go under KEY_RGB_YELLOW, and readTemplateJson reads that key back
                // into setBrightPoints, so the two must change together.
                val bright = mRgb!!.brightPoints
                if (bright != null) {
                    val brightPoints = JSONArray()
                    for (point in bright) {
                        val pointJson = JSONArray()
                        pointJson.put(point.x)
                        pointJson.put(point.y)
                        brightPoints.put(pointJson)
                    }
                    json.put(KEY_RGB_YELLOW, brightPoints)
                }
            }

            if (mRgb != null) {
                val red = mRgb!!.redPoints
                if (red != null) {
                    val redPoints = JSONArray()
                    for (point in red) {
                        val pointJson = JSONArray()
                        pointJson.put(point.x)
                        pointJson.put(point.y)
                        redPoints.put(pointJson)
                    }
                    json.put(KEY_RGB_RED, redPoints)
                }
            }

            if (mRgb != null) {
                val green = mRgb!!.greenPoints
                if (green != null) {
                    val greenPoints = JSONArray()
                    for (point in green) {
                        val pointJson = JSONArray()
                        pointJson.put(point.x)
                        pointJson.put(point.y)
                        greenPoints.put(pointJson)
                    }
                    json.put(KEY_RGB_GREEN, greenPoints)
                }
            }

            if (mRgb != null) {
                val blue = mRgb!!.bluePoints
                if (blue != null) {
                    val bluePoints = JSONArray()
                    for (point in blue) {
                        val pointJson = JSONArray()
                        pointJson.put(point.x)
                        pointJson.put(point.y)
                        bluePoints.put(pointJson)
                    }
                    json.put(KEY_RGB_BLUE, bluePoints)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * Writes each non-null hue of mHsl as a three-item array: left, top, right. readTemplateJson
     * passes the items back in that order as the three arguments of the matching setter, and skips
     * arrays shorter than three. Null hues are left out, and a JSONException is printed with the
     * partial object returned.
     */
    private fun hslToJson(): JSONObject {
        val json = JSONObject()
        if (mHsl != null) {
            try {
                val red = mHsl!!.red
                if (red != null) {
                    val redArray = JSONArray()
                    redArray.put(red.left)
                    redArray.put(red.top)
                    redArray.put(red.right)
                    json.put(KEY_HSL_RED, redArray)
                }

                val orange = mHsl!!.orange
                if (orange != null) {
                    val orangeArray = JSONArray()
                    orangeArray.put(orange.left)
                    orangeArray.put(orange.top)
                    orangeArray.put(orange.right)
                    json.put(KEY_HSL_ORANGE, orangeArray)
                }

                val yellow = mHsl!!.yellow
                if (yellow != null) {
                    val yellowArray = JSONArray()
                    yellowArray.put(yellow.left)
                    yellowArray.put(yellow.top)
                    yellowArray.put(yellow.right)
                    json.put(KEY_HSL_YELLOW, yellowArray)
                }

                val green = mHsl!!.green
                if (green != null) {
                    val greenArray = JSONArray()
                    greenArray.put(green.left)
                    greenArray.put(green.top)
                    greenArray.put(green.right)
                    json.put(KEY_HSL_GREEN, greenArray)
                }

                val blue = mHsl!!.blue
                if (blue != null) {
                    val blueArray = JSONArray()
                    blueArray.put(blue.left)
                    blueArray.put(blue.top)
                    blueArray.put(blue.right)
                    json.put(KEY_HSL_BLUE, blueArray)
                }

                val purple = mHsl!!.purple
                if (purple != null) {
                    val purpleArray = JSONArray()
                    purpleArray.put(purple.left)
                    purpleArray.put(purple.top)
                    purpleArray.put(purple.right)
                    json.put(KEY_HSL_PURPLE, purpleArray)
                }

                val magenta = mHsl!!.magenta
                if (magenta != null) {
                    val magentaArray = JSONArray()
                    magentaArray.put(magenta.left)
                    magentaArray.put(magenta.top)
                    magentaArray.put(magenta.right)
                    json.put(KEY_HSL_MAGENTA, magentaArray)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return json
    }

    /**
     * Writes both modes and both values flat inside one object. Unlike the other two writers, it
     * has no null sub-fields to skip.
     */
    private fun hsvToJson(): JSONObject {
        val json = JSONObject()
        if (mHsv != null) {
            try {
                json.put(KEY_LIGHT_MODE, mHsv!!.lightMode)
                json.put(KEY_LIGHT_VALUE, mHsv!!.lightValue)
                json.put(KEY_SHADOW_MODE, mHsv!!.shadowMode)
                json.put(KEY_SHADOW_VALUE, mHsv!!.shadowValue)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return json
    }

    /**
     * These key strings are the stored JSON format. Renaming one means saved templates and drafts
     * lose that value on read.
     */
    companion object {
        private const val KEY_FILTER_VIGNETTE = "vignette"
        private const val KEY_FILTER_SHARPNESS = "sharpness"
        private const val KEY_FILTER_SATURATION = "saturation"
        private const val KEY_FILTER_CONTRAST = "contrast"
        private const val KEY_FILTER_BRIGHTNESS = "brightness"

        /**
         * Temperature is stored under whiteBalance, so the key and the field name differ.
         */
        private const val KEY_FILTER_TEMPERATURE = "whiteBalance"
        private const val KEY_FILTER_TINT = "tint"

        private const val KEY_FILTER_HIGHLIGHT = "highlight"
        private const val KEY_FILTER_SHADOW = "shadows"

        private const val KEY_FILTER_GRAININESS = "graininess"
        private const val KEY_FILTER_LIGHT_SENSATION = "lightSensation"
        private const val KEY_FILTER_FADE = "fade"
        private const val KEY_FILTER_EXPOSURE = "exposure"

        private const val KEY_FILTER_RGB = "rgb"
        /**
         * Holds the brightPoints curve.
         */
        private const val KEY_RGB_YELLOW = "rgb_yellow"
        private const val KEY_RGB_RED = "rgb_red"
        private const val KEY_RGB_GREEN = "rgb_green"
        private const val KEY_RGB_BLUE = "rgb_blue"

        private const val KEY_FILTER_HSL = "hsl"
        private const val KEY_HSL_RED = "hsl_red"
        private const val KEY_HSL_ORANGE = "hsl_orange"
        private const val KEY_HSL_YELLOW = "hsl_yellow"
        private const val KEY_HSL_GREEN = "hsl_green"
        private const val KEY_HSL_BLUE = "hsl_blue"
        private const val KEY_HSL_PURPLE = "hsl_purple"
        private const val KEY_HSL_MAGENTA = "hsl_magenta"

        /**
         * Key for the mHsv object.
         */
        private const val KEY_FILTER_HS = "highLight_shadow"
        private const val KEY_LIGHT_MODE = "light_mode"
        private const val KEY_LIGHT_VALUE = "light_value"
        private const val KEY_SHADOW_MODE = "shadow_mode"
        private const val KEY_SHADOW_VALUE = "shadow_value"


        /**
         * Rebuilds an instance from toTemplateJson output. optDouble turns a missing scalar key
         * into NaN, not 0, and toTemplateJson writes that NaN back as 0. A colour section is read
         * only when its key holds a JSON object, so an absent section leaves that field null.
         */
        @JvmStatic
        fun readTemplateJson(jo: JSONObject): ToningInfo {
            // This value decides vignetteId: 0.4 gives 65553 and 0.0 gives -1. A missing key gives
            // NaN, and abs(NaN) == 0f is false, so the id becomes 65553 with a NaN strength.
            val vignetteValue = jo.optDouble(KEY_FILTER_VIGNETTE).toFloat()
            val filterInfo = ToningInfo(
                jo.optDouble(KEY_FILTER_BRIGHTNESS).toFloat(),
                jo.optDouble(KEY_FILTER_CONTRAST).toFloat(),
                jo.optDouble(KEY_FILTER_SATURATION).toFloat(),
                jo.optDouble(KEY_FILTER_SHARPNESS).toFloat(),
                jo.optDouble(KEY_FILTER_TEMPERATURE).toFloat(),
                jo.optDouble(KEY_FILTER_TINT).toFloat(),
                jo.optDouble(KEY_FILTER_HIGHLIGHT).toFloat(),
                jo.optDouble(KEY_FILTER_SHADOW).toFloat(),
                jo.optDouble(KEY_FILTER_GRAININESS).toFloat(),
                jo.optDouble(KEY_FILTER_LIGHT_SENSATION).toFloat(),
                jo.optDouble(KEY_FILTER_FADE).toFloat(),
                // a zero vignette means no vignette filter
                if (abs(vignetteValue) == 0f) -1 else 65553,
                vignetteValue,
                jo.optDouble(KEY_FILTER_EXPOSURE).toFloat()
            )
            // Every entry in a curve array must itself be an array. Its first two items become x
            // and y, and a missing coordinate reads as NaN. A channel whose key is absent or not
            // an array is left unset on the new RGB.
            val rgbJson = jo.optJSONObject(KEY_FILTER_RGB)
            if (rgbJson != null) {
                val rgb = VisualFilterConfig.RGB()
                if (rgbJson.has(KEY_RGB_YELLOW)) {
                    val curve = rgbJson.optJSONArray(KEY_RGB_YELLOW)
                    if (curve != null) {
                        val points = ArrayList<PointF>()
                        val count = curve.length()
                        for (i in 0 until count) {
                            val point = curve.optJSONArray(i)
                            val pointF = PointF()
                            pointF.set(
                                point.optDouble(0).toFloat(),
                                point.optDouble(1).toFloat()
                            )
                            points.add(pointF)
                        }
                        rgb.setBrightPoints(points.toTypedArray())
                    }
                }
                if (rgbJson.has(KEY_RGB_RED)) {
                    val curve = rgbJson.optJSONArray(KEY_RGB_RED)
                    if (curve != null) {
                        val points = ArrayList<PointF>()
                        val count = curve.length()
                        for (i in 0 until count) {
                            val point = curve.optJSONArray(i)
                            val pointF = PointF()
                            pointF.set(
                                point.optDouble(0).toFloat(),
                                point.optDouble(1).toFloat()
                            )
                            points.add(pointF)
                        }
                        rgb.setRedPoints(points.toTypedArray())
                    }
                }
                if (rgbJson.has(KEY_RGB_GREEN)) {
                    val curve = rgbJson.optJSONArray(KEY_RGB_GREEN)
                    if (curve != null) {
                        val points = ArrayList<PointF>()
                        val count = curve.length()
                        for (i in 0 until count) {
                            val point = curve.optJSONArray(i)
                            val pointF = PointF()
                            pointF.set(
                                point.optDouble(0).toFloat(),
                                point.optDouble(1).toFloat()
                            )
                            points.add(pointF)
                        }
                        rgb.setGreenPoints(points.toTypedArray())
                    }
                }
                if (rgbJson.has(KEY_RGB_BLUE)) {
                    val points = ArrayList<PointF>()
                    val curve = rgbJson.optJSONArray(KEY_RGB_BLUE)
                    if (curve != null) {
                        val count = curve.length()
                        for (i in 0 until count) {
                            val point = curve.optJSONArray(i)
                            val pointF = PointF()
                            pointF.set(
                                point.optDouble(0).toFloat(),
                                point.optDouble(1).toFloat()
                            )
                            points.add(pointF)
                        }
                        rgb.setBluePoints(points.toTypedArray())
                    }
                }

                // Assigned even when every channel was skipped, so an empty rgb object still gives
                // a non-null mRgb, which getEffectList then adds.
                filterInfo.mRgb = rgb
            }

            // Each hue needs an array of at least three numbers; a shorter or non-array value
            // leaves that hue unset. Items go to the setter in stored order, matching the left,
            // top, right order that hslToJson writes.
            val hslJson = jo.optJSONObject(KEY_FILTER_HSL)
            if (hslJson != null) {
                val hsl = VisualFilterConfig.Hsl()
                if (hslJson.has(KEY_HSL_RED)) {
                    val hslArray = hslJson.optJSONArray(KEY_HSL_RED)
                    if (hslArray != null && hslArray.length() >= 3) {
                        hsl.setRed(
                            hslArray.optDouble(0).toFloat(),
                            hslArray.optDouble(1).toFloat(),
                            hslArray.optDouble(2).toFloat()
                        )
                    }
                }

                if (hslJson.has(KEY_HSL_ORANGE)) {
                    val hslArray = hslJson.optJSONArray(KEY_HSL_ORANGE)
                    if (hslArray != null && hslArray.length() >= 3) {
                        hsl.setOrange(
                            hslArray.optDouble(0).toFloat(),
                            hslArray.optDouble(1).toFloat(),
                            hslArray.optDouble(2).toFloat()
                        )
                    }
                }

                if (hslJson.has(KEY_HSL_YELLOW)) {
                    val hslArray = hslJson.optJSONArray(KEY_HSL_YELLOW)
                    if (hslArray != null && hslArray.length() >= 3) {
                        hsl.setYellow(
                            hslArray.optDouble(0).toFloat(),
                            hslArray.optDouble(1).toFloat(),
                            hslArray.optDouble(2).toFloat()
                        )
                    }
                }

                if (hslJson.has(KEY_HSL_GREEN)) {
                    val hslArray = hslJson.optJSONArray(KEY_HSL_GREEN)
                    if (hslArray != null && hslArray.length() >= 3) {
                        hsl.setGreen(
                            hslArray.optDouble(0).toFloat(),
                            hslArray.optDouble(1).toFloat(),
                            hslArray.optDouble(2).toFloat()
                        )
                    }
                }

                if (hslJson.has(KEY_HSL_BLUE)) {
                    val hslArray = hslJson.optJSONArray(KEY_HSL_BLUE)
                    if (hslArray != null && hslArray.length() >= 3) {
                        hsl.setBlue(
                            hslArray.optDouble(0).toFloat(),
                            hslArray.optDouble(1).toFloat(),
                            hslArray.optDouble(2).toFloat()
                        )
                    }
                }

                if (hslJson.has(KEY_HSL_PURPLE)) {
                    val hslArray = hslJson.optJSONArray(KEY_HSL_PURPLE)
                    if (hslArray != null && hslArray.length() >= 3) {
                        hsl.setPurple(
                            hslArray.optDouble(0).toFloat(),
                            hslArray.optDouble(1).toFloat(),
                            hslArray.optDouble(2).toFloat()
                        )
                    }
                }

                if (hslJson.has(KEY_HSL_MAGENTA)) {
                    val hslArray = hslJson.optJSONArray(KEY_HSL_MAGENTA)
                    if (hslArray != null && hslArray.length() >= 3) {
                        hsl.setMagenta(
                            hslArray.optDouble(0).toFloat(),
                            hslArray.optDouble(1).toFloat(),
                            hslArray.optDouble(2).toFloat()
                        )
                    }
                }

                // As with mRgb, this is set even when no hue was read.
                filterInfo.mHsl = hsl
            }

            // When a key is missing, optInt gives 0 for a mode and optDouble gives NaN for a
            // value.
            val hsJson = jo.optJSONObject(KEY_FILTER_HS)
            if (hsJson != null) {
                val hsv = VisualFilterConfig.HighLightShadow()
                hsv.setLightMode(hsJson.optInt(KEY_LIGHT_MODE))
                hsv.setLightValue(hsJson.optDouble(KEY_LIGHT_VALUE).toFloat())

                hsv.setShadowMode(hsJson.optInt(KEY_SHADOW_MODE))
                hsv.setShadowValue(hsJson.optDouble(KEY_SHADOW_VALUE).toFloat())

                filterInfo.mHsv = hsv
            }

            return filterInfo
        }
    }
}

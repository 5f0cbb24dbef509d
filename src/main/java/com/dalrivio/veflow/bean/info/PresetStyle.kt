/*
 * Describes a preset text style: the zip and cover paths, the unzip folder derived from the zip,
 * and the style values read from that folder's config.json. parsingConfig must be called to fill
 * the values; until then they keep their defaults, with alpha at 1 and everything else 0 or false.
 * parsingConfig finds the file through getConfigPath and turns each four-number colour array into
 * an ARGB int through rgb2Color.
 */
package com.dalrivio.veflow.bean.info

import android.graphics.Color
import com.dalrivio.veflow.utils.FlowPathUtils
import com.alvaza.base.lib.utils.FileUtils
import org.json.JSONObject
import java.io.File
import org.json.JSONException

/**
 * A preset text style: a zip (file) of a config.json, unzipped to localPath, and its cover.
 */
class PresetStyle(val id: String, zipPath: String, coverPath: String) {
    val file: String = zipPath
    /**
     * file is fixed and localPath is derived from it once, so the unzip folder never changes; only
     * cover can be replaced.
     */
    var cover: String = coverPath

    /**
     * Colour fields hold ARGB ints; 0 means fully transparent black.
     */
    var textColor = 0

    var isStroke = false
    var strokeColor = 0
    var strokeValue = 0f

    var isShadow = false
    var shadowColor = 0
    var shadowDistance = 0f
    var shadowRadius = 0f
    var shadowAngle = 0f

    var label = 0
    var isBold = false

    var isItalic = false

    var lineSpacing = 0f

    var wordKerning = 0f

    var isUnderline = false

    /**
     * Worked out once at construction; when it is null, parsingConfig has nothing to read.
     */
    val localPath: String? = FlowPathUtils.getSubtitlePath(file)

    var alpha: Float = 1f

    /**
     * Does nothing when localPath or config.json is missing, or when ver is below 1; fields then
     * keep their current values. Only JSONException is caught.
     */
    fun parsingConfig() {
        localPath?.let { localPath ->
            getConfigPath(localPath)?.let { config ->
                try {
                    val text = FileUtils.readTxtFile(FlowPathUtils.getFilePath(config))
                    val json = JSONObject(text)
                    if (json.optInt("ver", 0) >= 1) {
                        val textColor = json.optJSONArray("textColor")
                        // An array with fewer than four numbers leaves textColor as it was, while
                        // label below falls back to 0.
                        if (textColor != null && textColor.length() > 3) {
                            this.textColor = rgb2Color(
                                intArrayOf(
                                    textColor.optInt(0),
                                    textColor.optInt(1),
                                    textColor.optInt(2),
                                    textColor.optInt(3)
                                )
                            )
                        }

                        // isStroke is always rewritten, but the stroke colour and width are read
                        // only while it is 1. A style without a stroke therefore keeps any earlier
                        // stroke values.
                        isStroke = json.optInt("isStroke") == 1
                        if (isStroke) {
                            val strokeColor = json.optJSONArray("strokeColor")
                            if (strokeColor != null && strokeColor.length() > 3) {
                                this.strokeColor = rgb2Color(
                                    intArrayOf(
                                        strokeColor.optInt(0),
                                        strokeColor.optInt(1),
                                        strokeColor.optInt(2),
                                        strokeColor.optInt(3)
                                    )
                                )
                            }
                            strokeValue = json.optDouble("strokeValue").toFloat()
                        }

                        isShadow = json.optInt("isShadow") == 1
                        if (isShadow) {
                            val shadowColor = json.optJSONArray("shadowColor")
                            if (shadowColor != null && shadowColor.length() > 3) {
                                this.shadowColor = rgb2Color(
                                    intArrayOf(
                                        shadowColor.optInt(0),
                                        shadowColor.optInt(1),
                                        shadowColor.optInt(2),
                                        shadowColor.optInt(3)
                                    )
                                )
                            }
                            shadowDistance = json.optDouble("shadowDistance").toFloat()
                            shadowRadius = json.optDouble("shadowRadius").toFloat()
                            shadowAngle = json.optDouble("shadowAngle").toFloat()

                            // optDouble gives NaN for a missing or non-numeric key; these lines
                            // turn that into 0.
                            if (shadowDistance.isNaN()) shadowDistance = 0f
                            if (shadowRadius.isNaN()) shadowRadius = 0f
                            if (shadowAngle.isNaN()) shadowAngle = 0f

                        }

                        val label = json.optJSONArray("label")
                        // A missing or short array resets label to 0, so an earlier label never
                        // survives a new parse.
                        this.label = if (label != null && label.length() > 3) {
                            rgb2Color(
                                intArrayOf(
                                    label.optInt(0),
                                    label.optInt(1),
                                    label.optInt(2),
                                    label.optInt(3)
                                )
                            )
                        } else {
                            0
                        }
                        // The has() checks keep the current alpha, lineSpacing and wordKerning
                        // when a key is absent. The three flags are rewritten every time and
                        // become false when absent, since optInt then gives 0.
                        if (json.has("alpha")) alpha = json.optDouble("alpha").toFloat()
                        isBold = json.optInt("isBold") == 1
                        isItalic = json.optInt("isItalic") == 1
                        isUnderline = json.optInt("isUnderline") == 1
                        if (json.has("lineSpacing")) lineSpacing =
                            json.optDouble("lineSpacing").toFloat()
                        if (json.has("wordKerning")) wordKerning =
                            json.optDouble("wordKerning").toFloat()
                    }
                } catch (e: JSONException) {
                    // Fields set before the failure keep their new values; the remaining fields
                    // keep their old ones.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Looks for config.json directly in filePath first, then in each immediate subdirectory,
     * returning the first found. The order of listFiles is unspecified. Returns null if nothing is
     * found or filePath is not a directory.
     */
    private fun getConfigPath(filePath: String): String? {
        val file = FlowPathUtils.getFilePath(filePath, "config.json")
        if (FileUtils.isExist(file)) {
            return file
        }
        // listFiles gives null when filePath is not a readable directory, and the method then
        // returns null.
        val files = File(filePath).listFiles()
        if (files != null) {
            files.forEach {
                if (it.isDirectory) {
                    val file1 = FlowPathUtils.getFilePath(File(it, "config.json"))
                    if (FileUtils.isExist(file1)) {
                        return file1
                    }
                }
            }
        }
        return null
    }

    /**
     * Color.argb takes alpha first, so index 3 leads. For example, [255, 0, 0, 128] gives
     * half-transparent red. Fewer than four entries give 0.
     */
    private fun rgb2Color(colors: IntArray?): Int {
        return if (colors != null && colors.size >= 4) {
            Color.argb(colors[3], colors[0], colors[1], colors[2])
        } else {
            0
        }
    }
}

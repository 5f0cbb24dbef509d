/*
 * Loads a style from a config.json in its asset folder and keeps it as ready-to-draw data: frame
 * image paths with millisecond times, visible time windows, a placement rectangle relative to the
 * preview, and text and stretch areas as fractions of the style size, plus colors, font and filter
 * settings. parsingConfig fills the fields in one pass, and initApng and fixFrameDuration run
 * inside it, relying on name, timeArrays and the sorted frames it has already set. setStyle and
 * onCopy duplicate a parsed style, copying frames, rectangles and video info while sharing the
 * time window objects.
 */
package com.lannovo.puzzle.bean.info

import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import com.lannovo.puzzle.bean.NetworkData
import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.helper.apng.ApngInfo
import com.lannovo.puzzle.manager.ValueManager
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.alvaza.apng.animation.apng.decode.APNGParser
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.base.net.JSONObjectEx
import com.alvaza.utils.MiscUtils
import java.io.File
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class StyleInfo {
    /**
     * Read from the config's "type" key, defaulting to 2; only the value 0 makes parsingConfig
     * read the text settings.
     */
    var type = 0

    /**
     * Read from the config and also used as the base name of the frame images, the APNG file and
     * the filter image.
     */
    var name: String

    /**
     * Folder that holds config.json; it is set as soon as that folder is found and reset to empty
     * when the JSON fails to parse.
     */
    var localPath: String = ""

    /**
     * 是否是apng类型
     */
    private var isApng: Boolean = false

    /**
     * 帧持续时间
     */
    private var frameDuration: Int = 100

    /**
     * After parsing, frames are in ascending time order; time is in milliseconds and pic is an
     * image file path.
     */
    val frameArray: MutableList<FrameDataInfo> = ArrayList()

    /**
     * Style size in the config's own pixel units; the text and stretch rectangles are divided by
     * it.
     */
    var width: Float = 0.0f

    var height: Float = 0.0f

    var vertical: Boolean = false

    /**
     * 字体前缀
     */
    var textFont: String? = null

    /**
     * Set from stretchability; when true, the text padding is read as insets from each edge.
     */
    var lashen: Boolean = false

    /**
     * 文字单行显示
     */
    var singleLine: Boolean = false

    /**
     * Placement as fractions of ValueManager.previewWidth and previewHeight; a side longer than
     * the whole preview is shrunk about the center.
     */
    var showRectF: RectF

    // 文字区域
    val textRectF = RectF()

    // 拉伸区域
    val ninePitch = RectF(0f, 0f, 1f, 1f)

    var strokeColor: Int = 0

    var strokeWidth: Int = 0

    var textContent: String

    /**
     * Opaque white in ARGB until the config supplies an RGB textColor.
     */
    var textColor: Int = -0x1

    /**
     * 总持续时间
     */
    var duration: Int = 0

    /**
     * Time windows in milliseconds; once parsing reaches them, at least one entry is always
     * present.
     */
    val timeArrays: MutableList<TimeArrayInfo> = ArrayList()

    /**
     * 视频时返回
     */
    var styleVideoInfo: StyleVideoInfo? = null

    /**
     * LUT滤镜
     */
    var filter: String? = null

    /**
     * LUT滤镜渐变图
     */
    var filterPng: String? = null

    //混合模式
    var blendMode: String? = null

    val sort: Sort?

    val networkData: NetworkData?

    constructor(sort: Sort?, networkData: NetworkData?) {
        showRectF = RectF()
        name = ""
        textContent = ""
        this.sort = sort
        this.networkData = networkData
    }

    /**
     * Does nothing when path is null or no folder containing config.json is found.
     */
    fun parsingConfig(path: String?) {
        if (path == null) return
        val configParentPath = PuzzlePathUtils.getConfigParentPath(path, "config.json")
        if (configParentPath == null) return
        this.localPath = configParentPath
        val configPath = PuzzlePathUtils.getFilePath(configParentPath, "config.json")
        val string: String = FileUtils.readTxtFile(configPath)
        try {
            val jsonObject: JSONObjectEx = JSONObjectEx(string)
            // Video info is built before the version check, so even a config with ver below 1 gets
            // it.
            if (jsonObject.has("asset_type")) {
                styleVideoInfo = StyleVideoInfo()
                styleVideoInfo?.parsingConfig(configParentPath)
            }
            val ver: Int = jsonObject.optInt("ver", 0)
            // Configs with ver below 1 stop here, keeping localPath and any video info but leaving
            // the other fields unchanged.
            if (ver < 1) return
            blendMode = jsonObject.optString("blendMode")
            name = jsonObject.optString("name")
            // Converts seconds to milliseconds; a missing duration gives 1000.
            duration = (jsonObject.optDouble("duration", 1.0) * 1000).toInt()

            width = jsonObject.optDouble("width").toFloat()
            height = jsonObject.optDouble("height").toFloat()
            vertical = jsonObject.optInt("vertical", 0) == 1
            if (jsonObject.has("stretchability")) {
                // 是否拉伸
                lashen = jsonObject.optInt("stretchability") == 1
                if (jsonObject.has("singleLine")) {
                    // 文字单行显示
                    singleLine = jsonObject.optInt("singleLine") == 1
                }
                val jsonArray: JSONArray? = jsonObject.optJSONArray("borderPadding")
                val padding = Rect()
                // The bracket assignment calls Rect.set(left, top, right, bottom); an array of any
                // length other than 4 leaves all four insets at zero.
                if (jsonArray != null && jsonArray.length() == 4) {
                    padding[jsonArray.optInt(0), jsonArray.optInt(1), jsonArray.optInt(2)] =
                        jsonArray.optInt(3)
                }

                // Zero insets are raised to 1, so the stretch area always sits strictly inside the
                // image.
                if (padding.left == 0) padding.left = 1
                if (padding.top == 0) padding.top = 1
                if (padding.right == 0) padding.right = 1
                if (padding.bottom == 0) padding.bottom = 1

                val left = padding.left + 0f
                val right = width - padding.right
                // Turns the insets into fractions; for example width 200, height 100 and
                // borderPadding [20,10,20,10] give ninePitch (0.1, 0.1, 0.9, 0.9).
                ninePitch[left / width, padding.top / height, right / width] =
                    (height - padding.bottom) / height
            }

            type = jsonObject.optInt("type", 2)

            if (type == 0) {
                // 文字
                // 字体前缀
                textFont = jsonObject.optString("textFont", "")
                // Stroke color and width are read only when a font prefix is given; otherwise they
                // keep their current values.
                if (!TextUtils.isEmpty(textFont)) {
                    val jsonArray2: JSONArray? = jsonObject.optJSONArray("strokeColor")
                    // 描边
                    if (jsonArray2 != null && jsonArray2.length() == 3) {
                        strokeColor = Color.rgb(
                            jsonArray2.optInt(0),
                            jsonArray2.optInt(1),
                            jsonArray2.optInt(2)
                        )
                    }
                    strokeWidth = jsonObject.optInt("strokeWidth", 0)
                }
                // [左,上,右,下]padding,文字区域
                val textPadding = jsonObject.getJSONArray("textPadding")
                val textPadding0 = textPadding.optInt(0)
                val textPadding1 = textPadding.optInt(1)
                val textPadding2 = textPadding.optInt(2)
                val textPadding3 = textPadding.optInt(3)
                // In stretch mode the four values are edge insets; for example width 200 with a
                // left value of 20 gives a left edge of 0.1.
                if (lashen) {
                    textRectF.set(
                        textPadding0 / width,
                        textPadding1 / height,
                        (width - textPadding2) / width,
                        (height - textPadding3) / height
                    )
                } else {
                    // Otherwise the first two values are the text center and textWidth/textHeight
                    // the full text size; for example width 200, center x 100 and textWidth 80
                    // give a span from 0.3 to 0.7.
                    val textWidth: Float = jsonObject.getInt("textWidth") / 2f
                    val textHeight: Float = jsonObject.getInt("textHeight") / 2f
                    textRectF.set(
                        (textPadding0 - textWidth) / width,
                        (textPadding1 - textHeight) / height,
                        (textPadding0 + textWidth) / width,
                        (textPadding1 + textHeight) / height
                    )
                }
                textContent = jsonObject.optString("textContent")
                val jsonArray2: JSONArray? = jsonObject.optJSONArray("textColor")
                if (jsonArray2 != null && jsonArray2.length() == 3) {
                    textColor = Color.rgb(
                        jsonArray2.optInt(0),
                        jsonArray2.optInt(1),
                        jsonArray2.optInt(2)
                    )
                }
            }

            val centerX: Float = jsonObject.optDouble("centerX").toFloat()
            val centerY: Float = jsonObject.optDouble("centerY").toFloat()
            // centerX and centerY are already fractions of the preview, while the style size is
            // divided by the preview size; for example width 200 on a 1000-wide preview at centerX
            // 0.5 spans 0.4 to 0.6.
            val left1 = centerX - width / 2 / ValueManager.previewWidth
            val top1 = centerY - height / 2 / ValueManager.previewHeight
            showRectF[left1, top1, left1 + width / ValueManager.previewWidth] =
                top1 + height / ValueManager.previewHeight

            //动态轨迹部分
            timeArrays.clear()
            val jsonArray: JSONArray? = jsonObject.optJSONArray("timeArray")
            // Without a timeArray, a single window from 0 to 100 ms is added, so the list is never
            // left empty.
            if (jsonArray != null && jsonArray.length() > 0) {
                val size = jsonArray.length()
                for (i in 0 until size) {
                    val json: JSONObject = jsonArray.getJSONObject(i)
                    timeArrays.add(
                        TimeArrayInfo(
                            (json.optDouble("beginTime") * 1000).toInt(),
                            (json.optDouble("endTime") * 1000).toInt()
                        )
                    )
                }
            } else {
                // 补充默认动画
                timeArrays.add(TimeArrayInfo(0, 100))
            }
            // APNG styles take their frames from the animation file and replace duration; the
            // others use the numbered images listed in frameArray.
            this.isApng = jsonObject.optInt("apng", 0) == 1
            frameArray.clear()
            if (isApng) {
                initApng(name, File(configParentPath), this)
            } else {
                val array = jsonObject.optJSONArray("frameArray")

                // Frame numbers and extensions are appended straight onto this path string.
                val basePath = PuzzlePathUtils.getFilePath(
                    File(
                        configParentPath,
                        name
                    )
                )
                if (array != null && array.length() > 0) {
                    val size = array.length()
                    for (i in 0 until size) {
                        val item: JSONObject =
                            array.getJSONObject(i)
                        val frameInfo: FrameDataInfo = FrameDataInfo()
                        frameInfo.time = (item.optDouble("time") * 1000).toInt()
                        frameInfo.pic = (basePath + item.optInt("pic") + ".webp")
                        // WebP is preferred; the PNG path is used when no WebP with that number
                        // exists, without checking that the PNG exists.
                        if (!FileUtils.isExist(frameInfo.pic)) {
                            frameInfo.pic = (basePath + item.optInt("pic") + ".png")
                        }
                        frameArray.add(frameInfo)
                    }
                } else {
                    // With no frame list, the fallbacks are tried in order: number 0 as WebP, then
                    // as PNG, then the bare path as JPG and finally as PNG; the last choice is
                    // kept even if it is missing.
                    val frame: FrameDataInfo = FrameDataInfo()
                    frame.time = 0
                    frame.pic = basePath + "0.webp"
                    if (!FileUtils.isExist(frame.pic)) {
                        frame.pic = basePath + "0.png"
                    }
                    if (!FileUtils.isExist(frame.pic)) {
                        frame.pic = basePath + ".jpg"
                    }
                    if (!FileUtils.isExist(frame.pic)) {
                        frame.pic = basePath + ".png"
                    }
                    frameArray.add(frame)
                }
            }

            // Sorting must come before fixFrameDuration, which reads the gap between the first two
            // frames.
            if (frameArray.size > 1) {
                frameArray.sortWith(object :
                    Comparator<FrameDataInfo> {
                    override fun compare(
                        o1: FrameDataInfo,
                        o2: FrameDataInfo
                    ): Int {
                        return compareValues(o1.time, o2.time)
                    }
                })
            }
            fixFrameDuration()
            // A placement wider than the preview is scaled uniformly about its center to half the
            // preview width; for example width 1.6 uses scale 0.3125, and the height shrinks by
            // the same factor.
            if (showRectF.width() > 1) {
                val matrix = Matrix()
                val scale: Float = (0.5f / showRectF.width())
                matrix.postScale(
                    scale, scale,
                    showRectF.centerX(), showRectF.centerY()
                )
                matrix.mapRect(showRectF, showRectF)
            }
            // Checked after the width step, because that scaling may already have brought the
            // height within range.
            if (showRectF.height() > 1) {
                val matrix = Matrix()
                val scale: Float = (0.5f / showRectF.height())
                matrix.postScale(
                    scale, scale,
                    showRectF.centerX(), showRectF.centerY()
                )
                matrix.mapRect(showRectF, showRectF)
            }

            // filterPng points to a PNG named after the style in the config folder.
            if (jsonObject.has("filter")) {
                filter = jsonObject.optString("filter")
                filterPng = PuzzlePathUtils.getFilePath(File(configParentPath, "$name.png"))
            }
        } catch (e: JSONException) {
            // Any JSONException blanks localPath; fields assigned before the failure keep their
            // new values.
            localPath = ""
        }
    }

    /**
     * Copies the parsed style fields from info; frames, rectangles and video info become copies,
     * but timeArrays receives the same TimeArrayInfo objects. frameArray and timeArrays are
     * appended to rather than cleared, so the result is an exact copy only on a fresh instance
     * such as the one onCopy builds.
     */
    fun setStyle(info: StyleInfo) {
        type = info.type
        width = info.width
        height = info.height
        isApng = info.isApng
        frameDuration = info.frameDuration

        this.vertical = info.vertical
        this.textFont = info.textFont
        this.lashen = info.lashen
        this.duration = info.duration

        this.singleLine = info.singleLine
        this.showRectF.set(info.showRectF)
        this.textRectF.set(info.textRectF)
        this.ninePitch.set(info.ninePitch) // 拉伸区域
        this.strokeColor = info.strokeColor
        this.strokeWidth = info.strokeWidth
        this.name = info.name
        this.textContent = info.textContent
        this.textColor = info.textColor

        val size: Int = info.frameArray.size
        for (i in 0 until size) {
            val frameTemplateInfo: FrameDataInfo = info.frameArray[i]
            frameArray.add(frameTemplateInfo.onCopy())
        }
        this.timeArrays.addAll(info.timeArrays)
        filter = info.filter
        filterPng = info.filterPng
        blendMode = info.blendMode
        this.localPath = info.localPath
        styleVideoInfo = if (info.styleVideoInfo == null) {
            null
        } else {
            info.styleVideoInfo!!.onCopy()
        }
    }

    /**
     * sort and networkData are passed through the constructor because they are read-only and
     * setStyle does not copy them.
     */
    fun onCopy(): StyleInfo {
        val info: StyleInfo = StyleInfo(sort, networkData)
        info.setStyle(this)
        return info
    }

    /**
     * Stores the gap between the first two frames, so times 0 and 80 give 80 ms; with fewer than
     * two frames it falls back to 100.
     */
    private fun fixFrameDuration() {
        if (frameArray.size >= 2) {
            frameDuration = frameArray.get(1).time - frameArray.get(0).time
        } else frameDuration = 100 //  10帧
    }

    /**
     * Looks for baseName.png, then baseName.apng; when neither exists it returns without adding
     * frames or time windows.
     */
    private fun initApng(baseName: String, baseDir: File, info: StyleInfo) {
        var file = File(baseDir, "$baseName.png")
        if (!file.exists()) {
            file = File(baseDir, "$baseName.apng")
        }
        if (!file.exists()) return
        info.frameArray.clear()
        // An animated file gives one frame per APNG frame, spaced by the item duration; for
        // example 10 frames of 100 ms give times 0 to 900 and a duration of 1000.
        if (APNGParser.isAPNG(file.absolutePath)) {
            val apngInfo: ApngInfo = ApngInfo.createApng(file, baseName)
            val size = apngInfo.frameList.size
            val duration: Int = MiscUtils.s2ms(apngInfo.itemDuration)
            for (i in 0 until size) {
                val frameInfo: FrameDataInfo = FrameDataInfo()
                frameInfo.time = (i * duration)
                frameInfo.pic = apngInfo.frameList[i]
                info.frameArray.add(frameInfo)
            }
            info.duration = (duration * size)
        } else {
            // A plain image is copied to baseName0.png and used as a single frame with a duration
            // of 200 ms.
            val dstFile = File(baseDir, "${baseName}0.png")
            FileUtils.syncCopyFile(file, dstFile, null)
            val frameInfo: FrameDataInfo = FrameDataInfo()
            frameInfo.time = 0
            frameInfo.pic = PuzzlePathUtils.getFilePath(dstFile)
            info.frameArray.add(frameInfo)
            info.duration = 200
        }
        // Adds a window covering the whole duration only when no window exists yet.
        if (info.timeArrays.isEmpty()) {
            info.timeArrays.add(TimeArrayInfo(0, info.duration))
        }
    }
}

/*
 * Wraps one CaptionExtObject as an editable subtitle material. init or readTemplateJson builds its
 * labels; setBubble applies a StyleInfo's frames, nine-patch and text settings; setTtf and
 * setFlowerInfo push font and effect onto every label. The geometry methods keep showRectF and
 * originShow consistent with scale, output aspect and stored preview size. moveFile or moveDraft
 * must run before toTemplateJson or toDraftJson, because they set moveStylePath, without which
 * toTemplateJson returns null. A single CaptionBroadcastReceiver in mReceiver is attached when
 * sizing is not automatic or the fontSize flag is set, and it is always dropped before a new one
 * is made.
 */
package com.lannovo.puzzle.bean.material

import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.util.SparseArray
import com.lannovo.puzzle.bean.NetworkData
import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.info.FlowerInfo
import com.lannovo.puzzle.bean.info.StyleInfo
import com.lannovo.puzzle.bean.info.TtfMaterial
import com.lannovo.puzzle.bean.info.template.CaptionItemInfo
import com.lannovo.puzzle.bean.type.MaterialType
import com.lannovo.puzzle.helper.TemplateHelper
import com.lannovo.puzzle.manager.MaterialManager
import com.lannovo.puzzle.manager.ValueManager
import com.lannovo.puzzle.receiver.CaptionBroadcastReceiver
import com.lannovo.puzzle.utils.DataUtils
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.lannovo.puzzle.utils.PuzzleUtils
import com.alvaza.VirtualVideo
import com.alvaza.VirtualVideoView
import com.alvaza.models.Pip
import com.alvaza.models.caption.CaptionExtObject
import com.alvaza.models.caption.CaptionItem
import com.alvaza.models.caption.FrameInfo
import com.alvaza.models.caption.TimeArray
import com.dalrivio.common.utils.fileExists
import com.dalrivio.common.utils.fileNotExists
import com.dalrivio.common.utils.TemplateUtils
import java.io.File
import kotlin.math.abs
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SubtitleMaterial : BaseMaterial() {

    var styleInfo: StyleInfo? = null

    @Transient
    private var moveStylePath: String? = null
    var ttfInfo: TtfMaterial? = null

    /**
     * At most one receiver is held; every replacement goes through unRegisteredCaption first, so
     * the old one is detached before the new one is stored.
     */
    @Transient
    private var mReceiver: CaptionBroadcastReceiver? = null
    var captionExtObject: CaptionExtObject = CaptionExtObject()

    //预览容器的大小
    var previewWidth = 0
    /**
     * Non-zero only after readTemplateJson stores a saved preview size; correctScale consumes it
     * once and resets both values to 0.
     */
    var previewHeight = 0

    var flower: FlowerInfo? = null


    /**
     * True for the two plain text styles or when the caption is not auto-sized, set both in
     * setBubble and readTemplateJson.
     */
    var mHideDashed = false

    //算法修改文字大小
    var fontSize = false

    /**
     * Order matters: the video must be attached before labels are added, and the label must exist
     * before setBubble, which reads captionItem and the 1.5 scale set here.
     */
    fun init(virtualVideo: VirtualVideo, virtualVideoView: VirtualVideoView, hint: String) {
        captionExtObject.setVirtualVideo(virtualVideo, virtualVideoView)
        val item = CaptionItem()
        //默认文本大小
        item.fontSize = 20f
        //默认文本颜色
        item.textColor = Color.WHITE
        //提示文本
        item.setHintContent(hint)
        captionExtObject.addLabel(item)

        //默认位置
        captionExtObject.setOriginalRectF(null, RectF(0.4f, 0.45f, 0.6f, 0.55f))
        // setBubble's cutover branch scales the new bubble by this value, so the default bubble
        // comes out 1.5 times its style size.
        captionExtObject.setScale(1.5f)

        //默认气泡
        setBubble(MaterialManager.getDefaultStyle())
        captionExtObject.refreshMeasuring()
        markName = hint
    }


    /**
     * With cutover true the bubble replaces the style in place, keeping the caption's current
     * centre and scale and resetting text styling from info; with false (template loading) only
     * frames, vertical flag, rects and nine-patch are applied, so saved text settings survive.
     */
    fun setBubble(info: StyleInfo, cutover: Boolean = true) {
        this.styleInfo = info

        // Copied before any change so the new bubble can be re-centred on where the old one was
        // shown.
        val oldShow = RectF(captionExtObject.showRectF)
        val item = captionExtObject.captionItem

        captionExtObject.removeListLiteObject()

        // Frames are keyed by their time, so two frames with the same time keep only the last one.
        val mFrameArray = SparseArray<FrameInfo>()
        for (frameInfo in info.frameArray) {
            val frame = FrameInfo(frameInfo.time, frameInfo.pic)
            mFrameArray.put(frameInfo.time, frame)
        }

        val mTimeArray = ArrayList<TimeArray>()
        for (timeArrayInfo in info.timeArrays) {
            val timeArray = TimeArray(timeArrayInfo.begin, timeArrayInfo.end)
            mTimeArray.add(timeArray)
        }
        captionExtObject.setFrameArray(mFrameArray, mTimeArray)
        //有帧动画时自动大小
        captionExtObject.setAutoSize(mFrameArray.size() > 0)

        val newShow = RectF(info.showRectF)
        if (cutover) {
            val temp = RectF()
            var mDestMatrix = Matrix()
            //动态气泡，初始flat 不同 需要通过计算统一
            mDestMatrix.postScale(1f, 1f, temp.centerX(), temp.centerY())
            // With a 1× scale, temp becomes newShow's bounds unchanged; it is kept as the unscaled
            // original rect.
            mDestMatrix.mapRect(temp, newShow)

            val scale = captionExtObject.scale
            newShow.set(temp)
            mDestMatrix.reset()
            mDestMatrix.postScale(scale, scale, newShow.centerX(), newShow.centerY())
            mDestMatrix.postTranslate(
                oldShow.centerX() - newShow.centerX(),
                oldShow.centerY() - newShow.centerY()
            )
            // Scales around its own centre, then moves the centre onto the old one; e.g. newShow
            // (0.2,0.2,0.4,0.3), scale 1.5, old centre (0.5,0.5) gives (0.35,0.425,0.65,0.575).
            mDestMatrix.mapRect(newShow, newShow)

            captionExtObject.setOriginalRectF(temp, newShow)

            this.mHideDashed =
                "text_sample" == info.name || "text_vertical" == info.name || !captionExtObject.isAutoSize
            item.setShowRect(info.textRectF)
            item.setHintContent(info.textContent)
            if (info.lashen) {
                //字体大小
                item.fontSize = 20f
                captionExtObject.setAutoSize(false)
                // ninePitch is in fractions of the style image; e.g. (0.1,0.2,0.9,0.8) on a
                // 200×100 image gives the pixel rect (20,20,180,80).
                val rectF = RectF(
                    info.ninePitch.left * info.width,
                    info.ninePitch.top * info.height,
                    info.ninePitch.right * info.width,
                    info.ninePitch.bottom * info.height
                )
                captionExtObject.setNinePatch(
                    rectF, info.textRectF, info.width, info.height
                )
            } else {
                // Non-stretch styles get font size 0 and no nine-patch, leaving text size to the
                // auto-size path.
                item.setFontSize(0f)
                captionExtObject.setNinePatch(null, null, 0f, 0f)
            }
            //当前对齐方式
            item.setAlignment(1, 1)
            //是否垂直绘制
            item.setVertical(if (info.vertical) 1 else 0)

            //起始颜色
            item.setTextColor(info.textColor)
            item.setFontFile(info.textFont)
            item.setOutline(true)
            item.setOutlineColor(info.strokeColor)
            item.setOutlineWidth(info.strokeWidth.toFloat())
            captionExtObject.setKeyAnimate(null)
        } else {
            //是否垂直绘制
            item.setVertical(if (info.vertical) 1 else 0)
            // Unlike the cutover branch, the style's own rect becomes the original with no
            // re-centring or rescaling.
            captionExtObject.setOriginalRectF(info.showRectF, newShow)

            if (info.lashen) {
                captionExtObject.setAutoSize(false)
                val rectF = RectF(
                    info.ninePitch.left * info.width,
                    info.ninePitch.top * info.height,
                    info.ninePitch.right * info.width,
                    info.ninePitch.bottom * info.height
                )
                captionExtObject.setNinePatch(rectF, info.textRectF, info.width, info.height)
            } else {
                captionExtObject.setNinePatch(null, null, 0f, 0f)
            }
        }
    }

    /**
     * Applies to every label; a null info sets a null font file on each of them.
     */
    fun setTtf(info: TtfMaterial?) {
        this.ttfInfo = info
        captionExtObject.captionAll?.forEach {
            it.fontFile = this.ttfInfo?.localPath
        }
    }


    /**
     * A null info clears the effect on every label; otherwise the config at the flower's localPath
     * is parsed once and shared by all labels.
     */
    fun setFlowerInfo(info: FlowerInfo?) {
        this.flower = info
        val effect = if (null == info) {
            null
        } else {
            MaterialManager.parsingConfig(info.localPath)
        }
        captionExtObject.captionAll?.forEach {
            it.setEffectConfig(effect?.effect)
        }
    }


    fun setTimeline(start: Float, end: Float) {
        captionExtObject.setTimeline(start, end)
    }

    /**
     * Rebuilds the show rect as originShow scaled 1.5 about its centre, matching init's default;
     * e.g. (0.4,0.45,0.6,0.55) becomes (0.35,0.425,0.65,0.575), then centre and rotation are
     * reset.
     */
    fun onReset() {
        val rect = RectF()
        val refer = captionExtObject.originShow
        val matrix = Matrix()
        matrix.postScale(1.5f, 1.5f, refer.centerX(), refer.centerY())
        matrix.mapRect(rect, refer)
        captionExtObject.refreshShowRectF(rect, true)
        captionExtObject.setCenter(PointF(0.5f, 0.5f))
        captionExtObject.rotateCaption = 0f
    }

   /**
    * Auto-sized captions have both rects corrected from their width/height ratio times the preview
    * aspect toward asp; others delegate to fixAsp.
    */
   public fun modifyRatio(asp: Float) {
        if (captionExtObject.isAutoSize) {
            val show = RectF(captionExtObject.showRectF)
            val originShow = RectF(captionExtObject.originShow)
            // A square 0.2×0.2 rect with preview aspect 0.5625 gives 0.5625 here.
            val originalSize = originShow.width() / originShow.height() * ValueManager.getPreviewAsp()
            val correctionOrigin = PuzzleUtils.correctionRatio(
                originShow,
                originalSize,
                ValueManager.getPreviewAsp(),
                asp
            )

            val index = show.width() / show.height() * ValueManager.getPreviewAsp()
            val correctionShow = PuzzleUtils.correctionRatio(
                show,
                index,
                ValueManager.getPreviewAsp(),
                asp
            )
            captionExtObject.setOriginalRectF(correctionOrigin, correctionShow)
            captionExtObject.refreshShowRectF(correctionShow, true)
        } else {
            captionExtObject.fixAsp()
        }
    }


    /**
     * Style, font and flower are copied through their own onCopy and the caption through the
     * CaptionExtObject copy constructor; the receiver and moveStylePath are not carried over.
     */
    fun onCopy(): SubtitleMaterial {
        val material = SubtitleMaterial()
        copy(material)

        material.flower = flower?.onCopy()
        material.styleInfo = styleInfo?.onCopy()
        material.ttfInfo = ttfInfo?.onCopy()
        material.mHideDashed = mHideDashed
        material.fontSize = fontSize

        material.captionExtObject = CaptionExtObject(captionExtObject)
        material.previewWidth = previewWidth
        material.previewHeight = previewHeight
        return material
    }

    /**
     * Runs only when size is not automatic or the fontSize flag marks data saved with font size 0;
     * a null result from registered means nothing was attached, so the receiver is dropped.
     */
    fun registeredCaption() {
        //非字体大小 还有 异常数据 均会走此逻辑
        if (!captionExtObject.isAutoSize || fontSize) {
            unRegisteredCaption()
            val receiver = CaptionBroadcastReceiver()
            mReceiver = receiver
            if (captionExtObject.registered(receiver) != null) {
                mReceiver?.mSubtitleInfo = this
            } else {
                mReceiver = null
            }
        }
    }

    /**
     * Safe to call with no receiver; the field is cleared in every case.
     */
    private fun unRegisteredCaption() {
        mReceiver?.run {
            captionExtObject.unRegistered(mReceiver)
        }
        mReceiver = null
    }


    /**
     * The fontSize flag is one-shot: it is cleared before branching, so a second call takes the
     * refreshSize path.
     */
    fun refreshFontSize() {
        if (fontSize) {
            var size = captionExtObject.refreshFontSize()
            unRegisteredCaption()
            fontSize = false
            // A true result hands sizing to the receiver with auto size off; false keeps the
            // current mode and just refreshes.
            if (size) {
                captionExtObject.setAutoSize(false)
                mReceiver = CaptionBroadcastReceiver()
                mReceiver?.mSubtitleInfo = this
                captionExtObject.cutoverCaption(mReceiver)
            } else {
                captionExtObject.refresh(true, false)
            }
        } else {
            unRegisteredCaption()
            captionExtObject.refreshSize()
        }
    }


    /**
     * Runs only while a preview size from a template is pending and its aspect matches the video's
     * within 0.001; e.g. preview 540×960 and video 1080×1920 give scale 2, so a caption scale of
     * 1.5 becomes 3.
     */
    fun correctScale() {
        if (previewHeight > 0) {
            val videoAsp = ValueManager.getVideoWidth() / ValueManager.getVideoHeight().toFloat()
            val previewAsp = previewWidth / previewHeight.toFloat()
            if (abs(videoAsp - previewAsp) < 0.001f) {
                val scale = ValueManager.getVideoHeight() / previewHeight.toFloat()
                captionExtObject.correctScale(captionExtObject.scale * scale)
                // Clearing the pending size makes the correction happen once; a mismatched aspect
                // leaves it for a later call.
                previewWidth = 0
                previewHeight = 0

                registeredCaption()
                captionExtObject.measureImmediately()
            }
        }


    }

    /**
     * Locked materials can never be selected; otherwise the hit test uses the rotated show rect.
     */
    override fun clickSelected(x: Float, y: Float): Boolean {
        return if (lock) {
            false
        } else {
            DataUtils.isClickArea(x, y, captionExtObject.showRectF, captionExtObject.rotateCaption)
        }
    }

    override fun refreshShow(showRectF: RectF, angle: Float) {
        captionExtObject.rotateCaption = angle
        captionExtObject.refreshShowRectF(showRectF, true)
        captionExtObject.refresh(false, false)
    }

    override fun getMarkType(): MaterialType {
        return MaterialType.SUBTITLE
    }

    /**
     * Always a one-element list holding the caption object.
     */
    override fun getMaterialList(): List<Pip> {
        val list: MutableList<Pip> = ArrayList()
        list.add(captionExtObject)
        return list
    }

    /**
     * Falls back to the default style; returns false when the style file is missing or the move
     * fails, and moveStylePath is set only after a successful move.
     */
    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        val info = styleInfo ?: MaterialManager.getDefaultStyle()

        return if (fileExists(info.localPath)) {
            // Destination name is the hash of the style name, so styles with the same name share a
            // folder.
            val moveStylePath = "$subdirectory/${info.name.hashCode()}"
            val file = TemplateHelper.getConfigPath(info.localPath)?.run {
                File(this)
            } ?: File(info.localPath)
            if (TemplateHelper.moveFile(file, File(rootPath, moveStylePath))) {
                // A null flower or font counts as success; because of &&, the font is not moved if
                // the flower move fails.
                this.moveStylePath = moveStylePath
                (flower?.moveFile(rootPath, subdirectory) ?: true)
                        && (ttfInfo?.moveFile(rootPath, subdirectory) ?: true)
            } else {
                false
            }
        } else {
            false
        }
    }

    @Throws(JSONException::class)
    override fun toTemplateJson(): JSONObject? {
        // Without a prior successful moveFile or moveDraft there is no bubble path and no template
        // entry is written.
        val folderPath = moveStylePath ?: return null
        val json = JSONObject()
        toTemplate(json)

        json.put(KEY_SHOW, TemplateUtils.rectF2Json(captionExtObject.showRectF))
        json.put(KEY_SCALE, captionExtObject.scale)
        json.put(KEY_ANGLE, captionExtObject.rotateCaption)
        json.put(KEY_BUBBLE, folderPath)
        styleInfo?.run {
            json.put(KEY_BUBBLE_CATEGORY, sort?.id)
            json.put(KEY_BUBBLE_RESOURCE, networkData?.id)
        }

        // Preview size prefers the video size, then the caption's parent size, each only when both
        // sides exceed 1; otherwise the stored previewWidth/previewHeight, possibly 0, are
        // written.
        if (captionExtObject.parentSize.x > 1 && captionExtObject.parentSize.y > 1) {
            val size = JSONObject()
            if (ValueManager.getVideoWidth() > 1 && ValueManager.getVideoHeight() > 1) {
                size.put(KEY_PREVIEW_WIDTH, ValueManager.getVideoWidth())
                size.put(KEY_PREVIEW_HEIGHT, ValueManager.getVideoHeight())
            } else {
                size.put(KEY_PREVIEW_WIDTH, captionExtObject.parentSize.x)
                size.put(KEY_PREVIEW_HEIGHT, captionExtObject.parentSize.y)
            }
            json.put(KEY_PREVIEW, size)
        } else {
            val size = JSONObject()
            size.put(KEY_PREVIEW_WIDTH, previewWidth)
            size.put(KEY_PREVIEW_HEIGHT, previewHeight)
            json.put(KEY_PREVIEW, size)
        }

        captionExtObject.captionAll?.let {
            var array = JSONArray()
            it.forEach { item ->
                array.put(CaptionItemInfo(item, ttfInfo, flower).toTemplateJson())
            }
            json.put(KEY_WORD_ITEM, array)
        }
        return json
    }

    /**
     * Leaves the style where it is and records its local path; always returns true whatever the
     * flower and font moves do.
     */
    override fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        moveStylePath = styleInfo?.localPath
        flower?.moveDraft()
        ttfInfo?.moveDraft(rootPath, subdirectory)
        return true
    }

    /**
     * Unlike the template form it never returns null, and it also stores full sort and network
     * data, which readTemplateJson prefers over the id-only fields.
     */
    @Throws(JSONException::class)
    override fun toDraftJson(): JSONObject? {
        val json = JSONObject()
        toJson(json)

        json.put(KEY_SHOW, TemplateUtils.rectF2Json(captionExtObject.showRectF))
        json.put(KEY_SCALE, captionExtObject.scale)
        json.put(KEY_ANGLE, captionExtObject.rotateCaption)
        json.put(KEY_BUBBLE, moveStylePath)
        styleInfo?.run {
            json.put(KEY_BUBBLE_CATEGORY, sort?.id)
            json.put(KEY_BUBBLE_RESOURCE, networkData?.id)
        }
        json.put(KEY_BUBBLE_SORT_DATA, styleInfo?.sort?.toJson())
        json.put(KEY_BUBBLE_NETWORK_DATA, styleInfo?.networkData?.toJson())

        if (captionExtObject.parentSize.x > 1 && captionExtObject.parentSize.y > 1) {
            val size = JSONObject()
            if (ValueManager.getVideoWidth() > 1 && ValueManager.getVideoHeight() > 1) {
                size.put(KEY_PREVIEW_WIDTH, ValueManager.getVideoWidth())
                size.put(KEY_PREVIEW_HEIGHT, ValueManager.getVideoHeight())
            } else {
                size.put(KEY_PREVIEW_WIDTH, captionExtObject.parentSize.x)
                size.put(KEY_PREVIEW_HEIGHT, captionExtObject.parentSize.y)
            }
            json.put(KEY_PREVIEW, size)
        } else {
            val size = JSONObject()
            size.put(KEY_PREVIEW_WIDTH, previewWidth)
            size.put(KEY_PREVIEW_HEIGHT, previewHeight)
            json.put(KEY_PREVIEW, size)
        }

        captionExtObject.captionAll?.let {
            var array = JSONArray()
            it.forEach { item ->
                array.put(CaptionItemInfo(item, ttfInfo, flower).toDraftJson())
            }
            json.put(KEY_WORD_ITEM, array)
        }
        return json
    }


    companion object {
        /**
         * These keys are shared by the writers above and readTemplateJson, so renaming one breaks
         * reading of saved JSON.
         */
        private const val KEY_BUBBLE_SORT_DATA = "bubbleSortData"
        private const val KEY_BUBBLE_NETWORK_DATA = "bubbleNetworkData"


        private const val KEY_ANGLE = "angle"
        private const val KEY_SCALE = "scale"
        private const val KEY_SHOW = "showRectF"
        private const val KEY_BUBBLE = "folderPath"
        private const val KEY_BUBBLE_CATEGORY = "networkCategoryId"
        private const val KEY_BUBBLE_RESOURCE = "networkResourceId"
        private const val KEY_WORD_ITEM = "wordItem"

        private const val KEY_PREVIEW = "previewSize"
        private const val KEY_PREVIEW_WIDTH = "width"
        private const val KEY_PREVIEW_HEIGHT = "height"

        //读取模版
        @JvmStatic
        fun readTemplateJson(
            root: String,
            proportion: Float,
            json: JSONObject
        ): SubtitleMaterial? {
            // Returns null when there is no wordItem array; every other missing field is read with
            // org.json defaults.
            val textMaterial = SubtitleMaterial()
            val preSize =
                if (json.has(KEY_PREVIEW)) json.optJSONObject(KEY_PREVIEW) else null
            val pw = preSize?.optInt(KEY_PREVIEW_WIDTH) ?: 0
            val ph = preSize?.optInt(KEY_PREVIEW_HEIGHT) ?: 0
            val wordArray = json.optJSONArray(KEY_WORD_ITEM) ?: return null
            for (i in 0 until wordArray.length()) {
                val itemInfo = CaptionItemInfo.readTemplateJson(
                    root,
                    wordArray.optJSONObject(i)
                )
                textMaterial.captionExtObject.addLabel(itemInfo.item)
                // Overwritten per item, so the name ends as the last item's text.
                textMaterial.markName = itemInfo.item.textContent

                //字体
                if (null == textMaterial.ttfInfo) {
                    // The first item whose font file exists fixes ttfInfo; later items reuse it,
                    // and items before that get a null font file.
                    if (itemInfo.fontPath?.let { fileExists(it) } == true) {
                        var ttfInfo = itemInfo.ttfInfo
                        if (null == ttfInfo) {
                            ttfInfo = TtfMaterial(
                                NetworkData(
                                    File(itemInfo.fontPath!!).name
                                )
                            )
                            ttfInfo.localPath = itemInfo.fontPath
                        }
                        textMaterial.ttfInfo = ttfInfo
                    }
                }
                itemInfo.item.setFontFile(textMaterial.ttfInfo?.localPath)
                //花字
                if (null == textMaterial.flower) {
                    // Flower selection works like the font: the first existing flower file wins.
                    if (itemInfo.flowerPath?.let { fileExists(it) } == true) {
                        var flowerInfo = itemInfo.flowerInfo
                        if (null == flowerInfo) {
                            val tid =
                                itemInfo.flowerResourceId ?: ""
                            flowerInfo = FlowerInfo(
                                NetworkData(
                                    "",
                                    tid
                                )
                            )
                            flowerInfo.localPath = itemInfo.flowerPath
                        }
                        textMaterial.flower = flowerInfo
                    }
                }
                // Called on every pass, so the final pass applies the chosen flower to all labels
                // added so far.
                textMaterial.setFlowerInfo(textMaterial.flower)
            }

            //矫正的原始旋转窗口
            val rectF: RectF = TemplateUtils.json2RectF(
                json.optJSONObject(
                    KEY_SHOW
                )
            )
            //基准坐标 暂时默认缩放
            textMaterial.captionExtObject.setOriginalRectF(null, rectF)

            // optDouble yields NaN when the key is missing, and NaN fails the scale > 0 check
            // below, so the rescaling block is skipped.
            val scale = json.optDouble(KEY_SCALE).toFloat()
            textMaterial.captionExtObject.setScale(scale)
            //旋转角度
            val angle = json.optDouble(KEY_ANGLE).toFloat()
            textMaterial.captionExtObject.rotateCaption = angle

            val sort =
                Sort.readJson(json.optJSONObject(
                    KEY_BUBBLE_SORT_DATA
                ))
            val networkData =
                NetworkData.readJson(json.optJSONObject(
                    KEY_BUBBLE_NETWORK_DATA
                ))

            var stylePath: String? = PuzzlePathUtils.getFilePath(
                root, json.optString(
                    KEY_BUBBLE
                )
            )
            //分类和资源数据缺一时都用旧字段重建
            val drSort: Sort
            val drNetwork: NetworkData
            // If either full record is missing, both are rebuilt from the id-only fields.
            if (null == sort || null == networkData) {
                drSort = Sort(json.optString(KEY_BUBBLE_CATEGORY))
                drNetwork = NetworkData("", json.optString(KEY_BUBBLE_RESOURCE))
            } else {
                drSort = sort
                drNetwork = networkData
            }
            // The path is first resolved under root; if that file is absent, the raw stored string
            // is tried instead, as draft JSON holds a local path.
            if (null == stylePath || fileNotExists(stylePath)) {
                stylePath = json.optString(
                    KEY_BUBBLE
                )
            }
            if (fileExists(stylePath)) {
                val styleInfo = StyleInfo(drSort, drNetwork)
                MaterialManager.parsingConfig(stylePath, styleInfo)
                // cutover false keeps the template's own text settings instead of resetting them
                // from the style.
                textMaterial.setBubble(styleInfo, false)
            }


            //放大气泡窗口适应
            if (scale > 0) {
                val newRect = RectF()
                val matrix = Matrix()
                // The original rect is the saved show rect shrunk by 1/scale; e.g.
                // (0.35,0.425,0.65,0.575) with scale 1.5 gives (0.4,0.45,0.6,0.55).
                matrix.postScale(1 / scale, 1 / scale, rectF.centerX(), rectF.centerY())
                matrix.mapRect(newRect, rectF)
                textMaterial.captionExtObject.setOriginalRectF(newRect, rectF)
                textMaterial.styleInfo?.run {
                    //更新 样式默认占位符 文字明显填满 容器时 默认不显示虚线
                    textMaterial.mHideDashed =
                        "text_sample" == this.name || "text_vertical" == this.name || !textMaterial.captionExtObject.isAutoSize
                    var captionItem = textMaterial.captionExtObject.captionItem
                    //旧数据兼容
                    if (captionItem.showRect.isEmpty) {
                        val old = proportion * 10
                        val oldShow = showRectF
                        val tRect = textRectF
                        val left = tRect.left * oldShow.width() * old
                        val top = tRect.top * oldShow.height() * 10
                        val right = (1 - tRect.right) * oldShow.width() * old
                        val bottom = (1 - tRect.bottom) * oldShow.height() * 10

                        val mOldTextW = newRect.width() * old
                        val mOldTextH = newRect.height() * 10
                        val aspect_old = mOldTextW / mOldTextH

                        // Vertical text keeps the style rect's width and derives its height from
                        // the old aspect; horizontal text keeps the height and derives the width.
                        val originRect =
                            if (captionItem.vertical == 1) {
                                val height = oldShow.width() * old / aspect_old / 10
                                RectF(
                                    oldShow.left,
                                    oldShow.top,
                                    oldShow.right,
                                    oldShow.top + height
                                )
                            } else {
                                val width = oldShow.height() * 10 * aspect_old / old
                                RectF(
                                    oldShow.left,
                                    oldShow.top,
                                    oldShow.left + width,
                                    oldShow.bottom
                                )
                            }
                        // Insets divided by this size become fractions; e.g. proportion 1, style
                        // rect 0.2×0.1, textRectF (0.1,0.2,0.9,0.8), newRect 0.2×0.1 give aspect
                        // 2, origin 0.2×0.1 and back (0.1,0.2,0.9,0.8).
                        val textW = originRect.width() * old
                        val textH = originRect.height() * 10

                        captionItem.setShowRect(
                            RectF(
                                left / textW,
                                top / textH,
                                (textW - right) / textW,
                                (textH - bottom) / textH
                            )
                        )
                    }
                }
            }
            //气泡未拆解保存字体大小为0的异常数据
            if (textMaterial.captionExtObject.captionItem.fontSize <= 0) {
                // The flag records whether sizing was manual before auto size is forced on, so
                // registeredCaption and refreshFontSize handle it later; such data stores no
                // preview size.
                textMaterial.fontSize = !textMaterial.captionExtObject.isAutoSize
                textMaterial.captionExtObject.setAutoSize(true)
            } else {
                // Kept only for valid font sizes, for correctScale to use once the view is
                // measured.
                textMaterial.previewWidth = pw
                textMaterial.previewHeight = ph
            }
            //监听释放 如果已设置自动大小 以此框做宽高参考修正
            textMaterial.captionExtObject.refreshShowRectF(rectF, true)
            textMaterial.readJson(json)
            return textMaterial
        }
    }

}

/*
 * Holds puzzle-wide constants and shared mutable state in one singleton: preview and video sizes
 * set through setters, and a name and color for each material type. init must run before
 * getMaterName or getMaterColor return localized values; until then they return their fallbacks.
 * The default-asset methods and getAreaList share one pattern: on first use a bundled asset is
 * copied to a local path, and that local copy is then read or returned.
 */
package com.lannovo.puzzle.manager

import android.content.Context
import android.graphics.Color
import com.google.gson.reflect.TypeToken
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.PuzzleAreaInfo
import com.lannovo.puzzle.bean.material.EffectMaterial
import com.lannovo.puzzle.bean.type.MaterialType
import com.lannovo.puzzle.helper.gson.Gson
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.base.lib.utils.FileUtils
import org.json.JSONArray

object ValueManager {
    const val PARAM_EXPORT_CONFIG = "param_export_config"
    const val ACTION_EXPORT = "action_export"

    const val CONFIG = "config.json"

    const val COVER = "cover.jpg"

    const val AUTHOR_EXAMPLE = "1"

    const val DEFAULT_NAME = "default"
    const val DEFAULT_ID = "-100"
    const val TOLERANCE_SCOPE = 0.001F
    /**
     * As a 32-bit ARGB int this equals 0xFF111111, an opaque dark gray.
     */
    const val DEFAULT_COLOR = -0xeeeeef
    const val DEFAULT_DURATION = 3F

    fun getMenuIconSize() = menuIconSize
    @get:JvmName("menuIconSize") var menuIconSize = 40
    fun getVideoWidth() = videoWidth
    @get:JvmName("videoWidth") var videoWidth = 1
    fun getVideoHeight() = videoHeight
    @get:JvmName("videoHeight") var videoHeight = 1

    /**
     * Both maps stay empty until init runs. LinkedHashMap keeps the order the types were inserted.
     */
    private val materialTypeName = LinkedHashMap<MaterialType, String>()
    private val materialTypeColor = LinkedHashMap<MaterialType, Int>()

    fun getPreviewAsp() = previewAsp
    @get:JvmName("previewAsp") var previewAsp = 1F

    fun getPreviewWidth() = previewWidth
    @get:JvmName("previewWidth") var previewWidth = 640F
    fun getPreviewHeight() = previewHeight
    @get:JvmName("previewHeight") var previewHeight = 640F

    fun init(context: Context) {
        // Replaces the starting value of 40 with 40 dp converted to pixels.
        menuIconSize = CoreUtils.dpToPixel(40f)
        initMaterialType(context)
    }

    fun setPreviewSize(w: Float, h: Float) {
        previewWidth = w
        previewHeight = h
        // Aspect ratio is width over height. For example, 1080 by 1920 gives 0.5625. A zero height
        // gives an infinite or NaN ratio through float division.
        previewAsp = w / h
    }

    fun setVideoSize(w: Int, h: Int) {
        videoWidth = w
        videoHeight = h
    }

    /**
     * The local path is returned whether or not the copy ran. The asset is copied only when
     * nothing exists there yet.
     */
    fun getDefaultScene(context: Context): String? {
        val fileName = PuzzlePathUtils.getAssetPath("puzzle", ".png")
        if (!FileUtils.isExist(fileName))
            CoreUtils.assetRes2File(context.assets, "defaultScene.png", fileName)
        return fileName
    }

    fun getDefaultCollage(context: Context): String? {
        val fileName = PuzzlePathUtils.getAssetPath("puzzleCollage", ".png")
        if (!FileUtils.isExist(fileName))
            CoreUtils.assetRes2File(context.assets, "defaultCollage.png", fileName)
        return fileName
    }

    fun getDefaultFeather(context: Context): EffectMaterial? {
        val localPath = PuzzlePathUtils.getEffectPath("feather.zip")
        // The zip is copied from assets only if no downloaded copy exists, then extracted. Both
        // steps are skipped once the extracted folder exists.
        if (!FileUtils.isExist(localPath)) {
            val fileDown = PuzzlePathUtils.getDownPath("feather.zip")
            if (!FileUtils.isExist(fileDown))
                CoreUtils.assetRes2File(context.assets, "feather.zip", fileDown)
            FileUtils.unzip(fileDown, localPath)
        }
        localPath ?: return null
        return EffectMaterial(localPath).also {
            val effectInfo = it.effectInfo
            // The effect is registered on every call, including when the folder already existed.
            RegisterManager.registeredEffect(localPath, effectInfo)
        }
    }


    /**
     * Maps each entry's num to its parsed area list. A later entry with the same num replaces the
     * earlier one.
     */
    fun getAreaList(context: Context): Map<Int, List<PuzzleAreaInfo>?> {
        val map = LinkedHashMap<Int, List<PuzzleAreaInfo>?>()

        val fileName = PuzzlePathUtils.getAssetPath("area", ".json")
        if (!FileUtils.isExist(fileName))
            CoreUtils.assetRes2File(context.assets, "area.json", fileName)
        val jsonData = PuzzlePathUtils.readFile(fileName, "json") ?: return map
        val jsonArr = JSONArray(jsonData)
        // optJSONObject returns null for any index holding no object, index length included, so
        // those iterations are skipped.
        for (i in 0..jsonArr.length()) {
            val json = jsonArr.optJSONObject(i) ?: continue
            val num = json.optInt("num")

            val dataArr = json.optJSONArray("data") ?: continue
            // An entry without a data array, or whose data Gson returns as null, is left out of
            // the map.
            val data = Gson.getInstance()?.fromJson<List<PuzzleAreaInfo>>(dataArr.toString(), object : TypeToken<List<PuzzleAreaInfo>>() {}.type)
            data?.let { map[num] = it }
        }
        return map
    }


    private fun initMaterialType(context: Context) {

        materialTypeName[MaterialType.MASK] = context.getString(R.string.puzzle_mask)
        materialTypeName[MaterialType.CANVAS] = context.getString(R.string.puzzle_background)
        materialTypeName[MaterialType.COLLAGE] = context.getString(R.string.puzzle_collage)
        materialTypeName[MaterialType.EFFECT] = context.getString(R.string.puzzle_effect)
        materialTypeName[MaterialType.FILTER] = context.getString(R.string.puzzle_filter)
        materialTypeName[MaterialType.MEDIA] = context.getString(R.string.puzzle_media)
        materialTypeName[MaterialType.STICKER] = context.getString(R.string.puzzle_sticker)
        materialTypeName[MaterialType.SUBTITLE] = context.getString(R.string.puzzle_subtitle)
        materialTypeName[MaterialType.TEMPLATE] = context.getString(R.string.puzzle_template)
        // This label comes from the common library's resources rather than this module's.
        materialTypeName[MaterialType.TTF] = context.getString(com.lannovo.R.string.common_sub_menu_font)


        materialTypeColor[MaterialType.MASK] = Color.parseColor("#6c92b8")
        materialTypeColor[MaterialType.CANVAS] = Color.parseColor("#9c75c4")
        materialTypeColor[MaterialType.COLLAGE] = Color.parseColor("#e94359")
        materialTypeColor[MaterialType.EFFECT] = Color.parseColor("#9c75c4")
        materialTypeColor[MaterialType.FILTER] = Color.parseColor("#7067c2")
        materialTypeColor[MaterialType.MEDIA] = Color.parseColor("#0068B7")
        materialTypeColor[MaterialType.STICKER] = Color.parseColor("#e7a83f")
        materialTypeColor[MaterialType.SUBTITLE] = Color.parseColor("#dd6950")
        materialTypeColor[MaterialType.TEMPLATE] = Color.parseColor("#e38744")
        materialTypeColor[MaterialType.TTF] = Color.parseColor("#DB81E7")

    }

    fun getMaterName(type: MaterialType): String {
        // Falls back to "material" for a type without a name, which covers every type before init.
        return materialTypeName[type] ?: "material"
    }

    fun getMaterColor(type: MaterialType): Int {
        // Black for a type without a color, including every type before init.
        return materialTypeColor[type] ?: Color.BLACK
    }
}

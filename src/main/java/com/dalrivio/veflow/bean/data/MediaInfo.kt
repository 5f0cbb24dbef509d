/*
 * Wraps one imported clip as a scene holding a single media object, along with its in, out or
 * group animations and an optional sky background, and carries it into template or draft form.
 * Animation changes go through setAnim, which keeps the group slot and the in/out slots exclusive
 * and pushes the result onto the media object via refreshAnim. Saving is two-step: moveFile or
 * moveDraft must run first to record the stored path, because both JSON writers return null until
 * it is set. readTemplateJson rebuilds an instance from that JSON.
 */
package com.dalrivio.veflow.bean.data

import android.graphics.BitmapFactory
import android.graphics.RectF
import android.net.Uri
import com.alvaza.VirtualVideo
import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.exception.InvalidArgumentException
import com.alvaza.models.MediaObject
import com.alvaza.models.Scene
import com.dalrivio.common.utils.TemplateUtils
import com.dalrivio.veflow.bean.type.AnimType
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.FlowUtils
import com.dalrivio.veflow.utils.UriUtils
import java.io.File
import kotlin.math.max
import kotlin.math.min
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MediaInfo : BaseInfo() {
    var scene: Scene? = null

    /**
     * Assigning a sky also swaps the scene background at once; with no scene yet, the background
     * is left for registered to apply.
     */
    var skyInfo: SkyInfo? = null
        set(value) {
            field = value
            scene?.background = value?.getMedia()
        }

    /**
     * The first media of the scene stands for the whole clip, and each call made through it is
     * skipped while the scene is null.
     */
    val mediaObject: MediaObject? get() = scene?.allMedia?.get(0)

    /**
     * Set only by a successful moveFile or by moveDraft; both JSON writers return null while it is
     * null.
     */
    @Transient
    private var movePath: String? = null

    /**
     * Keys can map to null, since setAnim writes null to clear the opposing slots, so the map's
     * size is not the animation count; getAnimSize counts only non-null values.
     */
    private val animList = mutableMapOf<AnimType, AnimInfo?>()

    fun refresh() {
        mediaObject?.refresh()
    }

    fun setShowRectF(show: RectF) {
        mediaObject?.showRectF = show
    }

    /**
     * Re-applies the stored animations and the sky once the scene is in place, then pushes the
     * animation slots onto the media object.
     */
    fun registered() {
        animList.forEach {
            it.value?.registered()
        }
        scene?.background = skyInfo?.getMedia()
        refreshAnim()
    }

    /**
     * The scene is copied before animations and sky are set, so setAnim and the sky setter act on
     * the copy's own media object and background rather than on the source.
     */
    fun onCopy(): MediaInfo {
        return MediaInfo().also {
            it.markName = markName
            it.markCover = markCover
            it.markCoverId = markCoverId
            it.scene = scene?.copy()
            animList.forEach { info ->
                it.setAnim(info.key, info.value?.onCopy())
            }
            it.skyInfo = skyInfo?.onCopy()
        }
    }

    fun getAnimSize(): Int {
        var count = 0
        animList.values.forEach {
            if (it != null)
                count++
        }
        return count
    }

    /**
     * Group and in/out are exclusive: setting TYPE_GROUP nulls TYPE_IN and TYPE_OUT, and setting
     * any other type nulls TYPE_GROUP, before the new value is stored and reapplied.
     */
    fun setAnim(type: AnimType, anim: AnimInfo?) {
        mediaObject?.setBlendEnabled(true)
        if (type == AnimType.TYPE_GROUP) {
            animList[AnimType.TYPE_IN] = null
            animList[AnimType.TYPE_OUT] = null
        } else {
            animList[AnimType.TYPE_GROUP] = null
        }
        animList[type] = anim
        refreshAnim()
    }

    fun clearAnim() {
        // Both slots are reset to id 0 and duration 0 while animList itself is left unchanged, so
        // a later refreshAnim restores them.
        refreshAnimInfo(0x2, null)
        refreshAnimInfo(0x1, null)
        refresh()
    }

    /**
     * A group animation takes precedence: it is stretched to the scene duration, so a 4-second
     * scene gives animDuration 4, and placed in slot 1 while slot 2 is emptied. Otherwise the
     * stored out and in animations go to slots 2 and 1, and a null one clears its slot.
     */
    fun refreshAnim() {
        val anim = animList[AnimType.TYPE_GROUP]
        var done = false
        if (anim != null) {
            refreshAnimInfo(0x2, null)
            anim.animDuration = scene?.duration ?: 0f
            refreshAnimInfo(0x1, anim)
            done = true
        }
        if (!done) {
            refreshAnimInfo(0x2, animList[AnimType.TYPE_OUT])
            refreshAnimInfo(0x1, animList[AnimType.TYPE_IN])
        }
        refresh()
    }

    fun getAnim(type: AnimType): AnimInfo? {
        return animList[type]
    }

    /**
     * type 1 is the in slot, type 2 the out slot; without an animation the slot is cleared
     */
    private fun refreshAnimInfo(type: Int, info: AnimInfo?) {
        mediaObject?.also {
            val animation = info?.run {
                it.setAnimation(
                    type,
                    animId,
                    animDuration
                )
            }
            // Reached when info is null or the call on it yields null, so the slot is reset with
            // id 0 and duration 0.
            animation ?: it.setAnimation(type, 0, 0.0f)
        }
    }

    /**
     * Copies the clip into rootPath/subdirectory, then every non-null animation into
     * rootPath/Anim, stopping at the first failure, then the sky. It returns false when there is
     * no media, when the source file is missing, or when the copy of the clip or of an animation
     * fails.
     */
    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        var ret = mediaObject?.mediaPath?.let { path ->
            val file = if (UriUtils.isUri(path)) {
                val uri = Uri.parse(path)
                UriUtils.getAbsolutePath(FlowSdkInit.context, uri)?.let {
                    File(it)
                } ?: File(path)
            } else {
                File(path)
            }
            // Takes the extension with its dot, lowercased: Clip.MP4 gives .mp4, while a name with
            // no dot (lastIndexOf -1, clamped to 0) gives the whole name, for example clip.
            val fileName = file.name.run {
                substring(
                    min(
                        max(
                            lastIndexOf("."),
                            0
                        ), length
                    )
                ).lowercase()
            }
            if (file.exists()) {
                var mPath: String? = null
                // Compatible types are decoded and re-saved as a .jpg named by the file name's
                // hashCode; others are moved as they are, named by the hash followed by the
                // extension, for example 12345.mp4.
                val ret = if (FlowUtils.isCompatible(fileName)) {
                    mPath = "${subdirectory}/${file.name.hashCode()}.jpg"
                    BitmapUtils.saveBitmapToFile(
                        BitmapFactory.decodeFile(
                            FlowPathUtils.getFilePath(file)
                        ), 100, FlowPathUtils.getFilePath(rootPath, mPath)
                    )
                } else {
                    mPath = "${subdirectory}/${file.name.hashCode()}$fileName"
                    TemplateHelper.moveFile(file, File(rootPath, mPath))
                }
                // On failure movePath keeps whatever value it had before.
                if (ret) {
                    movePath = mPath
                }
                ret
            } else {
                false
            }
        } ?: false
        if (ret) {
            if (animList.isNotEmpty()) {
                TemplateHelper.mkDir(rootPath, "Anim")
                for (info in animList.values) {
                    if (info != null) {
                        if (info.moveFile(rootPath, "Anim").not()) {
                            ret = false
                            break
                        }
                    }
                }
            }
        }
        if (ret) {
            skyInfo?.moveFile(rootPath, subdirectory)
        }
        return ret
    }

    override fun toTemplateJson(): JSONObject? {
        movePath?.also {
            val media = mediaObject ?: return null
            return try {
                JSONObject().apply {
                    put(KEY_PATH, it)
                    // The crop is stored as fractions of the media size, so a left edge of 480 on
                    // a 1920-wide clip is written as 0.25; readTemplateJson multiplies the
                    // fractions back.
                    put(
                        KEY_CROP_RECT_F, TemplateUtils.rectF2Json(
                            RectF(
                                media.clipRectF.left / media.width,
                                media.clipRectF.top / media.height,
                                media.clipRectF.right / media.width,
                                media.clipRectF.bottom / media.height
                            )
                        )
                    )
                    put(KEY_SHOE_RECT_F, TemplateUtils.rectF2Json(media.showRectF))
                    // An animList holding only null values still writes an empty array.
                    if (animList.isNotEmpty()) {
                        val jsonArray = JSONArray()
                        for (info in animList.values) {
                            info?.also { jsonInfo ->
                                jsonInfo.toTemplateJson()?.also { json ->
                                    jsonArray.put(json)
                                }
                            }
                        }
                        put(KEY_ANIM, jsonArray)
                    }
                    skyInfo?.also { sky ->
                        put(KEY_SKY, sky.toTemplateJson())
                    }
                }
            } catch (e: JSONException) {
                null
            }
        }
        return null
    }

    /**
     * Unlike moveFile, the clip is not copied: movePath just takes the current media path. A null
     * sky counts as success, and the first failing animation stops the loop.
     */
    override fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        var ret = true
        movePath = mediaObject?.mediaPath
        if (animList.isNotEmpty()) {
            TemplateHelper.mkDir(rootPath, "Anim")
            for (info in animList.values) {
                if (info != null) {
                    if (info.moveDraft(rootPath, "Anim").not()) {
                        ret = false
                        break
                    }
                }
            }
        }
        if (ret) {
            ret = skyInfo?.moveDraft(rootPath, subdirectory) ?: true
        }
        return ret
    }

    /**
     * Same layout as toTemplateJson plus the base fields from toJson; a JSONException here is not
     * caught.
     */
    override fun toDraftJson(): JSONObject? {
        movePath?.also {
            val media = mediaObject ?: return null
            return JSONObject().apply {
                toJson(this)
                put(KEY_PATH, it)
                put(
                    KEY_CROP_RECT_F, TemplateUtils.rectF2Json(
                        RectF(
                            media.clipRectF.left / media.width,
                            media.clipRectF.top / media.height,
                            media.clipRectF.right / media.width,
                            media.clipRectF.bottom / media.height
                        )
                    )
                )
                put(KEY_SHOE_RECT_F, TemplateUtils.rectF2Json(media.showRectF))
                if (animList.isNotEmpty()) {
                    val jsonArray = JSONArray()
                    for (info in animList.values) {
                        info?.also { jsonInfo ->
                            jsonInfo.toDraftJson()?.also { json ->
                                jsonArray.put(json)
                            }
                        }
                    }
                    put(KEY_ANIM, jsonArray)
                }
                skyInfo?.also { sky ->
                    put(KEY_SKY, sky.toDraftJson())
                }
            }
        }
        return null
    }

    companion object {
        private const val KEY_PATH = "path"
        private const val KEY_CROP_RECT_F = "cropRectF"
        private const val KEY_SHOE_RECT_F = "showRectF"
        private const val KEY_ANIM = "animates"
        private const val KEY_SKY = "sky"

        @JvmStatic
        @Throws(InvalidArgumentException::class)
        fun readTemplateJson(rootPath: String, json: JSONObject): MediaInfo {
            // Draft paths hold the media path as recorded by moveDraft and are used as they are;
            // template paths are joined onto rootPath.
            val isDraft = isDraft(json)
            var path = json.optString(KEY_PATH)
            if (isDraft.not()) {
                path = FlowPathUtils.getFilePath(rootPath, path)
            }
            val info = MediaInfo()
            val scene = VirtualVideo.createScene().also {
                it.addMedia(path)
            }
            info.scene = scene
            val mediaObject = info.mediaObject
            mediaObject?.also {
                // Scaling by the newly loaded media's width and height turns the stored fractions
                // back into pixels.
                val rectF = TemplateUtils.json2RectF(json.optJSONObject(KEY_CROP_RECT_F))
                it.clipRectF = RectF(
                    rectF.left * it.width,
                    rectF.top * it.height,
                    rectF.right * it.width,
                    rectF.bottom * it.height
                )
                it.showRectF = TemplateUtils.json2RectF(json.optJSONObject(KEY_SHOE_RECT_F))
                it.setClearImageDefaultAnimation(true)
            }
            val jsonArray = json.optJSONArray(KEY_ANIM)
            if (jsonArray != null) {
                for (i in 0 until jsonArray.length()) {
                    // Each animation goes through setAnim, so a group entry clears any in/out
                    // entries read before it, and vice versa; entries for which AnimInfo returns
                    // null are skipped.
                    AnimInfo.readTemplateJson(rootPath, jsonArray.optJSONObject(i))?.also { anim ->
                        info.setAnim(anim.animType, anim)
                    }
                }
            }

            json.optJSONObject(KEY_SKY)?.also {
                info.skyInfo = SkyInfo.readTemplateJson(rootPath, it)
            }
            // Base fields are read last, after the scene, animations and sky.
            info.readJson(json)
            return info
        }
    }
}

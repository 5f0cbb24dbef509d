/*
 * Gathers stateless helpers for a puzzle editor: image scaling and size probing, app and device
 * version strings, Base64 text encoding, clipboard copy, screen and navigation bar measurement,
 * and color packing. The largest part, replaceMedia, moves the edit state of one MediaObject onto
 * its replacement and recomputes the crop so the new media fills the same aspect ratio.
 * correctionRatio separately rescales a normalized crop rectangle when the target aspect changes.
 * The only shared state read is ValueManager.previewAsp and the context held by PuzzleSdkInit.
 */
package com.lannovo.puzzle.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import android.os.Build
import android.util.Base64
import android.util.DisplayMetrics
import android.view.WindowManager
import com.lannovo.puzzle.R
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.manager.ValueManager
import com.alvaza.AlvaZa
import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.exception.InvalidArgumentException
import com.alvaza.models.MediaObject
import com.alvaza.models.MediaType
import com.alvaza.utils.MiscUtils
import com.dalrivio.common.helper.log
import com.dalrivio.common.utils.DateTimeUtils
import com.dalrivio.common.utils.PathUtils
import com.dalrivio.common.utils.ToastUtils
import java.text.DecimalFormat
import java.util.Locale
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlin.math.max

object PuzzleUtils {

    /**
     * Matches only the exact lower-case suffix including the dot, so ".HEIC" or "heic" return
     * false.
     */
    fun isCompatible(suffix: String) = ".heic" == suffix || ".heif" == suffix

    /**
     * Decodes the media limited to maxSide, writes it at quality 100 as PNG when the source path
     * ends in "png" and as JPEG otherwise, and returns the new file path, or null when saving
     * throws; the bitmap is recycled either way.
     */
    fun mediaScale(media: MediaObject, maxSide: Int): String? {
        val bitmap = MiscUtils.getBitmapByMedia(media, maxSide)
        val isPng = media.mediaPath.lowercase(Locale.ROOT).endsWith("png")
        // The file name comes from the bitmap's hash code, so two calls can produce different
        // files for the same media.
        val filePath = PuzzlePathUtils.getMediaPath(bitmap.hashCode().toString() + if (isPng) ".png" else ".jpg")
        var mediaPath: String? = null
        var abolish = false
        try {
            BitmapUtils.saveBitmapToFile(bitmap, isPng, 100, filePath)
            abolish = true
        } catch (e: Exception) { } finally {
            bitmap.recycle()
        }
        return if (abolish)
            filePath
        else
            mediaPath
    }

    fun bitmapMaxSide(filePath: String, maxSide: Int): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        // Integer division picks the sample size from the larger side, for example 4000x3000 with
        // maxSide 1080 gives max(3, 2) = 3; an image smaller than maxSide gives 0, which the
        // decoder treats like 1.
        val max = max(options.outWidth / maxSide, options.outHeight / maxSide)
        options.inJustDecodeBounds = false
        options.inSampleSize = max
        return BitmapFactory.decodeFile(filePath, options)
    }

    /**
     * Falls back to the SDK's own version string when the package lookup throws.
     */
    fun getVersion(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            PuzzleSdkInit.getVersion()
        }
    }

    /**
     * Uses longVersionCode from API 28 (P) and the older int versionCode below it; on failure it
     * returns PuzzleSdkInit's version string, not a number.
     */
    fun getVersionCode(context: Context): String {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                context.packageManager.getPackageInfo(
                    context.packageName,
                    0
                ).longVersionCode.toString()
            } else {
                context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
            }
        } catch (e: Exception) {
            PuzzleSdkInit.getVersion()
        }
    }

    fun getDeviceDesc(): String {
        val context = PuzzleSdkInit.getContext()
        // Joins app version, AlvaZa version, device, OS release with API level and first ABI, then
        // Base64-encodes the result.
        val sb = context.packageManager.getPackageInfo(context.packageName, 0).versionName +
                " " + AlvaZa.getVersion() +
                " " + getDevice() +
                " " + (Build.VERSION.RELEASE + "(API  " + Build.VERSION.SDK_INT + ")") +
                " " + Build.SUPPORTED_ABIS[0]
        return base64Encode(sb)
    }

    /**
     * Capitalizes the first letter of the manufacturer, appends the brand with no space only when
     * it differs, then the model, leaving a trailing space.
     */
    private fun getDevice(): String {
        val sb = StringBuilder()
        sb.append(Build.MANUFACTURER.toCharArray()[0].uppercaseChar())
            .append(Build.MANUFACTURER.substring(1))
            .append(
                if (Build.BRAND == Build.MANUFACTURER) ""
                else Build.BRAND.toCharArray()[0].uppercaseChar().toString() + Build.BRAND.substring(1)
            )
            .append(" ").append(Build.MODEL).append(" ")
        return sb.toString()
    }

    /**
     * Strings and other objects are turned into bytes with the platform default charset;
     * Base64.DEFAULT wraps output and ends it with a line break.
     */
    fun base64Encode(data: Any): String {
        return when (data) {
            is String -> {
                Base64.encodeToString(data.toByteArray(), Base64.DEFAULT)
            }
            is ByteArray -> {
                Base64.encodeToString(data, Base64.DEFAULT)
            }
            else -> {
                Base64.encodeToString(data.toString().toByteArray(), Base64.DEFAULT)
            }
        }
    }

    fun base64Decode(s: String): String {
        return String(Base64.decode(s.toByteArray(), Base64.DEFAULT))
    }

    /**
     * Carries effects, alpha, angle, flip, audio settings, speed, mask, blend, chroma key, first
     * animation group and filters from oldMedia to newMedia, then sets newMedia's clip so its
     * aspect matches the old crop or the preview.
     */
    @JvmStatic
    fun replaceMedia(newMedia: MediaObject, oldMedia: MediaObject) {
        val isImage = newMedia.mediaType == MediaType.MEDIA_IMAGE_TYPE
        newMedia.setEffectInfos(oldMedia.effectInfos)
        //同步调色效果
        newMedia.effectInfos?.let {
            if (it.size > 0)
                newMedia.setEffectInfos(it)
        }
        //同步透明度
        newMedia.alpha = oldMedia.alpha
        //同步角度
        newMedia.showAngle = oldMedia.showAngle
        newMedia.flipType = oldMedia.flipType
        //音乐降噪
        newMedia.musicNsLevel = oldMedia.musicNsLevel
        //画面音效混音音量比重
        newMedia.mixFactor = oldMedia.mixFactor
        //音乐变调处理
        newMedia.setMusicFilterType(
            oldMedia.musicFilterType,
            oldMedia.pitch
        )
        //音频淡入淡出
        newMedia.audioFadeIn = oldMedia.audioFadeIn
        newMedia.audioFadeOut = oldMedia.audioFadeOut
        //同步倍速
        newMedia.setSpeed(
            oldMedia.getSpeed(),
            oldMedia.speedHoldPitch
        )
        //同步变速
        newMedia.setSpeed(oldMedia.getSpeedCurvePoints())
        //同步蒙版
        newMedia.maskObject = oldMedia.maskObject
        //同步混合模式
        newMedia.blendParameters = oldMedia.blendParameters
        //绿幕。
        newMedia.chromaKey = oldMedia.chromaKey
        //同步动画
        oldMedia.animGroupList?.run {
            if (isNotEmpty())
                newMedia.setAnimationList(this[0].animationObjectList)
        }
        try {
            // A rejected filter list is only logged, so the remaining steps still run.
            newMedia.changeFilterList(oldMedia.filterList)
        } catch (e: InvalidArgumentException) {
            e.log()
        }
        //同步区间
        newMedia.setTimeRange(0f, oldMedia.getDurationNoneSpeed())
        //图片同步时长
        if (isImage)
            newMedia.intrinsicDuration = oldMedia.duration
        val finalRectF: RectF
        val clipRectF = oldMedia.clipRectF
        // With an old crop, the crop aspect is fitted centered inside the new media: for a
        // 1000x1000 media and ratio 2 the height is 500, giving (0, 250, 1000, 750); ratio 0.5
        // gives (250, 0, 750, 1000).
        if (clipRectF != null && !clipRectF.isEmpty) {
            //裁剪比例。避免露底
            val ratio = clipRectF.width() / clipRectF.height()
            if (ratio > newMedia.width * 1F / newMedia.height) {
                val newWidth = newMedia.width / ratio
                val top = (newMedia.height - newWidth) / 2
                finalRectF = RectF(0F, top, newMedia.width.toFloat(),
                    top + newWidth)
            } else {
                val newHeight = newMedia.height * ratio
                val left = (newMedia.width - newHeight) / 2
                finalRectF = RectF(left, 0F, left + newHeight,
                    newMedia.height.toFloat())
            }
        } else {
            // Without a crop, the target aspect is the preview aspect times the old show
            // rectangle's aspect, when that rectangle is not empty.
            var previewAsp = ValueManager.previewAsp
            oldMedia.showRectF?.let {
                if (!it.isEmpty)
                    previewAsp *= it.width() / it.height()
            }
            finalRectF = if (previewAsp > 0) {
                val center = newMedia.width * 1F / newMedia.height
                if (previewAsp > center) {
                    // For a 1000x1000 media (center 1) and previewAsp 2, top is 1000 * 1 / 4 =
                    // 250, giving a centered 1000x500 band.
                    val top = newMedia.width * (previewAsp - center) / (previewAsp * center * 2)
                    RectF(
                        0F, top,
                        newMedia.width.toFloat(),
                        newMedia.height - top
                    )
                } else {
                    // For a 1000x1000 media and previewAsp 0.5, left is 1000 * 0.5 / 2 = 250,
                    // giving a centered 500-wide band.
                    val left = newMedia.height * (center - previewAsp) / 2
                    RectF(
                        left, 0F, newMedia.width - left, newMedia.height.toFloat()
                    )
                }
            } else
                RectF()
        }
        newMedia.clipRectF = finalRectF
        // Copies the show rectangle into a new RectF so the two media do not share one instance.
        newMedia.showRectF = RectF(oldMedia.showRectF)
    }

    @JvmStatic
    fun longToDate(millis: Long): String {
        return DateTimeUtils.getCurrent(millis)
    }

    @JvmStatic
    fun dateToLong(time: String): Long {
        return DateTimeUtils.getCurrent(time)
    }

    private const val DIR_NAME = "/palmpuzzle"

    /**
     * Returns an empty input unchanged; otherwise builds the largest rectangle of aspect newAsp
     * inside a unit media box, scales it by the old crop's height (or width when oldAsp is not
     * above mediaAsp) and centers it on the old crop. Example: mediaAsp 1, oldAsp 2, old (0, 0.25,
     * 1, 0.75), newAsp 0.5 gives base (0, 0, 1, 0.5), scaled by 0.5 to (0.25, 0.125, 0.75, 0.375),
     * moved to (0.25, 0.375, 0.75, 0.625).
     */
    fun correctionRatio(oldRectF: RectF, mediaAsp: Float, oldAsp: Float, newAsp: Float): RectF {
        if (oldRectF.isEmpty)
            return oldRectF
        val baseLine = if (oldAsp > mediaAsp) oldRectF.height() else oldRectF.width()
        val baseRectF = RectF()
        if (newAsp > mediaAsp) {
            baseRectF.set(0f, 0f, 1f * mediaAsp / newAsp, 1f)
        } else {
            baseRectF.set(0f, 0f, 1f, 1f * newAsp / mediaAsp)
        }
        val matrix = Matrix()
        matrix.postScale(baseLine, baseLine, baseRectF.centerX(), baseRectF.centerY())
        matrix.postTranslate(
            oldRectF.centerX() - baseRectF.centerX(),
            oldRectF.centerY() - baseRectF.centerY()
        )
        matrix.mapRect(baseRectF, baseRectF)
        return baseRectF
    }

    /**
     * Moves up a unit only past 500 of the current one, so 600000 bytes is 585.9K, then "0.57M";
     * at most two decimals are kept.
     */
    fun getFileSize(context: Context, path: String): String {
        val size = PathUtils.getFileSize(context, path)
        if (size <= 0)
            return "0K"
        var kilobyte = size / 1024f
        return if (kilobyte > 500) {
            kilobyte /= 1024f
            if (kilobyte > 500) {
                kilobyte /= 1024f
                DecimalFormat("0.##").format(kilobyte) + "G"
            } else {
                DecimalFormat("0.##").format(kilobyte) + "M"
            }
        } else {
            DecimalFormat("0.##").format(kilobyte) + "K"
        }
    }

    /**
     * 获取图片的宽高参数
     */
    fun getPictureSize(path: String): RectF {
        // Returns an empty RectF when the file cannot be decoded, so callers can test isEmpty.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        var rectF: RectF? = null
        BitmapFactory.decodeFile(path, options)
        // With inJustDecodeBounds no bitmap is returned; the bounds are in options.
        if (options.outWidth > 0 && options.outHeight > 0) {
            rectF = RectF(
                0f, 0f,
                options.outWidth.toFloat(), options.outHeight.toFloat()
            )
        }
        return rectF ?: RectF()
    }

    fun copyText(context: Context, text: CharSequence, tip: Boolean = true) {
        val manager: ClipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val data = ClipData.newPlainText("text", text)
        manager.setPrimaryClip(data)
        if (tip)
            ToastUtils.show(context, context.getString(R.string.puzzle_copy_tip))
    }

    /**
     * 获取虚拟按键的高度
     */
    fun getNavigationBarHeight(context: Context): Int {
        // Reads the system navigation_bar_height dimension by name; returns 0 when the resource is
        // absent.
        val resources = context.resources
        val resourceId =
            resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId)
        }
        return 0
    }

    /**
     * 获取屏幕高度
     */
    fun getScreenHeight(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.heightPixels
    }

    /**
     * 获取无按键区的高度
     */
    fun getVirtualKeyHeight(context: Context): Int {
        val vitualBarHeigh = getNavigationBarHeight(context)
        val screenHeight = getScreenHeight(context)
        return screenHeight - vitualBarHeigh
    }

    fun hasVirtualKeys(activity: Activity): Boolean {
        val view = activity.window.decorView.rootView
        val buttonsHeight = view.height
        val sizePoint = CoreUtils.getMetrics()
        // Reports keys when the display height and the root view height differ by more than 130
        // pixels.
        return abs(sizePoint.heightPixels - buttonsHeight) > 130
    }

    /**
     * Convert float colors (RGBA) to ARGB int color
     */
    fun argb(a: Float, r: Float, g: Float, b: Float): Int {
        // Expects each component in 0..1 and rounds to the nearest of 0..255, for example r = 0.5
        // gives 128.
        return ((a * 255f + 0.5f).toInt() shl 24) or
                ((r * 255f + 0.5f).toInt() shl 16) or
                ((g * 255f + 0.5f).toInt() shl 8) or
                ((b * 255f + 0.5f).toInt())
    }
}

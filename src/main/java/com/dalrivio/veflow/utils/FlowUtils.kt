/*
 * Stateless helpers for the editor: copying one clip's edit settings onto a replacement clip,
 * fitting crop rectangles to new aspect ratios, spacing list items against the screen width,
 * saving scaled bitmaps, and choosing export targets in MediaStore or the local export folder. The
 * methods read only their arguments plus global values such as ValueManager.previewAsp, the
 * display metrics, the package manager and the build version, so no call order is required.
 * Failures while saving, looking up the package or copying filters are caught here and become
 * null, a fallback version string or a log entry.
 */
package com.dalrivio.veflow.utils

import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.os.Build
import android.os.Environment
import android.os.Process
import android.provider.MediaStore
import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.exception.InvalidArgumentException
import com.alvaza.models.MediaObject
import com.alvaza.models.MediaType
import com.alvaza.utils.MiscUtils
import com.dalrivio.common.helper.log
import com.dalrivio.common.utils.DateTimeUtils
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.manager.ValueManager
import java.util.Locale

object FlowUtils {

    @JvmStatic
    fun replaceMedia(newMedia: MediaObject, oldMedia: MediaObject) {
        val isImage = newMedia.mediaType == MediaType.MEDIA_IMAGE_TYPE
        newMedia.setEffectInfos(oldMedia.effectInfos)
        val effectInfoList = newMedia.effectInfos
        if (effectInfoList != null && effectInfoList.size > 0) {
            newMedia.setEffectInfos(effectInfoList)
        }
        newMedia.setAlpha(oldMedia.alpha)

        newMedia.showAngle = oldMedia.showAngle
        newMedia.flipType = oldMedia.flipType
        newMedia.musicNsLevel = oldMedia.musicNsLevel
        newMedia.mixFactor = oldMedia.mixFactor
        newMedia.setMusicFilterType(
            oldMedia.musicFilterType, oldMedia.pitch
        )
        newMedia.audioFadeIn = oldMedia.audioFadeIn
        newMedia.audioFadeOut = oldMedia.audioFadeOut
        newMedia.setSpeed(oldMedia.speed, oldMedia.speedHoldPitch)
        newMedia.setSpeed(oldMedia.speedCurvePoints)
        newMedia.maskObject = oldMedia.maskObject
        newMedia.blendParameters = oldMedia.blendParameters
        newMedia.chromaKey = oldMedia.chromaKey

        val animationObjectListList = oldMedia.animGroupList
        if (animationObjectListList != null && animationObjectListList.size > 0) {
            // Only the first animation group's list is carried over; any later groups are not
            // copied.
            newMedia.setAnimationList(animationObjectListList[0].animationObjectList)
        }
        try {
            // A filter list the new media rejects is logged and skipped, so the remaining steps
            // still run.
            newMedia.changeFilterList(oldMedia.filterList)
        } catch (e: InvalidArgumentException) {
            e.log()
        }
        // The range starts at zero and uses the old clip's duration without speed applied; images
        // also take the old duration as their intrinsic duration.
        newMedia.setTimeRange(0f, oldMedia.durationNoneSpeed)
        if (isImage) newMedia.intrinsicDuration = oldMedia.duration

        // Fit the old crop (or the preview aspect) into the new media's size
        var newClipRectF: RectF? = RectF()
        var clipRectF = oldMedia.clipRectF
        // Fits the largest rectangle with the old crop's aspect, centred, into the new media.
        // Example: a 200x100 crop has asp 2; on 1000x1000 media 2 > 1, so h = 500, dh = 250 and
        // the crop becomes (0, 250, 1000, 750).
        if (clipRectF != null && !clipRectF.isEmpty) {
            val asp = clipRectF.width() / clipRectF.height()
            if (asp > newMedia.width * 1f / newMedia.height) {
                val h = newMedia.width / asp
                val dh = (newMedia.height - h) / 2
                newClipRectF = RectF(0f, dh, newMedia.width.toFloat(), h + dh)
            } else {
                val w = newMedia.height * asp
                val dw = (newMedia.width - w) / 2
                newClipRectF = RectF(dw, 0f, w + dw, newMedia.height.toFloat())
            }
        } else {
            // Without a crop, the target aspect is the preview aspect scaled by the old show
            // rectangle's aspect. Example on 1000x1000 media: an aspect of 2 gives realHeight 2
            // and offset 1000*1/4 = 250, so (0, 250, 1000, 750); an aspect of 0.5 gives offset 250
            // and (250, 0, 750, 1000).
            var assetPreviewAsp = ValueManager.previewAsp
            val showRectF = oldMedia.showRectF
            if (showRectF != null && !showRectF.isEmpty) {
                val showAsp = showRectF.width() / showRectF.height()
                assetPreviewAsp *= showAsp
            }
            // If the aspect is zero or negative, newClipRectF stays the empty RectF created above.
            if (assetPreviewAsp > 0) {
                val projectAsp = newMedia.width * 1f / newMedia.height
                if (assetPreviewAsp > projectAsp) {
                    val realHeight = assetPreviewAsp * projectAsp
                    val offset = newMedia.width * (assetPreviewAsp - projectAsp) / (realHeight * 2)
                    newClipRectF = RectF(0f, offset, newMedia.width.toFloat(), newMedia.height - offset)
                } else {
                    val offset = newMedia.height * (projectAsp - assetPreviewAsp) / (2)
                    newClipRectF = RectF(offset, 0f, newMedia.width - offset, newMedia.height.toFloat())
                }
            }
        }
        newMedia.setClipRectF(newClipRectF)

        newMedia.showRectF = RectF(oldMedia.showRectF)

    }

    @JvmStatic
    fun longToDate(time: Long): String {
        return DateTimeUtils.getCurrent(time)
    }

    @JvmStatic
    fun dateToLong(time: String): Long {
        return DateTimeUtils.getCurrent(time)
    }

    /**
     * True only for the exact lowercase strings ".heic" and ".heif", dot included; ".HEIC" returns
     * false.
     */
    fun isCompatible(suffix: String): Boolean {
        return ".heic" == suffix || ".heif" == suffix
    }

    fun mediaScale(media: MediaObject, maxSide: Int): String? {
        // Writes a bitmap of the media, obtained with the maxSide limit, to a new file named from
        // the bitmap's hash code. It is saved as PNG at quality 100 when the source path ends in
        // "png" in any letter case, otherwise as JPEG. Returns the file path, or null if saving
        // throws.
        val naturalBitmap: Bitmap = MiscUtils.getBitmapByMedia(media, maxSide)
        val isPng = media.mediaPath.lowercase(Locale.ROOT).endsWith("png")
        val newPath = FlowPathUtils.getMediaPath(
            naturalBitmap.hashCode()
                .toString() + if (isPng) ".png" else ".jpg"
        )
        var out = false
        try {
            BitmapUtils.saveBitmapToFile(naturalBitmap, isPng, 100, newPath)
            out = true
        } catch (e: Exception) {
            // saving failed, no path is returned
        } finally {
            // The bitmap is recycled whether or not the save worked, so only the file outlives
            // this call.
            naturalBitmap.recycle()
        }
        return if (out) newPath else null
    }

    fun getVersion(context: Context): String {
        // Returns the app's versionName; if the lookup throws, the SDK version from FlowSdkInit is
        // returned.
        try {
            val pm = context.packageManager
            val packageInfo = pm.getPackageInfo(context.packageName, 0)
            return packageInfo.versionName
        } catch (e: Exception) {
            // fall back to the SDK version
        }
        return FlowSdkInit.getVersion()
    }

    fun getVersionCode(context: Context): String {
        // On Android P and later the long version code is read; on older versions the int
        // versionCode is read. If the lookup throws, the same SDK version string as getVersion is
        // returned.
        try {
            val pm = context.packageManager
            val packageInfo: PackageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pm.getPackageInfo(context.packageName, 0)
            } else {
                pm.getPackageInfo(context.packageName, 0)
            }
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode.toString()
            } else {
                packageInfo.versionCode.toString()
            }
        } catch (e: Exception) {
            // fall back to the SDK version
        }
        return FlowSdkInit.getVersion()
    }

    /**
     * Correction ratio
     */
    fun correctionRatio(oldRectF: RectF, mediaAsp: Float, oldAsp: Float, newAsp: Float): RectF {
        if (oldRectF.isEmpty) {
            return oldRectF
        }
        var canvasSize = if (oldAsp > mediaAsp) {
            oldRectF.height()
        } else {
            oldRectF.width()
        }
        val currentRectF = RectF()
        if (newAsp > mediaAsp) {
            val scale = mediaAsp / newAsp
            currentRectF[0f, 0f, scale] = 1f
        } else {
            val scale = newAsp / mediaAsp
            currentRectF[0f, 0f, 1f] = scale
        }
        val matrix = Matrix()
        matrix.postScale(canvasSize, canvasSize, currentRectF.centerX(), currentRectF.centerY())
        matrix.postTranslate(
            oldRectF.centerX() - currentRectF.centerX(),
            oldRectF.centerY() - currentRectF.centerY()
        )
        matrix.mapRect(currentRectF, currentRectF)
        return currentRectF
    }

    /**
     * Increase spacing
     *
     * @param num item count
     * @param padding interval
     */
    @JvmStatic
    fun increaseDistance(num: Int, width: Int, paddingLeft: Float, padding: Float): Float {
        val itemWidth = width + padding
        val widthPixels: Int = CoreUtils.getMetrics().widthPixels
        val midTmp = (num - 1) * itemWidth + width + paddingLeft
        // If the last item ends within the screen, all items fit and padding is kept.
        if (midTmp < widthPixels) return padding
        var midIndex = 0
        for (i in 1..num) {
            if ((i - 1) * itemWidth + width + paddingLeft > widthPixels) {
                midIndex = i
                break
            }
        }
        // A midIndex of 0, reached when the last edge lands exactly on the screen width, or one of
        // 1 or 2 also falls back to padding.
        return if (midIndex > 2) {
            var scale = (widthPixels - width - paddingLeft - itemWidth * (midIndex - 2)) * 1f / itemWidth
            if (scale <= 0.4f) {
                scale = 0.4f
            } else if (scale >= 0.6f) {
                scale = 0.6f
            }
            (widthPixels - width - paddingLeft - width * (midIndex - 2) - width * (1 - scale)) / (midIndex - 1)
        } else padding
    }

    private const val DIR_NAME = "/palmpuzzle"
    /**
     * On Android Q and later with saveToAlbum, inserts a MediaStore image row under DCIM plus
     * DIR_NAME and returns its content URI string, or null if the insert returns null. Otherwise
     * it returns a plain path from FlowPathUtils.getExportPath.
     */
    fun getImagePath(
        context: Context,
        name: String,
        mime: String = "image/*",
        saveToAlbum: Boolean,
    ): String? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && saveToAlbum) {
            val cv = ContentValues()
            cv.put(MediaStore.Images.Media.DISPLAY_NAME, name)
            cv.put(MediaStore.Images.Media.MIME_TYPE, mime)
            cv.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
            cv.put(
                MediaStore.Images.Media.RELATIVE_PATH,
                Environment.DIRECTORY_DCIM.toString() + DIR_NAME
            )
            val uri = context.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                cv
            )
            uri?.toString()
        } else {
            FlowPathUtils.getExportPath(name)
        }
    }

    fun getVideoPath(context: Context, name: String, saveToAlbum: Boolean): String? {
        // Uses the same rule as getImagePath, but with a video row and a fixed "video/mp4" MIME
        // type.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && saveToAlbum) {
            val cv = ContentValues()
            cv.put(MediaStore.Video.Media.DISPLAY_NAME, name)
            cv.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            cv.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis())
            cv.put(
                MediaStore.Video.Media.RELATIVE_PATH,
                Environment.DIRECTORY_DCIM.toString() + DIR_NAME
            )
            val uri = context.contentResolver.insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                cv
            )
            uri?.toString()
        } else {
            FlowPathUtils.getExportPath(name)
        }
    }

    @JvmStatic
    fun is64Bit(): Boolean {
        var is64bits = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            is64bits = Process.is64Bit()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val property = System.getProperty("os.arch")
            if (property != null && property.contains("64")) is64bits = true
        }
        return is64bits
    }

    // Convert individual RGB parameters into Argb
    fun argb(alpha: Float, red: Float, green: Float, blue: Float): Int {
        // Each channel in 0..1 is scaled to 0..255 and rounded by adding 0.5 before truncation, so
        // red 0.5 gives 128. Inputs are not clamped, so a value above 1 spills into the next
        // channel's bits.
        return (alpha * 255.0f + 0.5f).toInt() shl 24 or ((red * 255.0f + 0.5f).toInt()
            shl 16) or ((green * 255.0f + 0.5f).toInt()
            shl 8) or (blue * 255.0f + 0.5f).toInt()
    }
}

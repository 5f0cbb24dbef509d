/*
 * Provides stateless helpers for the doodle editor: a fixed colour palette, HEIC/HEIF suffix
 * checks, downscaling media to a saved file, copying one MediaObject's edit settings onto a
 * replacement, re-fitting crop rectangles to a new aspect ratio, building album or export
 * destinations, and a device/version summary string. No method keeps state between calls.
 * replaceMedia needs the new media's width and height already set, because it derives the crop
 * from them.
 */
package com.lannovo.doodle.utils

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
import com.lannovo.doodle.entry.DoodleSdkInit
import com.lannovo.doodle.manager.ValueManager
import com.alvaza.AlvaZa
import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.exception.InvalidArgumentException
import com.alvaza.models.MediaObject
import com.alvaza.models.MediaType
import com.alvaza.utils.MiscUtils
import com.dalrivio.common.helper.log
import com.dalrivio.common.utils.DateTimeUtils
import kotlin.jvm.JvmStatic

object DoodleUtils {

    /**
     * Starts with a slash, so appending it to the DCIM directory name gives a path one folder
     * deeper; getImagePath and getVideoPath both use it.
     */
    private const val DIR_NAME = "/palmpuzzle"


 /**
  * Math.random() is in [0, 1), so the product truncates to an index from 0 to size − 1; with the
  * 66 entries below, 0.999 gives index 65.
  */
 public   fun getRandomColor(): Int {
        val list = getColorList()
        return list[(list.size * Math.random()).toInt()]
    }

    /**
     * Builds a new list on every call, so callers may edit it freely. Each literal is too large
     * for Int and is a Long; toInt() keeps its low 32 bits as the colour Int.
     */
    public   fun getColorList(): MutableList<Int> {
        return intArrayOf(
            0xff878787.toInt(),
            0xffffffff.toInt(),
            0xffbfbfbf.toInt(),
            0xff535353.toInt(),
            0xff000000.toInt(),
            0xfff8bfc7.toInt(),
            0xfff1736d.toInt(),
            0xffee3842.toInt(),
            0xffed002b.toInt(),
            0xffa50816.toInt(),
            0xfffad9a2.toInt(),
            0xfff4c76c.toInt(),
            0xfff17732.toInt(),
            0xffed260b.toInt(),
            0xffaf160d.toInt(),
            0xfffdf9b8.toInt(),
            0xfffeff7a.toInt(),
            0xfffbe80d.toInt(),
            0xfff5af0a.toInt(),
            0xffef5409.toInt(),
            0xfff5aac4.toInt(),
            0xfff1679a.toInt(),
            0xffee246e.toInt(),
            0xffed0045.toInt(),
            0xff94004f.toInt(),
            0xffd9aee1.toInt(),
            0xffe261fa.toInt(),
            0xffd40dfa.toInt(),
            0xffb000f5.toInt(),
            0xff4900a1.toInt(),
            0xffc6b4e2.toInt(),
            0xffa36bff.toInt(),
            0xff723cff.toInt(),
            0xff5000fe.toInt(),
            0xff2e00a9.toInt(),
            0xffaed6fa.toInt(),
            0xff6f9eff.toInt(),
            0xff3671ff.toInt(),
            0xff2353fd.toInt(),
            0xff162cbd.toInt(),
            0xffa4e6ed.toInt(),
            0xff76fffc.toInt(),
            0xff51ffff.toInt(),
            0xff47dfff.toInt(),
            0xff1f6469.toInt(),
            0xffa3d9a0.toInt(),
            0xffa4d7d3.toInt(),
            0xff9aff82.toInt(),
            0xff59ffd0.toInt(),
            0xff47e6a6.toInt(),
            0xff206750.toInt(),
            0xffbce2bc.toInt(),
            0xffacf5bc.toInt(),
            0xff5cf19d.toInt(),
            0xff44e462.toInt(),
            0xff247930.toInt(),
            0xffecf3b6.toInt(),
            0xfff1ff6e.toInt(),
            0xffeaff33.toInt(),
            0xffbcff0b.toInt(),
            0xff5c7e04.toInt(),
            0xffccbfbc.toInt(),
            0xff8f746b.toInt(),
            0xff654338.toInt(),
            0xff4a302a.toInt(),
            0xff2f1c1b.toInt()
        ).toMutableList()
    }


   /**
    * Matches only these exact lowercase suffixes with the dot, so ".HEIC" or "heic" return false.
    */
   public  fun isCompatible(suffix: String): Boolean {
        return ".heic".equals(suffix) || ".heif".equals(suffix)
    }

    /**
     * 将素材的长边缩放到 maxSide 并保存，失败返回 null
     */
    public   fun mediaScale(media: MediaObject, maxSide: Int): String? {
        val bitmap: Bitmap = MiscUtils.getBitmapByMedia(media, maxSide)
        val isPng = media.mediaPath.lowercase().endsWith("png")
        // The file name is the bitmap's hash code plus an extension chosen from the source path's
        // ending; DoodlePathUtils supplies the folder.
        var file = DoodlePathUtils.getMediaPath(bitmap.hashCode().toString() + if (isPng) ".png" else ".jpg")
        var result = false
        // Any exception while writing is swallowed, and the method then returns null; result
        // becomes true only after the save call returns.
        try {
            BitmapUtils.saveBitmapToFile(bitmap, isPng, 100, file)
            result = true
        } catch (e: Exception) {
        } finally {
            // The bitmap is recycled on success and on failure alike, so only the file path leaves
            // this method.
            bitmap.recycle()
        }
        return if (result) file else null
    }



    /**
     * Mutates newMedia in place with oldMedia's effects, audio, speed, mask, blend, chroma key,
     * animations and filters. It then resets the time range to start at zero and fits a crop to
     * newMedia's own pixel size.
     */
    @JvmStatic
    public   fun replaceMedia(newMedia: MediaObject, oldMedia: MediaObject) {
        //是否替换图片
        val isReplaceImage = newMedia.mediaType == MediaType.MEDIA_IMAGE_TYPE
        //特效
        newMedia.setEffectInfos(oldMedia.getEffectInfos())
        val newEffectInfos = newMedia.getEffectInfos()
        if (null != newEffectInfos && newEffectInfos.size > 0) {
            newMedia.setEffectInfos(newEffectInfos)
        }
        //透明度
        newMedia.alpha = oldMedia.alpha
        //旋转
        newMedia.showAngle = oldMedia.showAngle
        //翻转
        newMedia.flipType = oldMedia.flipType
        //降噪
        newMedia.setMusicNsLevel(oldMedia.getMusicNsLevel())
        newMedia.setMixFactor(oldMedia.mixFactor)
        //音效设置
        newMedia.setMusicFilterType(oldMedia.getMusicFilterType(), oldMedia.getPitch())
        //音频淡入淡出
        newMedia.audioFadeIn = oldMedia.audioFadeIn
        newMedia.audioFadeOut = oldMedia.audioFadeOut
        //变速
        newMedia.setSpeed(oldMedia.getSpeed(), oldMedia.getSpeedHoldPitch())
        newMedia.setSpeed(oldMedia.getSpeedCurvePoints())
        //蒙版
        newMedia.maskObject = oldMedia.maskObject
        //混合
        newMedia.blendParameters = oldMedia.blendParameters
        //抠像
        newMedia.setChromaKey(oldMedia.getChromaKey())
        // 动画
        val srcAnimations = oldMedia.getAnimGroupList()
        if (null != srcAnimations && srcAnimations.size > 0) {
            // Only the first group's animation list is copied; any further groups are dropped.
            newMedia.setAnimationList(srcAnimations[0].getAnimationObjectList())
        }
        // 调色加滤镜(包含调色)
        try {
            // A rejected filter list is logged and skipped, so the remaining settings are still
            // applied.
            newMedia.changeFilterList(oldMedia.getFilterList())
        } catch (e: InvalidArgumentException) {
            e.log()
        }
        //时间(会受到变速影响)
        newMedia.setTimeRange(0f, oldMedia.getDurationNoneSpeed())

        // 需要重新设置
        if (isReplaceImage) {
            // Only image replacements take the old duration as their intrinsic duration; videos
            // keep their own.
            newMedia.intrinsicDuration = oldMedia.duration
        }
        //裁剪区域(相对于素材)
        val rect: RectF = if (null != oldMedia.clipRectF && !oldMedia.clipRectF.isEmpty) {
            val aspectRatio =
                oldMedia.clipRectF.width() / oldMedia.clipRectF.height()
            val previewAspectRatio = newMedia.width * 1.0f / newMedia.height
            if (aspectRatio > previewAspectRatio) {
                val clipHeight = newMedia.width / aspectRatio
                val margin = (newMedia.height - clipHeight) / 2
                RectF(0f, margin, newMedia.width.toFloat(), clipHeight + margin)
            } else {
                val clipWidth = newMedia.height * aspectRatio
                val margin = (newMedia.width - clipWidth) / 2
                RectF(margin, 0f, clipWidth + margin, newMedia.height.toFloat())
            }
        } else {
            // Without a crop, the target ratio is the preview ratio times the old show rectangle's
            // width/height, if that rectangle is non-empty.
            var previewAspectRatio = ValueManager.previewAsp
            //X:Y
            if (null != oldMedia.showRectF && !oldMedia.showRectF.isEmpty) {
                previewAspectRatio *= oldMedia.showRectF.width() / oldMedia.showRectF
                    .height()
            }
            if (previewAspectRatio > 0) {
                val previewAspectRatio1 = newMedia.width * 1.0f / newMedia.height
                if (previewAspectRatio > previewAspectRatio1) {
                    // Half the unused height, (H − W/t)/2 with H = W/m. Example: 1000×1000 (m =
                    // 1), t = 2 gives 1000 × 1 / 4 = 250, crop (0, 250, 1000, 750).
                    val margin =
                        newMedia.width * (previewAspectRatio - previewAspectRatio1) / (previewAspectRatio * previewAspectRatio1 * 2)
                    RectF(0f, margin, newMedia.width.toFloat(), newMedia.height - margin)
                } else {
                    // Half the unused width, (W − H·t)/2 with W = H·m; 1000×1000 and t = 0.5 give
                    // 250, crop (250, 0, 750, 1000).
                    val margin =
                        newMedia.height * (previewAspectRatio1 - previewAspectRatio) / 2
                    RectF(margin, 0f, newMedia.width - margin, newMedia.height.toFloat())
                }
            } else {
                // A non-positive target ratio leaves an empty crop.
                RectF()
            }
        }
        newMedia.clipRectF = rect
        // A copy is assigned, so the two media do not share one rectangle object.
        val showRectF = RectF(oldMedia.showRectF)
        newMedia.showRectF = showRectF
    }

    @JvmStatic
     public  fun longToDate(lo: Long): String {
        return DateTimeUtils.getCurrent(lo)
    }

    @JvmStatic
    public  fun dateToLong(time: String): Long {
        return DateTimeUtils.getCurrent(time)
    }

 /**
  * Re-fits a normalised rectangle when the target ratio changes from oldAsp to newAsp: it builds
  * newAsp's full rectangle in 0..1 space, shrinks it by the old rectangle's limiting side and
  * centres it on the old rectangle. An empty input is returned unchanged.
  */
 public   fun correctionRatio(
        oldRectF: RectF,
        mediaAsp: Float,
        oldAsp: Float,
        newAsp: Float
    ): RectF {
        if (oldRectF.isEmpty) return oldRectF
        // The side that limited the old fit: height when the old ratio was wider than the media,
        // width otherwise.
        val scale: Float = if (oldAsp > mediaAsp) {
            oldRectF.height()
        } else {
            oldRectF.width()
        }
        val rectF = RectF()
        // Example: mediaAsp = 1 and newAsp = 2 give (0, 0, 0.5, 1).
        if (newAsp > mediaAsp) {
            rectF.set(0f, 0f, mediaAsp / newAsp, 1f)
        } else {
            rectF.set(0f, 0f, 1f, newAsp / mediaAsp)
        }
        val matrix = Matrix()
        // Scaling about its own centre keeps that centre fixed, so the translation moves it
        // exactly onto the old centre. Continuing with old (0.25, 0, 0.75, 1) and oldAsp = 0.5:
        // scale 0.5 gives (0.125, 0.25, 0.375, 0.75), then shifting by (0.25, 0) gives (0.375,
        // 0.25, 0.625, 0.75).
        matrix.postScale(
            scale, scale,
            rectF.centerX(), rectF.centerY()
        )
        matrix.postTranslate(
            oldRectF.centerX() - rectF.centerX(),
            oldRectF.centerY() - rectF.centerY()
        )
        matrix.mapRect(rectF, rectF)
        return rectF
    }


    /**
     * 获取保存图片路径
     */
    public  fun getImagePath(
        context: Context,
        name: String,
        mime: String = "image/*",
        saveToAlbum: Boolean = true
    ): String? {
        var drawablePath: String? = null
        // On Android 10+ with saveToAlbum, a MediaStore row is inserted and its content URI string
        // returned (null if insert returns null); otherwise a file path is returned, so callers
        // must accept either form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && saveToAlbum) {
            val values = ContentValues()
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name)
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mime)
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis())
            values.put(
                MediaStore.Images.ImageColumns.RELATIVE_PATH,
                Environment.DIRECTORY_DCIM + DIR_NAME
            )
            drawablePath = context.contentResolver
                .insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
                )?.toString()
        } else {
            drawablePath = DoodlePathUtils.getExportPath(name)
        }
        return drawablePath
    }

    /**
     * 获取保存视频路径
     */
    public  fun getVideoPath(
        context: Context,
        name: String,
    ): String? {
        var drawablePath: String? = null
        // Unlike getImagePath, there is no album switch: Android 10+ always inserts into the video
        // collection as video/mp4.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
            val values = ContentValues()
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name)
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "video/mp4")
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis())
            values.put(
                MediaStore.Images.ImageColumns.RELATIVE_PATH,
                Environment.DIRECTORY_DCIM + DIR_NAME
            )
            drawablePath = context.contentResolver
                .insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    values
                )?.toString()
        } else {
            drawablePath = DoodlePathUtils.getExportPath(name)
        }
        return drawablePath
    }

    /**
     * 判断是否是64位系统
     */
    @JvmStatic
    public  fun is64Bit(): Boolean {
        // Android 8.0+ asks the platform; 6.0 and 7.x check whether os.arch contains "64";
        // anything older reports false.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Process.is64Bit() else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val liboflibs = System.getProperty("os.arch")
            null != liboflibs && liboflibs.contains("64")
        } else {
            false
        }
    }

    /**
     * Produces "versionName \nAlvaZaVersion \nBRAND MODEL RELEASE SDK_INT ", with "64Bit" appended
     * only on 64-bit systems.
     */
    public  fun getVersionDescribe(): String {
        val sb = StringBuilder()
        // DoodleSdkInit must already hold a context; the lookup is for this app's own package.
        val context = DoodleSdkInit.context
        val packageInfo: PackageInfo =
            context.packageManager.getPackageInfo(context.packageName, 0)
        //版本
        sb.append(packageInfo.versionName + " \n")
        //VECore版本
        sb.append(AlvaZa.getVersion() + " \n")
        //手机品牌
        sb.append(Build.BRAND + " ")
        //get version model
        sb.append(Build.MODEL + " ")
        //get version SDK
        sb.append(Build.VERSION.RELEASE + " ")
        //API
        sb.append(Build.VERSION.SDK_INT.toString() + " ")
        //64位
        if (is64Bit()) {
            sb.append("64Bit")
        }
        return sb.toString()
    }
}

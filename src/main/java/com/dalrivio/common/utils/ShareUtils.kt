/*
 * Shares a local file path or text through the system share flow, building a Share from
 * Share.Builder for each call. sendShare picks a media kind from the prefix that getMimeType
 * returns and hands the path to shareImage, shareVideo, shareAudio or shareFile. Each of those
 * turns the path into a Uri through a UriUtils converter. It then sets a wildcard content type, an
 * optional target component and a result code, and calls shareBySystem. A path that cannot be
 * converted, or a share that yields null, becomes a ResultInfo with TemplateUtils.FAIL_CODE and
 * the message "path error".
 */
package com.dalrivio.common.utils

import android.app.Activity
import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.text.TextUtils
import android.webkit.MimeTypeMap
import com.dalrivio.common.bean.ResultInfo
import com.dalrivio.common.bean.Share
import java.io.File
import java.util.Locale

object ShareUtils {

    /**
     * 通过系统分享接口，发送分享
     * @param filePath 需要分享文件的绝对路径
     * @param title 提示标题
     */
    @JvmStatic
    fun sendShare(activity: Activity, filePath: String, title: String) {
        val mimeType = getMimeType(activity, filePath)
        when (mimeType.startsWith("image")) {
            true -> shareImage(activity, filePath, title)
            else -> when (mimeType.startsWith("video")) {
                true -> shareVideo(activity, filePath, title)
                else -> when (mimeType.startsWith("audio")) {
                    true -> shareAudio(activity, filePath, title)
                    else -> shareFile(activity, filePath, title)
                }
            }
        }
    }

    /**
     * 通过系统分享接口，发送图片
     * @param activity 当前activity
     * @param filePath 需要分享图片的绝对路径
     * @param title 提示标题
     * @param packageName 发送图片到的 app
     * @param className 发送图片到的 app界面
     * @param code 发送图片到的 app界面处理完成后，返回的 resultCode
     */
    @JvmStatic
    fun shareImage(
        activity: Activity,
        filePath: String,
        title: String,
        packageName: String? = null,
        className: String? = null,
        code: Int = -1
    ): ResultInfo<String> {
        // image2Uri yields null when the path cannot become a Uri; that case returns the failure
        // result before any Share is built.
        val uri = UriUtils.image2Uri(activity, filePath)
        if (uri == null) {
            return ResultInfo(
                null,
                TemplateUtils.FAIL_CODE,
                "path error"
            )
        }
        // The chain sets the content type, Uri, title, optional component and result code, then
        // builds and shares. If shareBySystem gives null, the elvis branch returns the same "path
        // error" failure as a bad path.
        return (Share.Builder(activity)
                .setContentType("image/*")
                .setShareUri(uri)
                .setTitle(title)
                .setShareToComponent(packageName, className)
                .setResultCode(code)
                .build().shareBySystem()
                ?: return ResultInfo(
                null,
                TemplateUtils.FAIL_CODE,
                "path error"
            ))
    }

    /**
     * 通过系统分享接口，发送多张图片
     * @param activity 当前activity
     * @param filePath 需要分享图片的绝对路径
     * @param title 提示标题
     * @param packageName 发送图片到的 app
     * @param className 发送图片到的 app界面
     * @param code 发送图片到的 app界面处理完成后，返回的 resultCode
     */
    @JvmStatic
    fun shareImage(
        activity: Activity,
        filePath: List<String>,
        title: String,
        packageName: String? = null,
        className: String? = null,
        code: Int = -1
    ): ResultInfo<String> {
        // The list from image2UriList goes to setShareUriList without a null check, so only a null
        // from shareBySystem turns into the "path error" result here.
        val uriList = UriUtils.image2UriList(activity, filePath)
        return (Share.Builder(activity)
                .setContentType("image/*")
                .setShareUriList(uriList)
                .setTitle(title)
                .setShareToComponent(packageName, className)
                .setResultCode(code)
                .build().shareBySystem()
                ?: return ResultInfo(
                null,
                TemplateUtils.FAIL_CODE,
                "path error"
            ))
    }

    /**
     * 通过系统分享接口，发送视频
     * @param activity 当前activity
     * @param filePath 需要分享视频的绝对路径
     * @param title 提示标题
     * @param packageName 发送视频到的 app
     * @param className 发送视频到的 app界面
     * @param code 发送视频到的 app界面处理完成后，返回的 resultCode
     */
    @JvmStatic
    fun shareVideo(
        activity: Activity,
        filePath: String,
        title: String,
        packageName: String? = null,
        className: String? = null,
        code: Int = -1
    ): ResultInfo<String> {
        val uri = UriUtils.video2Uri(activity, filePath)
        if (uri == null) {
            return ResultInfo(
                null,
                TemplateUtils.FAIL_CODE,
                "path error"
            )
        }
        return (Share.Builder(activity)
                .setContentType("video/*")
                .setShareUri(uri)
                .setTitle(title)
                .setShareToComponent(packageName, className)
                .setResultCode(code)
                .build().shareBySystem()
                ?: return ResultInfo(
                null,
                TemplateUtils.FAIL_CODE,
                "path error"
            ))
    }

    /**
     * 通过系统分享接口，发送音频
     * @param activity 当前activity
     * @param filePath 需要分享音频的绝对路径
     * @param title 提示标题
     * @param packageName 发送音频到的 app
     * @param className 发送音频到的 app界面
     * @param code 发送音频到的 app界面处理完成后，返回的 resultCode
     */
    @JvmStatic
    fun shareAudio(
        activity: Activity,
        filePath: String,
        title: String,
        packageName: String? = null,
        className: String? = null,
        code: Int = -1
    ): ResultInfo<String> {
        val uri = UriUtils.audio2Uri(activity, filePath)
        if (uri == null) {
            return ResultInfo(
                null,
                TemplateUtils.FAIL_CODE,
                "path error"
            )
        }
        return (Share.Builder(activity)
                .setContentType("audio/*")
                .setShareUri(uri)
                .setTitle(title)
                .setShareToComponent(packageName, className)
                .setResultCode(code)
                .build().shareBySystem()
                ?: return ResultInfo(
                null,
                TemplateUtils.FAIL_CODE,
                "path error"
            ))
    }

    /**
     * 通过系统分享接口，发送文件
     * @param activity 当前activity
     * @param filePath 需要分享文件的绝对路径
     * @param title 提示标题
     * @param packageName 发送文件到的 app
     * @param className 发送文件到的 app界面
     * @param code 发送文件到的 app界面处理完成后，返回的 resultCode
     */
    @JvmStatic
    fun shareFile(
            activity: Activity,
            filePath: String,
            title: String,
            packageName: String? = null,
            className: String? = null,
            code: Int = -1
    ): ResultInfo<String> {
        val uri = UriUtils.path2Uri(activity, filePath)
        if (uri == null) {
            return ResultInfo(
                null,
                TemplateUtils.FAIL_CODE,
                "path error"
            )
        }
        return (Share.Builder(activity)
                .setContentType("*/*")
                .setShareUri(uri)
                .setTitle(title)
                .setShareToComponent(packageName, className)
                .setResultCode(code)
                .build().shareBySystem()
                ?: return ResultInfo(
                null,
                TemplateUtils.FAIL_CODE,
                "path error"
            ))
    }

    /**
     * 通过系统分享接口分享文本信息
     * @param activity 当前activity
     * @param textContent 需要分享的文本信息
     * @param title 提示标题
     * @param code 返回的 resultCode
     */
    @JvmStatic
    fun shareText(activity: Activity, textContent: String, title: String, code: Int = -1) {
        // Shares plain text instead of a Uri and sets no target component; whatever shareBySystem
        // returns is not returned from this method.
        Share.Builder(activity)
            .setContentType("text/plain")
            .setShareText(textContent)
            .setTitle(title)
            .setResultCode(code)
            .build().shareBySystem()
    }

    /**
     * Gets mime type mime type.
     * 获取文件的媒体类型
     *
     * @param path     the file path
     * @return the mime type
     */
    @JvmStatic
    fun getMimeType(context: Context, path: String): String {
        var filePath: String = path
        var mime: String? = null
        // uri 格式
        if (UriUtils.isUri(path)) {
            mime = context.getContentResolver().getType(Uri.parse(path))
            // filePath is switched to the resolved absolute path so that the later steps work on a
            // real file rather than the URI string.
            val tempPath = UriUtils.getAbsolutePath(context, path)
            if (tempPath != null) {
                filePath = tempPath
            } else {
                return "*/*"
            }
        }
        // 查找是否有后缀名
        val suffix = getSuffix(filePath)
        // When getSuffix finds a suffix, its lookup replaces any type from the resolver, even with
        // null for an unknown suffix, and a null sends control on to the next step.
        if (suffix != null) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix)
        }
        // 通过路径中的扩展名获取
        if (mime == null) {
            // getFileExtensionFromUrl works on the string alone, so it can still find an extension
            // for a path whose file does not exist, where getSuffix returned null.
            val extension = MimeTypeMap.getFileExtensionFromUrl(filePath)
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        }
        // 获取不到 使用文件本身获取
        if (mime == null) {
            val mmr = MediaMetadataRetriever()
            try {
                mmr.setDataSource(filePath)
                mime = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
            } catch (ex: Exception) {
                mime = "*/*"
            } finally {
                mmr.release()
            }
        }
        return mime ?: "*/*"
    }

    /**
     * Gets suffix.
     *
     * 获取文件的后缀
     *
     * @param path the file path
     * @return the suffix
     */
    fun getSuffix(path: String): String? {
        // Empty input returns null before any file access.
        if (TextUtils.isEmpty(path)) {
            return null
        }
        var result: String? = null
        val f = File(path)
        // Only an existing file that is not a directory yields a suffix, and its name must not end
        // with a dot. For "/sdcard/Photo.JPG" the last dot is at index 5, giving "jpg", while
        // "notes." and "README" give null.
        if (f.exists() && !f.isDirectory) {
            val name = f.name
            if ("" != name && !name.endsWith(".")) {
                val index = name.lastIndexOf(".")
                if (index != -1) {
                    result = name.substring(index + 1).lowercase(Locale.US)
                }
            }
        }
        return result
    }
}

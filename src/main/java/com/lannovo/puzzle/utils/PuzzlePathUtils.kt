/*
 * PuzzlePathUtils picks one root folder and creates a fixed set of named subfolders under it. It
 * caches their absolute paths in private fields that stay null until initialize succeeds. The
 * getters build file paths inside those folders, mostly naming the file after a URL's or name's
 * String.hashCode, so the same input always maps to the same file. getCacheSize and clearCache
 * work only on the temp, download and template folders. The remaining helpers delete trees, move
 * files and search an unpacked folder for a config file, with a depth limit.
 */
package com.lannovo.puzzle.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.utils.PathUtils
import com.dalrivio.common.utils.fileExists
import java.io.File

object PuzzlePathUtils {
    /**
     * Each field holds the absolute path that getFilePath returned for its folder, or null before
     * initialize has run.
     */
    private var sAssetPath: String? = null
    private var sDownloadPath: String? = null
    private var sDraftPath: String? = null
    private var sFilterPath: String? = null
    /**
     * These constants are the subfolder names that initialize appends to the root path.
     */
    private const val ASSET = "asset"
    private const val DOWNLOAD = "download"
    private var sRootPath: String? = null
    private const val DRAFT = "draft"
    private var sSickerPath: String? = null
    private var sSubtitlePath: String? = null
    private var sTemporaryPath: String? = null
    private var sFlowerPath: String? = null
    private var sMaskPath: String? = null
    private var sTtfPath: String? = null
    private var sTemplatePath: String? = null
    private var sMediaPath: String? = null
    private var sEffectPath: String? = null

    private var sMaterialPath: String? = null

    private const val EFFECT = "effect"
    private const val MATERIAL = "material"
    private const val MEDIA = "media"
    private const val TEMPLATE = "template"
    private const val TEMPORARY = "temp"
    private const val MASK = "mask"
    private const val FLOWER = "flower"
    private const val TTF = "ttf"
    private const val SUBTITLE = "subtitle"
    private const val STICKER = "sticker"
    private const val FILTER = "filter"

    /**
     * 初始化路径，其它路径依赖于次路径。
     * 如果 &lt;file&gt; 为 null，则使用 PathUtils 的根路径，再退而使用应用外部私有目录 palmpuzzle。
     * Android 6.0  之后请先获权限{@link Manifest.permission#WRITE_EXTERNAL_STORAGE}。
     *
     * @param context Context
     * @param file    文件夹路径
     */
    @SuppressLint("InlinedApi")
    fun initialize(context: Context, file: File? = null) {
        // Once a root is set, later calls return here even with a different file, so the first
        // successful caller decides the root for the whole process.
        if (sRootPath != null) return
        // The permission check runs only on API 23 and above when a folder is passed in; the
        // fallback roots below are used without any check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && file != null) {
            val dir = context.getExternalFilesDir(null)
            val externalRootPath = getFilePath(file)
            // For a files dir of ".../Android/data/pkg/files", privatePath is
            // ".../Android/data/pkg", so a folder such as ".../Android/data/pkg/cache/x" passes
            // without a permission check.
            val privatePath = dir?.parent
            val pathContains =
                externalRootPath != null && privatePath != null && externalRootPath.startsWith(
                    privatePath
                )
            // Write permission is demanded only for a caller-given folder that does not lie under
            // the parent of the app's external or internal files directory. Such a folder is reached
            // directly, so a missing grant throws instead of failing later on each write.
            if (privatePath == null || (dir == null ||
                        !pathContains) && (context.filesDir?.parent?.let { externalRootPath?.startsWith(it) } != true)
            ) {
                // 直接访问 mnt
                if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // IllegalAccessError is an Error, not an Exception, so callers that catch only
                    // Exception will not stop it.
                    throw IllegalAccessError("Can`t get WRITE_EXTERNAL_STORAGE permission. $externalRootPath")
                }
            }
        }
        // The root is chosen in this order: the given file, then the PathUtils root, then the
        // external files subfolder "palmpuzzle". If all are null, initialize returns with
        // sRootPath still null, so the getters get null folders and a later call tries again.
        val root = file ?: (PathUtils.getRootPath()?.let { File(it) } ?: (context.getExternalFilesDir("palmpuzzle")
        ?: return))
        checkPath(root)
        // sRootPath is set before the subfolders. If a later step throws, the next call returns
        // early at the guard above and leaves the remaining folder fields null.
        sRootPath = getFilePath(root)

        // Every subfolder follows the same three steps: build it under the root, create it through
        // checkPath, then cache its path.
        val draft = File(sRootPath, "$DRAFT/")
        checkPath(draft)
        sDraftPath = getFilePath(draft)

        val download = File(sRootPath, "$DOWNLOAD/")
        checkPath(download)
        sDownloadPath = getFilePath(download)

        val asset = File(sRootPath, "$ASSET/")
        checkPath(asset)
        sAssetPath = getFilePath(asset)

        val filter = File(sRootPath, "$FILTER/")
        checkPath(filter)
        sFilterPath = getFilePath(filter)

        val sticker = File(sRootPath, "$STICKER/")
        checkPath(sticker)
        // sSickerPath is the field that holds the sticker folder.
        sSickerPath = getFilePath(sticker)

        val subtitle = File(sRootPath, "$SUBTITLE/")
        checkPath(subtitle)
        sSubtitlePath = getFilePath(subtitle)

        val temporary = File(sRootPath, "$TEMPORARY/")
        checkPath(temporary)
        sTemporaryPath = getFilePath(temporary)

        val mask = File(sRootPath, "$MASK/")
        checkPath(mask)
        sMaskPath = getFilePath(mask)

        val flower = File(sRootPath, "$FLOWER/")
        checkPath(flower)
        sFlowerPath = getFilePath(flower)

        val ttf = File(sRootPath, "$TTF/")
        checkPath(ttf)
        sTtfPath = getFilePath(ttf)

        val template = File(sRootPath, "$TEMPLATE/")
        checkPath(template)
        sTemplatePath = getFilePath(template)

        val media = File(sRootPath, "$MEDIA/")
        checkPath(media)
        sMediaPath = getFilePath(media)

        val material = File(sRootPath, "$MATERIAL/")
        checkPath(material)
        sMaterialPath = getFilePath(material)

        val effect = File(sRootPath, "$EFFECT/")
        checkPath(effect)
        sEffectPath = getFilePath(effect)
    }

    /**
     * 根路径
     */
    fun getRootPath(): String? {
        return sRootPath
    }

    /**
     * 模板路径
     */
    fun getTemplatePath(name: String, createTime: Long): String? {
        // The name and time are joined before hashing, e.g. "card" and 1700 give
        // "card1700".hashCode(). The same name saved at different times therefore gets different
        // entries. Nothing is created here.
        val s = name + createTime
        return getFilePath(File(sTemplatePath, s.hashCode().toString()))
    }

    /**
     * 模板路径
     */
    fun getTemplatePath(url: String): String? {
        return getFilePath(sTemplatePath, getKey(url))
    }

    /**
     * 预设路径 根路径
     */
    fun getAssetPath(): String? {
        return sAssetPath
    }

    /**
     * 预设路径
     */
    fun getAssetPath(name: String, suffix: String = ""): String? {
        // The suffix goes after the key, e.g. key "12345" and suffix ".zip" give "12345.zip".
        return getFilePath(sAssetPath, getKey(name) + suffix)
    }

    /**
     * 草稿路径
     */
    fun getDraftPath(name: String): String? {
        // The hash is tried first, then the hash with 0, 1, ... appended. For example, if "42"
        // exists, "420" is tried next, then "421".
        val s = name.hashCode()
        var file = File(sDraftPath, s.toString())
        var i = 0
        while (file.exists()) {
            file = File(sDraftPath, "$s$i")
            i++
        }
        // The chosen entry is created here, so the next call for the same name finds it and moves
        // on to a new suffix.
        checkPath(file)
        return getFilePath(file)
    }

    /**
     * 滤镜路径
     */
    fun getFilterPath(url: String): String? {
        return getFilePath(sFilterPath, getKey(url))
    }

    /**
     * 贴纸路径
     */
    fun getStickerPath(url: String): String? {
        return getFilePath(sSickerPath, getKey(url))
    }

    /**
     * 字幕路径
     */
    fun getSubtitlePath(url: String): String? {
        return getFilePath(sSubtitlePath, getKey(url))
    }

    /**
     * 花字路径
     */
    fun getFlowerPath(url: String): String? {
        return getFilePath(sFlowerPath, getKey(url))
    }

    /**
     * 滤镜预设路径
     */
    fun getPresetPath(url: String): String? {
        // With an empty suffix, this gives the same path as getAssetPath(url).
        return getFilePath(sAssetPath, getKey(url))
    }

    /**
     * 媒体路径
     */
    fun getMediaPath(name: String): String? {
        // Media, material, export and temporary paths use the caller's name as given, with no
        // hashing.
        return getFilePath(sMediaPath, name)
    }

    /**
     * 素材路径
     */
    fun getMaterialPath(name: String): String? {
        return getFilePath(sMaterialPath, name)
    }

    /**
     * 字体路径
     */
    fun getTtfPath(url: String): String? {
        return getFilePath(sTtfPath, getKey(url))
    }

    /**
     * 遮罩路径
     */
    fun getMaskPath(url: String): String? {
        return getFilePath(sMaskPath, getKey(url))
    }

    /**
     * 导出路径
     */
    fun getExportPath(name: String): String? {
        // Export and download paths share the download folder. getExportPath uses the raw name,
        // while getDownPath uses the hash key.
        return getFilePath(sDownloadPath, name)
    }

    /**
     * 缓存路径
     */
    fun getTemporaryPath(name: String): String? {
        return getFilePath(sTemporaryPath, name)
    }

    /**
     * 特效
     */
    fun getEffectPath(url: String): String? {
        return getFilePath(sEffectPath, getKey(url))
    }

    /**
     * 判断是否文件
     */
    @JvmStatic
    fun isFile(path: String?): Boolean {
        // A null path returns false, and so does a directory.
        if (path == null) return false
        val file = File(path)
        return file.isFile
    }

    /**
     * 根据 url 的 hashCode 生成 Key
     */
    @JvmStatic
    fun getKey(url: String): String {
        // String.hashCode can be negative, so keys may look like "-1234567"; equal strings always
        // give the same key.
        return url.hashCode().toString()
    }

    /**
     * 下载路径
     */
    fun getDownPath(url: String): String? {
        return getFilePath(sDownloadPath, getKey(url))
    }

    /**
     * 缓存大小
     *
     * @return 单位M
     */
    fun getCacheSize(): Float {
        // Only folders that were initialized are added up; the temp, download and template folders
        // make up the whole cache.
        var temporary = 0f
        if (sTemporaryPath != null) {
            temporary += PathUtils.getFolderSize(File(sTemporaryPath!!))
        }
        if (sDownloadPath != null) {
            temporary += PathUtils.getFolderSize(File(sDownloadPath!!)).toFloat()
        }
        if (sTemplatePath != null) {
            temporary += PathUtils.getFolderSize(File(sTemplatePath!!))
        }
        // Dividing by 1000 twice gives decimal megabytes, e.g. 2,500,000 bytes becomes 2.5.
        return temporary / 1000f / 1000f
    }

    /**
     * deleteAll also removes the folders themselves, and nothing recreates them here. initialize
     * will not recreate them either, since it returns once the root is set.
     */
    fun clearCache() {
        if (sTemporaryPath != null) {
            deleteAll(File(sTemporaryPath!!))
        }
        if (sDownloadPath != null) {
            deleteAll(File(sDownloadPath!!))
        }
        if (sTemplatePath != null) {
            deleteAll(File(sTemplatePath!!))
        }
    }

    /**
     * 是否已下载
     */
    fun isDownload(path: String?): Boolean {
        return path != null && fileExists(path)
    }

    /**
     * 清除缓存
     */
    fun clearTemporary() {
        // Only the temp folder is removed here; downloads and templates are left alone.
        if (sTemporaryPath != null) {
            deleteAll(File(sTemporaryPath!!))
        }
    }

    /**
     * 递归删除
     *
     * @param file 文件或目录
     */
    fun deleteAll(file: File) {
        // A path that does not exist is a silent no-op.
        if (!file.exists()) {
            return
        }
        try {
            // If list() returns null, the else branch runs. listFiles() then skips the children,
            // and only delete() on the entry itself is tried.
            if (file.isFile || file.list()?.isEmpty() == true) {
                // 删除文件或空目录
                // 删除自身
                file.delete()
            } else {
                // 删除子文件
                file.listFiles()?.let {
                    if (it.isNotEmpty()) {
                        for (item in it) {
                            deleteAll(item)
                        }
                    }
                }
                // 删除文件后删除自身
                file.delete()
            }
        } catch (e: Exception) {
            // Exceptions are printed and swallowed, and delete() results are ignored, so a partial
            // removal is not reported to the caller.
            e.printStackTrace()
        }
    }

    /**
     * 移动文件,如果目标文件已经存在则替换
     *
     * @param srcPath  源文件路径
     * @param dstPath  目标路径，请注意存放文件的文件夹是否存在
     * @return 文件在文件夹中的路径
     */
    fun moveFile(srcPath: String, dstPath: String?): String? {
        val oldFile = File(srcPath)
        // The source must be an existing regular file; a directory or missing path returns null.
        if (!oldFile.exists() || !oldFile.isFile) {
            return null
        }
        if (dstPath == null) return null
        // If renameTo fails below, null is returned, but any old target file has already been
        // deleted by then.
        val newFile = File(dstPath)
        // 如果存在，删除掉
        if (newFile.exists()) {
            // Any existing target is removed first so the rename can replace it.
            newFile.delete()
        }
        // 移动
        if (!oldFile.renameTo(newFile)) return null
        // 返回移动后的文件名字
        return getFilePath(newFile)
    }

    /**
     * 读取文件
     *
     * @param path   文件路径
     * @param config 配置文件名
     */
    fun readFile(path: String?, config: String?): String? {
        // For a regular file, its text is read directly and config is ignored. A directory is
        // searched for the config file instead.
        if (path == null || path.isEmpty()) return null
        val file = File(path)
        if (file.isFile) {
            return FileUtils.readTxtFile(file)
        }
        val configPath = getConfigPath(path, config) ?: return null
        return FileUtils.readTxtFile(configPath)
    }

    /**
     * 获取配置文件所在目录
     *
     * @param path   文件路径
     * @param config 配置文件名
     */
    fun getConfigParentPath(path: String?, config: String?): String? {
        // E.g. a config found at ".../pkg/sub/config.json" gives ".../pkg/sub".
        val resultPath = getConfigPath(path, config) ?: return null
        return File(resultPath).parent
    }

    private fun getConfigPath(path: String?, config: String?): String? {
        // An empty config returns the path unchanged, even when it is a directory.
        if (TextUtils.isEmpty(config)) return path
        if (path == null) return path
        val file = File(path)
        return if (file.isFile) {
            path
        } else {
            scanConfigPath(file, config, 0)
        }
    }

    private fun scanConfigPath(file: File?, config: String?, level: Int): String? {
        // The search starts at level 0, so it covers the given folder and two levels of
        // subfolders; a folder reached at level 3 is rejected here.
        if (file == null || config == null || level >= 3) return null
        if (file.isFile) {
            // Whether a name matches is decided by PathUtils.isContains.
            return if (PathUtils.isContains(file.name, config)) {
                getFilePath(file)
            } else {
                null
            }
        } else {
            val files = file.listFiles()
            if (files.isNullOrEmpty()) {
                return null
            }
            // Files at the current level are checked before any subfolder, so a shallow match wins
            // over a deeper one. Among siblings, the order follows listFiles, which is
            // unspecified.
            for (item in files) {
                if (item.isFile) {
                    if (PathUtils.isContains(item.name, config)) {
                        return getFilePath(item)
                    }
                }
            }
            // nextLevel never changes, so every child folder is searched at level + 1.
            var nextLevel = level
            for (item in files) {
                // Folders named "__MACOSX", the metadata folders that macOS-made zip archives
                // contain, are skipped.
                if (item.isDirectory && "__MACOSX" != item.name) {
                    val data = scanConfigPath(item, config, nextLevel + 1)
                    // A null or empty result moves on to the next sibling folder.
                    if (!TextUtils.isEmpty(data)) {
                        return data
                    }
                }
            }
        }
        return null
    }

    /**
     * check and create path
     *
     * @param path cache dir
     */
    fun checkPath(path: File, excludeNoMediaFile: Boolean = false) {
        PathUtils.checkPath(path, excludeNoMediaFile)
    }

    fun getFilePath(dir: String?, name: String?): String? {
        val path = PathUtils.getFilePath(dir, name)
        // An empty string from PathUtils becomes null, so callers only need to test for null.
        return if (path == "") null else path
    }

    fun getFilePath(path: String): String? {
        val filePath = PathUtils.getFilePath(path)
        return if (filePath == "") null else filePath
    }

    fun getFilePath(file: File?): String? {
        val path = PathUtils.getFilePath(file)
        return if (path == "") null else path
    }
}

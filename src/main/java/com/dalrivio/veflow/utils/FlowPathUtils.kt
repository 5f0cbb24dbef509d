/*
 * Lays out the flow editor's folders under one root and builds file paths inside them. initialize
 * must run first. It picks the root, checks the storage permission for a root outside the app's
 * own directories, creates the folder for each kind and stores their paths; until then the folder
 * fields are null. Resource paths are keyed by the hash of their url, so the same url always gives
 * the same path, which isDownload then checks. The remaining methods find config files a few
 * levels down, move and delete files, and measure or clear the cache folders.
 */
package com.dalrivio.veflow.utils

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

/**
 * The flow editor's folders (drafts, downloads and one folder per resource kind), laid out as the
 * puzzle part's PuzzlePathUtils lays out its own.
 */
object FlowPathUtils {
    /**
     * These paths stay null until initialize has completed; the getters pass them on as they are.
     */
    private var sAssetPath: String? = null
    private var sDownloadPath: String? = null
    private var sDraftPath: String? = null
    private var sFilterPath: String? = null
    private const val ASSET = "asset"
    private const val DOWNLOAD = "download"
    /**
     * Acts as the guard for initialize: once it is non-null, later calls return at once.
     */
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
    private var sAnimPath: String? = null
    private var sMusicPath: String? = null
    private var sParticlePath: String? = null
    private var sLiquifyPath: String? = null


    private const val EFFECT = "effect"
    private const val ANIM = "anim"
    private const val MUSIC = "music"
    private const val PARTICLE = "particle"
    private const val LIQUIFY = "liquify"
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
        // A second call keeps the first root, even when a different file is passed.
        if (sRootPath != null) return
        // The permission check applies only from API 23 and only to a root that the caller chose.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && file != null) {
            val dir = context.getExternalFilesDir(null)
            val externalRootPath = getFilePath(file)
            val privatePath = dir?.parent
            val pathContains =
                externalRootPath != null && privatePath != null && externalRootPath.startsWith(
                    privatePath
                )
            // Permission is required when the external files dir has no parent, or when the root
            // lies neither under that parent nor under the internal data dir's parent. For
            // example, a root in the app's external data folder passes, while one on shared
            // storage needs the grant.
            if (privatePath == null || (dir == null ||
                        !pathContains) && (context.filesDir?.parent?.let { externalRootPath?.startsWith(it) } != true)
            ) {
                if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Throws rather than returning, so initialize stops and sRootPath stays null.
                    throw IllegalAccessError("Can`t get WRITE_EXTERNAL_STORAGE permission. $externalRootPath")
                }
            }
        }
        // Root order: the given file, then a flow folder under the PathUtils root, then the app's
        // external files dir named flow. If all are null, initialize returns with every path still
        // null.
        val root: File = file ?: PathUtils.getRootPath()?.let { File(it, "flow") }
            ?: context.getExternalFilesDir("flow") ?: return
        checkPath(root)
        sRootPath = getFilePath(root)

        // File drops the trailing slash, so this is root/draft; each folder below follows the same
        // create-then-store pattern.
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

        val effect = File(sRootPath, "$EFFECT/")
        checkPath(effect)
        sEffectPath = getFilePath(effect)

        val anim = File(sRootPath, "$ANIM/")
        checkPath(anim)
        sAnimPath = getFilePath(anim)

        val music = File(sRootPath, "$MUSIC/")
        checkPath(music)
        sMusicPath = getFilePath(music)

        val particle = File(sRootPath, "$PARTICLE/")
        checkPath(particle)
        sParticlePath = getFilePath(particle)

        val liquify = File(sRootPath, "$LIQUIFY/")
        checkPath(liquify)
        sLiquifyPath = getFilePath(liquify)
    }

    /**
     * 模板路径
     */
    fun getTemplatePath(name: String, createTime: Long): String? {
        // The folder is named by the hash of name plus time: name "a" and time 5 hash "a5" to
        // 3060. String.hashCode may be negative, so the name may start with '-'.
        val s = name + createTime
        return getFilePath(File(sTemplatePath, s.hashCode().toString()))
    }

    /**
     * 模板路径
     */
    fun getTemplatePath(url: String): String? {
        // Keyed by the url hash alone, so fetching the same template url again reuses its folder.
        return getFilePath(sTemplatePath, getKey(url))
    }

    /**
     * 草稿路径
     */
    fun getDraftPath(name: String): String? {
        // Picks a free folder. It tries the name's hash first and, if that is taken, the hash with
        // a counter appended: for 3060 it tries 3060, then 30600, 30601 and so on. The chosen
        // folder is created before returning.
        val s = name.hashCode()
        var file = File(sDraftPath, s.toString())
        var i = 0
        while (file.exists()) {
            file = File(sDraftPath, "$s$i")
            i++
        }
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
     * 媒体路径
     */
    fun getMediaPath(name: String): String? {
        // Media, export, temporary and liquify names are used as given, not hashed.
        return getFilePath(sMediaPath, name)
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
     * 动画
     */
    fun getAnimPath(url: String): String? {
        return getFilePath(sAnimPath, getKey(url))
    }

    /**
     * 音乐
     */
    fun getMusicPath(url: String): String? {
        return getFilePath(sMusicPath, getKey(url))
    }

    /**
     * 粒子
     */
    fun getParticlePath(url: String): String? {
        return getFilePath(sParticlePath, getKey(url))
    }

    /**
     * 液化遮罩
     */
    fun getLiquifyMaskPath(name: String): String? {
        return getFilePath(sLiquifyPath, name)
    }

    /**
     * 判断是否文件
     */
    @JvmStatic
    fun isFile(path: String?): Boolean {
        if (path == null) return false
        val file = File(path)
        return file.isFile
    }

    /**
     * 根据 url 的 hashCode 生成 Key
     */
    @JvmStatic
    fun getKey(url: String): String {
        // The same url always maps to the same key, which is how a finished download is found
        // again by its url.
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
        // Sums the temp, download and template folders, the same three that clearCache deletes.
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
        // Divided by 1000 twice: 2,500,000 from getFolderSize gives 2.5.
        return temporary / 1000f / 1000f
    }

    /**
     * deleteAll removes each of these folders as well as its contents.
     */
    fun clearCache() {
        // A folder whose path is still null, as before initialize, is skipped.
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
        // A missing path is a no-op.
        if (!file.exists()) {
            return
        }
        try {
            // Files and empty folders are deleted at once; a folder with content is emptied depth
            // first and then removed.
            if (file.isFile || file.list()?.isEmpty() == true) {
                file.delete()
            } else {
                file.listFiles()?.let {
                    if (it.isNotEmpty()) {
                        for (item in it) {
                            deleteAll(item)
                        }
                    }
                }
                file.delete()
            }
        } catch (e: Exception) {
            // Exceptions are printed and swallowed, and the boolean results of delete are not
            // checked.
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
        // Only a regular source file is moved; folders and missing paths give null.
        if (!oldFile.exists() || !oldFile.isFile) {
            return null
        }
        if (dstPath == null) return null
        val newFile = File(dstPath)
        // An existing target is deleted first, since renameTo may not overwrite one.
        if (newFile.exists()) {
            newFile.delete()
        }
        // renameTo can fail, for example across file systems, and then null is returned.
        if (!oldFile.renameTo(newFile)) return null
        return getFilePath(newFile)
    }

    /**
     * 读取文件
     *
     * @param path   文件路径
     * @param config 配置文件名
     */
    fun readFile(path: String?, config: String?): String? {
        if (path == null || path.isEmpty()) return null
        val file = File(path)
        // A path that is itself a file is read directly, and config is ignored.
        if (file.isFile) {
            return FileUtils.readTxtFile(file)
        }
        // Otherwise the folder is searched for a file whose name matches config; no match gives
        // null.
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
        // Returns the parent folder of the config file that was found, such as the unpacked folder
        // that holds a config.json.
        val resultPath = getConfigPath(path, config) ?: return null
        return File(resultPath).parent
    }

    private fun getConfigPath(path: String?, config: String?): String? {
        // Without a config name the path itself is returned.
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
        // Depth limit: the start folder is level 0, so the folders up to two levels below it are
        // searched and level 3 is never entered.
        if (file == null || config == null || level >= 3) return null
        if (file.isFile) {
            // A file passed in directly matches when PathUtils.isContains accepts its name against
            // config.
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
            // Files at this level are checked before any subfolder, so a shallow match wins over a
            // deeper one.
            for (item in files) {
                if (item.isFile) {
                    if (PathUtils.isContains(item.name, config)) {
                        return getFilePath(item)
                    }
                }
            }
            var nextLevel = level
            for (item in files) {
                // __MACOSX folders, which macOS adds to zips it creates, are skipped.
                if (item.isDirectory && "__MACOSX" != item.name) {
                    val data = scanConfigPath(item, config, nextLevel + 1)
                    // The first subfolder that yields a path ends the search; the order follows
                    // listFiles, which guarantees none.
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
        // PathUtils signals "no path" with an empty string, and these wrappers turn it into null
        // for callers.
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

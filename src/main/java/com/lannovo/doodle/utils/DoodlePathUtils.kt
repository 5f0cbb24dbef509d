/*
 * Builds a fixed tree of storage directories under one root and hands out file paths inside it.
 * initialize must run first: it picks the root, creates each subdirectory through checkPath and
 * caches their paths in the s* fields, which stay null until then. Most names are turned into file
 * names with String.hashCode, so the same URL or name always maps to the same flat file name.
 * Cache helpers measure or recursively delete the temp, download and template trees. The config
 * helpers find a file by name up to two folder levels below an unpacked directory.
 */
package com.lannovo.doodle.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.utils.PathUtils
import com.dalrivio.common.utils.fileExists
import java.io.File
import kotlin.jvm.JvmStatic

object DoodlePathUtils {
    private const val TEMPLATE = "template"//模板
    private const val DRAFT = "draft" //草稿
    private const val ASSET = "asset"//从网络下载的内容

    private const val DOWNLOAD = "download" //从网络下载内容
    private const val TEMPORARY = "temp"//临时数据
    private const val MEDIA = "media"
    private const val DOODLE = "doodle"
    private const val BRUSH = "brush"
    private const val LINE_ART = "lineArt"


    /**
     * Also acts as the init flag: once set, it is never reset in this object.
     */
    private var sRootPath: String? = null
    private var sDraftPath: String? = null
    private var sDownloadPath: String? = null
    private var sAssetPath: String? = null
    private var sTemporaryPath: String? = null
    private var sTemplatePath: String? = null
    private var sMediaPath: String? = null
    private var sBrushPath: String? = null
    private var sLineArtPath: String? = null

    /***
     *
     * @param file 自定义根路径，为空使用默认路径
     * @param context
     */
    fun initialize(context: Context, file: File? = null) {
        // Any later call returns here, even if it passes a different file. If no root could be
        // resolved, this stays null and a later call tries again.
        if (sRootPath != null) {
            return
        }
        // A custom root on API 23+ needs WRITE_EXTERNAL_STORAGE unless it lies under the parent of
        // the app's external or internal files dir.
        if (Build.VERSION.SDK_INT >= 23 && file != null) {
            val external = context.getExternalFilesDir(null)
            val filePath = getFilePath(file)
            val internalPath = external?.parent
            // Example: if the external files dir is /storage/emulated/0/Android/data/pkg/files, a
            // custom root starting with /storage/emulated/0/Android/data/pkg skips the permission
            // check. Otherwise the path is compared with the parent of the internal filesDir.
            val isSelf: Boolean = if (internalPath == null) {
                false
            } else if (external != null && filePath != null && filePath.startsWith(
                    internalPath
                )
            ) {
                true
            } else {
                filePath != null && context.filesDir?.parent?.let { filePath.startsWith(it) } == true
            }

            if (!isSelf
                && context.checkSelfPermission(
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                != PackageManager.PERMISSION_GRANTED
            ) {
                // IllegalAccessError is an Error, not an Exception, so callers catching Exception
                // will not stop it.
                throw IllegalAccessError("Can`t get WRITE_EXTERNAL_STORAGE permission. $filePath")
            }
        }
        // The root comes from the given file, else from PathUtils' root path, else from the app's
        // external "palmpuzzle" dir. getExternalFilesDir can return null, and then no path is set
        // at all.
        val root: File? = file ?: (PathUtils.getRootPath()?.let { File(it) } ?: context.getExternalFilesDir(
            "palmpuzzle"
        ))
        if (root != null) {
            checkPath(root)
            sRootPath = getFilePath(root)
            val draftDir = File(sRootPath, "$DRAFT/")
            checkPath(draftDir)
            sDraftPath = getFilePath(draftDir)
            val downloadDir = File(sRootPath, "$DOWNLOAD/")
            checkPath(downloadDir)
            sDownloadPath = getFilePath(downloadDir)
            val assetDir = File(sRootPath, "$ASSET/")
            checkPath(assetDir)
            sAssetPath = getFilePath(assetDir)
            val tempDir = File(sRootPath, "$TEMPORARY/")
            checkPath(tempDir)
            sTemporaryPath = getFilePath(tempDir)
            val templateDir = File(sRootPath, "$TEMPLATE/")
            checkPath(templateDir)
            sTemplatePath = getFilePath(templateDir)
            val mediaDir = File(sRootPath, "$MEDIA/")
            checkPath(mediaDir)
            sMediaPath = getFilePath(mediaDir)
            // The doodle folder itself is not cached; only its brush and lineArt children get
            // fields.
            val doodleDir = File(sRootPath, "$DOODLE/")
            checkPath(doodleDir)
            val doodleRoot = getFilePath(doodleDir)

            val brushDir = File(doodleRoot, "$BRUSH/")
            checkPath(brushDir)
            sBrushPath = getFilePath(brushDir)

            val lineDir = File(doodleRoot, "$LINE_ART/")
            checkPath(lineDir)
            sLineArtPath = getFilePath(lineDir)
        }
    }

    fun getRootPath(): String? {
        return sRootPath
    }

    fun getTemplatePath(name: String, createTime: Long): String? {
        // The name and time are concatenated before hashing, so "a" with 5 gives the hash of "a5".
        // Because hashCode is 32-bit, distinct pairs can share a folder.
        return getFilePath(File(sTemplatePath, (name + createTime).hashCode().toString()))
    }

    fun getAssetPath(): String? {
        return sAssetPath
    }


    /**
     * 获取草稿目录
     */
    fun getDraftPath(name: String): String? {
        // Keeps the hash and appends a counter on clashes: if "<hash>" exists, it tries "<hash>0",
        // then "<hash>1", and so on. The chosen dir is created right away, so the next call with
        // the same name gets the next suffix.
        val cache: Int = name.hashCode()
        var file = File(sDraftPath, cache.toString())
        var number = 0
        while (file.exists()) {
            file = File(sDraftPath, ("" + cache) + number++)
        }
        checkPath(file)
        return getFilePath(file)
    }

    fun getBrushPath(url: String): String? {
        // Keyed by the URL hash, so repeated calls for one URL return the same path whether or not
        // the file exists yet.
        return getFilePath(sBrushPath, getKey(url))
    }
    fun getLineArtPath(name: String): String? {
        return getFilePath(sLineArtPath, name)
    }

    fun getMediaPath(name: String): String? {
        return getFilePath(sMediaPath, name)
    }

    fun getExportPath(name: String): String? {
        return getFilePath(sDownloadPath, name)
    }

    fun getTemporaryPath(name: String): String? {
        return getFilePath(sTemporaryPath, name)
    }

    fun getAssetPath(name: String, suffix: String = ""): String? {
        // The suffix goes after the hash, e.g. a hash of 123 with ".zip" gives "123.zip".
        return getFilePath(sAssetPath, getKey(name) + suffix)
    }

    @JvmStatic
    fun isFile(path: String?): Boolean {
        // A null path or a directory yields false.
        return path?.let { File(path).isFile } ?: false
    }

    @JvmStatic
    fun getKey(url: String): String {
        // hashCode can be negative, so keys may begin with "-".
        return url.hashCode().toString()
    }

    fun getDownPath(url: String): String? {
        return getFilePath(sDownloadPath, getKey(url))
    }

    /***
     * 返回缓存大小M
     */
    fun getCacheSize(): Float {
        // Only temp, download and template are counted; draft, asset, media and doodle are not.
        // The sum is divided by 1000 twice; if getFolderSize reports bytes, 2,500,000 becomes 2.5.
        var size: Float = 0f
        if (null != sTemporaryPath) {
            size += PathUtils.getFolderSize(File(sTemporaryPath))
        }
        if (null != sDownloadPath) {
            size += PathUtils.getFolderSize(File(sDownloadPath))
        }
        if (null != sTemplatePath) {
            size += PathUtils.getFolderSize(File(sTemplatePath))
        }
        return size / 1000 / 1000
    }

    /**
     * deleteAll removes each directory itself, not just its contents. The cached path fields stay
     * set while the folders no longer exist on disk.
     */
    fun clearCache() {
        if (null != sTemporaryPath) {
            deleteAll(File(sTemporaryPath))
        }
        if (null != sDownloadPath) {
            deleteAll(File(sDownloadPath))
        }
        if (null != sTemplatePath) {
            deleteAll(File(sTemplatePath))
        }
    }

    /***
     * 是否存在
     */
    fun isDownload(path: String?): Boolean {
        return path != null && fileExists(path)
    }

    /***
     * 清理temp缓存位置
     */
    fun clearTemporary() {
        if (null != sTemporaryPath) {
            deleteAll(File(sTemporaryPath))
        }
    }

    /**
     * Deletes depth-first, children before their parent, because File.delete fails on a non-empty
     * directory. Any exception is printed and ends the walk, possibly leaving part of the tree.
     */
    fun deleteAll(file: File) {
        if (!file.exists()) {
            return
        }
        try {
            // list() returns null for an unreadable directory, which is not treated as empty and
            // falls through to listFiles.
            if (file.isFile || file.list()?.size == 0) {
                file.delete()
                return
            }
            file.listFiles()?.let { files ->
                if (files.isNotEmpty()) {
                    for (childFile in files) {
                        deleteAll(childFile)
                    }
                }
            }
            file.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only a regular source file is moved. An existing destination is deleted first, and since
     * renameTo does not copy, a failed rename returns null with that destination already gone.
     */
    fun moveFile(srcPath: String, dstPath: String?): String? {
        val old = File(srcPath)
        if (old.exists() && old.isFile) {
            dstPath ?: return null
            val newFile = File(dstPath)
            if (newFile.exists()) {
                newFile.delete()
            }
            if (!old.renameTo(newFile)) {
                return null
            }
            return getFilePath(newFile)
        }
        return null
    }

    /**
     * A file path is read directly. For a directory, the config file is searched for inside it. If
     * config is empty, getConfigPath returns the directory path itself, and that is handed to
     * readTxtFile.
     */
    fun readFile(path: String?, config: String?): String? {
        if (path.isNullOrEmpty()) {
            return null
        }
        val root = File(path)
        if (root.isFile) {
            return FileUtils.readTxtFile(root)
        } else {
            val cfgPath =
                getConfigPath(path, config) ?: return null
            return FileUtils.readTxtFile(cfgPath)
        }

    }

    /**
     * Returns the folder that holds the located config file. If path is itself a file, this is
     * that file's parent.
     */
    fun getConfigParentPath(path: String?, config: String?): String? {
        return getConfigPath(path, config)?.let {
            File(it).parent
        }
    }

    private fun getConfigPath(path: String?, cfgFileName: String?): String? {
        if (TextUtils.isEmpty(cfgFileName)) {
            return path
        }
        // A null path returns null.
        path ?: return path
        val root = File(path)
        if (root.isFile) {
            return path
        } else {
            return scanConfigPath(root, cfgFileName, 0)
        }
    }


    /**
     * (递归)
     * 从路径下的所有文件中去查找配置文件路径
     * 注意：若不存在配置文件，需要从其他渠道获取
     * 1. 检索第一层文件夹是否有名字是 config 的文件
     * 2. 检索第一层子文件夹下是否有名字是 config 的文件
     * 3. 检索第二层子文件夹下是否有名字是 config 的文件
     *
     * @param file
     * @param cfgPath
     * @return
     */
    private fun scanConfigPath(
        file: File?,
        cfgPath: String?,
        deep: Int
    ): String? {
        // deep starts at 0 from getConfigPath and stops at 3, so files in the folder, its
        // subfolders and their subfolders are checked.
        if (null == file || null == cfgPath || deep >= 3) {
            return null
        }
        if (file.isFile) {
            val name = file.name
            // Matching goes through PathUtils.isContains on the file name rather than plain
            // equality.
            if (PathUtils.isContains(name, cfgPath)) {
                return getFilePath(file)
            }
        } else {
            val listFiles = file.listFiles()
            if (listFiles != null) {
                if (listFiles.isEmpty()) {
                    return null
                }
                // All files at one level are checked before any subfolder, so a match in the
                // folder beats one deeper down. Among subfolders, the order from listFiles
                // decides.
                for (fi in listFiles) {
                    if (fi.isFile) {
                        val name = fi.name
                        if (PathUtils.isContains(name, cfgPath)) {
                            return getFilePath(fi)
                        }
                    }
                }
                val deep = deep + 1
                for (fi in listFiles) {
                    if (fi.isDirectory) {
                        // Skips the macOS archive metadata folder, which mirrors the tree and may
                        // hold entries with matching names.
                        if (fi.name == "__MACOSX") {
                            continue
                        }
                        val path: String? = scanConfigPath(
                            fi,
                            cfgPath,
                            deep
                        )
                        if (!TextUtils.isEmpty(path)) {
                            return path
                        }
                    }
                }
            }
        }
        return null
    }

    fun checkPath(
        path: File,
        excludeNoMediaFile: Boolean = false
    ) {
        PathUtils.checkPath(path, excludeNoMediaFile)
    }

    fun getFilePath(dir: String?, name: String?): String? {
        // PathUtils reports failure as an empty string. All three overloads turn that into null so
        // callers only test for null.
        val filePath: String = PathUtils.getFilePath(dir, name)
        return if ("" == filePath) {
            null
        } else filePath
    }

    fun getFilePath(path: String): String? {
        val filePath: String = PathUtils.getFilePath(path)
        return if ("" == filePath) {
            null
        } else filePath
    }

    fun getFilePath(file: File?): String? {
        val filePath: String = PathUtils.getFilePath(file)
        return if ("" == filePath) {
            null
        } else filePath
    }
}

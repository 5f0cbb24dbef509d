/*
 * Groups the app's file helpers in one stateless object: deleting, copying and moving files and
 * folders, choosing names for duplicates, listing folder contents, extracting zip archives, saving
 * bitmaps as images in app-private storage and checking image extensions by name. The one-argument
 * copyFile relies on the private getCopyNameFromOriginalTest to pick a free "name(n).ext" path
 * beside the source. The two-path copy helpers call fileDelete when asked to drop the source. The
 * copy and move helpers catch exceptions and report false, while unZip, changeToPng and
 * changeToJpg let IOException reach the caller.
 */
package com.selledex.palmpuzzle.util

import android.content.Context
import android.graphics.Bitmap
import android.util.Log

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.ArrayList
import java.util.Enumeration
import java.util.Locale
import java.util.regex.Pattern
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/**
 * 文件工具类
 */
object FileUtil {
    /**
     * 文件删除
     *
     * @param filePath 文件地址
     * @return 文件是否删除
     */
    fun fileDelete(filePath: String) = with(File(filePath)) {
        // A missing path gives false without touching the disk; otherwise the result is
        // File.delete's own, which is also false for a directory that still has entries.
        if (exists())
            delete()
        else false
    }


    /**
     * 文件删除
     * 递归删除
     * @param filePaths 多文件地址
     * @param count 第几个开始删
     * @return 删除返回真，否则为假
     */
    fun filesDelete(filePaths: MutableList<String>, count: Int): Boolean {
        // Deletes from index count to the end, one recursive call per path, so the stack depth
        // grows with the list size. The first missing path stops the walk with false and leaves
        // later paths untouched. For example, ["a","b","c"] from 0 with "b" absent deletes "a" and
        // returns false. An empty list, or count at or past the size, gives true.
        if (count < filePaths.size) {
            val file = File(filePaths[count])
            if (file.exists()) {
                // The delete result is ignored, so a path that exists but cannot be removed does
                // not stop the walk.
                file.delete()
                return filesDelete(filePaths, count + 1)// 继续删除下一个
            } else
                return false
        } else {
            return true
        }
    }


    /**
     * 文件重命名
     *
     * @param filePath 文件地址
     * @param reName   文件重命名后新的名称
     * @return 重命名后的结果
     */
    fun fileRename(filePath: String, reName: String) =
        File(filePath).renameTo(File("${filePath.substring(0, filePath.lastIndexOf("/") + 1)}${reName}${filePath.substring(filePath.lastIndexOf(".").let { if (it < 0) filePath.length else it }, filePath.length)}"))

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径 如：c:/fqf.txt
     * @param block () -> Unit? 复制完成后的回调
     * @return Boolean 复制成功返回真，否则为假
     */
    fun copyFile(oldPath: String, block: ((String) -> Unit)? = null) = try {
        //原文件
        val oldFile = File(oldPath)
        // The destination is chosen before the existence check. An exception here, such as a
        // source path with no parent directory, is caught below and yields false.
        val newPath = getCopyNameFromOriginalTest(oldPath)
        // Only the byte copy depends on the source existing; the callback and the true result
        // follow either way.
        if (oldFile.exists()) {
            FileInputStream(oldPath).use { inStream -> //读入原文件
            FileOutputStream(newPath).use { fs ->//新路径文件
            val buffer = ByteArray(1444)
            // read returns -1 at end of stream, and only byteRead bytes are written because the
            // last chunk is usually shorter than the buffer.
            while (true) {
                val byteRead = inStream.read(buffer)
                if (byteRead != -1) {
                    fs.write(buffer, 0, byteRead)
                } else {
                    break
                }
            }
            } }
        }
        //可以为空
        block?.run {
            // The callback receives the generated destination path, not the source.
            this(newPath)
        }
        true
    } catch (e: Exception) {
        // Any exception, including one thrown by the callback, ends up here and turns into false.
        e.printStackTrace()
        false
    }

    /**
     * 获取复制后的文件名
     *
     * @param originalName String? 原文件名如：火焰少女潘蚊(中).mp4
     * @return String 返回复制后的文件名：火焰少女潘蚊(中) 1.mp4
     */
    fun getCopyNameFromOriginal(originalName: String?): String? =
        with(originalName ?: "") {
            var result: String? = null
            // A null or empty name returns null.
            if (this@with.isNotEmpty()) {
                // Every piece but the last is joined without its dots, so "a.b.mp4" gives prefix
                // "ab" and suffix ".mp4". A name with no dot gives an empty prefix and the whole
                // name as suffix.
                val splitList = this@with.split(".")
                val prefix =
                    StringBuilder().apply {
                        var count = 0
                        //剔除list的最后一个
                        for (i in splitList)
                            if (count++ != (splitList.size - 1)) append(i)//拼前缀
                    }.toString()
                val suffix = ".${splitList[splitList.size - 1]}"//拼后缀
                //将前缀最后以空格分隔,并判断最后一个是否全部为数字
                //火焰少女潘蚊(中)
                result =
                    if (prefix.contains(" ")) {
                        var last =
                            prefix.split(" ").let { it[it.size - 1] }
                        while (last.contains(" ")) {
                            prefix.split(" ").let { last = it[it.size - 1] }//截取最后一位判断是否为数字
                        }
                        // A trailing all-digit word is treated as a copy counter. For example,
                        // "clip 1.mp4" has prefix "clip 1" and last word "1", so the result is
                        // "clip 2.mp4". "clip.mp4" falls to the else branch and becomes "clip
                        // 1.mp4".
                        if (last.matches(Regex("[0-9]+"))) {
                            try {
                                // A digit run too long for Int makes toInt throw; the catch
                                // returns null, and the null-safe plus keeps the whole result
                                // null.
                                val num = last.toInt() + 1
                                // The counter is cut at the last space, so every earlier word of
                                // the prefix is kept unchanged.
                                val index = prefix.lastIndexOf(" ")//找到最后一个空格
                                if (index != -1) {
                                    "${prefix.substring(
                                        0,
                                        index + 1
                                    )}${num}"//添加两头
                                } else null
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                        } else {
                            "$prefix 1"//添加第一个副本
                        }
                    } else {
                        "$prefix 1"//添加第一个副本
                    }?.plus(suffix)//添加后缀
            }
            result
        }

    /**
     * 获取复制后的文件路径
     *
     * @param originalName String  原文件路径
     * @return String 返回文件路径
     */
    private fun getCopyNameFromOriginalTest(originalName: String): String =
        File(originalName).run {
            val name = this.name
            // The name is split the same way as in getCopyNameFromOriginal: dots inside the prefix
            // are dropped, and the default destination is "prefix(1)suffix".
            val splitList = name.split(".")
            val prefix = StringBuilder().apply {
                var count = 0

                splitList.forEach {
                    //剔除list的最后一个
                    if (count++ != (splitList.size - 1)) append(it)//拼前缀
                }
            }.toString()

            val suffix = ".${splitList[splitList.size - 1]}"//拼后缀
            var copyName = "$prefix(1)$suffix"
            // Parentheses in the prefix are escaped so that they match literally before the
            // "(digits)" group and the suffix.
            val regex =
                prefix.replace("(", "\\(")
                    .replace(")", "\\)") + "[(][0-9]+[)]" + suffix
            val pattern = Pattern.compile(regex)
            // A path with no parent directory throws here, and the calling copyFile catches it.
            val sdcard = parentFile!!
            // listFiles returns null when the parent cannot be listed, and the default "(1)" name
            // is then kept.
            sdcard.listFiles()?.let { files ->
                var number = 1
                // Only siblings that match the pattern and have the same byte length as the source
                // count as earlier copies.
                files.forEach { file ->
                    if (pattern.matcher(file.name).matches() && file.length() == this.length()) {
                        //数字
                        val copyNumber =
                            file.name.substring(file.name.lastIndexOf("(") + 1, file.name.lastIndexOf(")"))
                                .toInt()
                        // number only grows, so the result depends on the highest counter found,
                        // not on listing order. For example, with "a(1).png" and "a(3).png" both
                        // matching, number ends at 4 and the name becomes "a(4).png".
                        if (copyNumber >= number)
                            number = copyNumber + 1 //构建副本名字，原名+1
                        //拼接字符
                        copyName =
                            "${file.name.substring(
                                0,
                                file.name.lastIndexOf("(") + 1
                            )}$number${file.name.substring(
                               file.name.lastIndexOf(")"),
                                file.name.length
                            )}"
                    }
                }
            }
            // Joins with "/" rather than File.separator.
            sdcard.absolutePath + "/" + copyName
        }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径 如：c:/fqf.txt
     * @param newPath String 复制后路径 如：f:/fqf.txt
     * @param deleteOld   Boolean 是否删除源文件，默认删除
     * @return Boolean 复制成功返回真，否则为假
     */
    fun copyFile(oldPath: String, newPath: String, deleteOld: Boolean = true) =
        try {
            File(oldPath).run {
                // A missing source skips the copy but still reaches the true result below.
                if (exists()) { //文件存在时
                    FileInputStream(oldPath).use { inStream -> //读入原文件
                    FileOutputStream(newPath).use { fs ->
                    val buffer = ByteArray(2048)
                    while (true) {
                        val byteRead = inStream.read(buffer)
                        if (byteRead != -1) {
                            fs.write(buffer, 0, byteRead)
                        } else
                            break
                    }
                    } }
                    // Deletion runs only after both streams have closed through use. A failed copy
                    // throws first, so the source is kept and the function returns false.
                    if (deleteOld) { //删除源文件
                        fileDelete(oldPath)
                    }
                }
                true
            }
        } catch (e: Exception) {
            false
        }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径 如：c:/fqf.txt
     * @param newPath String 复制后路径 如：f:/fqf.txt
     * @param deleteOld   Boolean 是否删除源文件，默认不删除
     * @return Boolean 复制成功返回真，否则为假
     */
    fun copyFileNoDel(oldPath: String, newPath: String, deleteOld: Boolean = false) =
        try {
            File(oldPath).run {
                // The same flow as the two-path copyFile, except that the source is kept unless
                // deleteOld is passed as true.
                if (exists()) { //文件存在时
                    FileInputStream(oldPath).use { inStream -> //读入原文件
                    FileOutputStream(newPath).use { fs ->
                    val buffer = ByteArray(2048)
                    while (true) {
                        val byteRead = inStream.read(buffer)
                        if (byteRead != -1)
                            fs.write(buffer, 0, byteRead)
                        else
                            break
                    }
                    } }
                    // The result of fileDelete is ignored, so a source that cannot be removed
                    // still gives true.
                    if (deleteOld) { //删除源文件
                        fileDelete(oldPath)
                    }
                }
                true
            }
        } catch (e: Exception) {
            false
        }

    /**
     * 复制整个文件夹，复制后删除原文件
     *
     * @param oldPath String 原文件路径 如：c:/fqf
     * @param newPath String 复制后路径 如：f:/fqf/ff
     * @return Boolean 复制成功返回真： 否则为假
     */
    fun copyFolder(oldPath: String, newPath: String): Boolean =
        try {
            var result = false
            //如果文件夹不存在 则建立新文件夹
            File(newPath).run {
                // mkdirs returns false when the folder already exists, so an existing destination
                // is reused.
                if (!mkdirs())
                    mkdirs()
            }
            // list returns null when oldPath is not a readable directory. size then becomes 0, and
            // the call only creates newPath and returns true.
            val names = File(oldPath).list()
            val size = names?.size ?: 0
            for (i in 0 until size) {
                //旧文件/文件夹
                val temp = if (oldPath.endsWith(File.separator))
                    (oldPath + names!![i]).run(::File)
                else
                    (oldPath + File.separator + names!![i]).run(::File) //路径拼接
                // Each regular file is streamed and then deleted, so files are moved. The source
                // directories themselves stay behind, empty.
                if (temp.isFile) { //文件
                    FileInputStream(temp).use { input -> //路径输入流
                    val outPath = "$newPath/${temp.name}" //终点路径
                    FileOutputStream(outPath).use { output -> //终点输出流
                    val b = ByteArray(1024 * 5)
                    var len: Int
                    while (true) {
                        len = input.read(b)
                        if (len == -1) break
                        output.write(b, 0, len)
                    }
                    output.flush()
                    } }
                    // The file is deleted, so the isDirectory check below is false for it.
                    temp.delete()
                }
                if (temp.isDirectory) //如果是子文件夹
                    // Subfolders recurse with "/" joins. A failure deep inside returns false from
                    // that level only, and the loop here goes on.
                    copyFolder("$oldPath/${names[i]}", "$newPath/${names[i]}")
            }
            result = true
            result
        } catch (e: Exception) {
            false
        }

    /**
     * 获取文件夹中所有png文件路径
     * @param folderPath String 文件夹路径
     * @return ArrayList<String> png文件路径集合
     */
    fun getFolderFilesPath(folderPath: String): ArrayList<String> {
        val folder = File(folderPath)
        // The folder is created if missing, so a new folder yields an empty list.
        if (!folder.mkdirs())
            folder.mkdirs()
        val result = ArrayList<String>()
        folder.listFiles()?.let { items ->
            if (items.isNotEmpty()) {
                items.forEach { i ->
                    if (i.absolutePath.endsWith(".png")) {
                        result.add(i.absolutePath)
                    }
                }
            }
        }
        return result
    }

    /**
     * 获取指定地址所有文件
     * @param folderPath String 指定地址
     * @return Array<File>? 本地文件数组
     */
    fun getFolderFiles(folderPath: String): Array<File>? {
        val folder = File(folderPath)
        if (!folder.mkdirs())
            folder.mkdirs()
        // Returns null when the path is an existing plain file or cannot be listed.
        return folder.listFiles()
    }

    /**
     * 获取文件地址文件夹里所有文件对象
     * @param folderPath String 文件夹地址
     * @return Array<File>? 文件对象数组
     */
    fun getFolderFileArray(folderPath: String): Array<File>? {
        // Behaves the same as getFolderFiles: it creates the folder, then lists its direct
        // children.
        val folder = File(folderPath)
        if (!folder.mkdirs())
            folder.mkdirs()
        return folder.listFiles()
    }

    /**
     * 文件解压缩
     * @param zipFile File 解压缩文件对象
     * @param outDir String 解压缩到那里，路径
     * @return File 解压缩文件夹
     */
    @Throws(IOException::class)
    fun unZip(zipFile: File, outDir: String): File {
        // Only a lowercase trailing ".zip" is stripped.
        val zipFileName =
            zipFile.name.replace(Regex("\\.zip$"), "")//不带拓展文件名 如：冰雪女王.zip 冰雪女王
        // This folder is created and returned, but entries are written relative to outDir. It
        // therefore holds the contents only when entry names start with the archive's base name.
        val zipFileFolder = File(outDir, zipFileName)
        if (!zipFileFolder.exists()) {
            zipFileFolder.mkdirs()
        }
        //解压根目录，用于拦截指向目录之外的条目
        val outRoot = File(outDir).canonicalPath + File.separator
        var zipEntry: ZipEntry //zip压缩文件对象
        var entryName: String //zip压缩文件解压缩名称
        var `in`: InputStream //输入流
        var out: OutputStream //输出流
        var len: Int
        val buffer = ByteArray(1024)
        var uncompressFile: File//解压缩前文件
        val zipFiles = ZipFile(zipFile)//解压缩前文件夹
        try {
        val entries: Enumeration<out ZipEntry> = zipFiles.entries()
        while (entries.hasMoreElements()) {
            zipEntry = entries.nextElement()
            entryName = zipEntry.name //对应 冰雪女王\文件名拓展名
            // Entries whose canonical path falls outside outDir, such as names with "../", are
            // skipped.
            if (!File(outDir, entryName).canonicalPath.startsWith(outRoot)) continue
            `in` = zipFiles.getInputStream(zipEntry)
            if (zipEntry.isDirectory) {
                // 创建子目录
                File(outDir, entryName).mkdir()//只创建单层文件夹 前面建立好文件夹才不报错
            } else {
                //写入输出流中
                uncompressFile = File(outDir, entryName)
                // Files create their missing parents themselves, so their order in the archive
                // does not matter.
                uncompressFile.parentFile?.mkdirs()
                uncompressFile.createNewFile()
                out = FileOutputStream(uncompressFile)
                while (true) {
                    len = `in`.read(buffer)
                    // A read of 0 or -1 ends the copy of this entry.
                    if (len <= 0) break
                    out.write(buffer, 0, len)
                }
                `in`.close()
                out.close()
            }
        }
        } finally {
            // The archive is closed even when an entry fails, and the IOException still reaches
            // the caller.
            zipFiles.close()
        }

        return zipFileFolder
    }

    /**
     * 保存位图数据为png图片
     * @param context Context 上下文
     * @param bitmap Bitmap 位图数据
     * @return File 图片文件对象
     */
    @Throws(IOException::class)
    fun changeToPng(context:Context,bitmap: Bitmap): File {
        //--构建一个用于存储png文件的文件夹
        val prestrain = context.filesDir.path+File.separator+"shuojie"+File.separator+"rec"+File.separator+"picture"
        // The picture folder sits under the app's private files directory and is created on first
        // use.
        File(prestrain).run {
            if (!exists()) {
                mkdirs()
            }
        }

        // png图片文件完整名字(文件路径+名称+后缀拓展名);
        val pngPath = prestrain + File.separator + "${System.currentTimeMillis()}.png"
        //--创建用于保存该png文件的File对象
        File(pngPath).run {
            // The name comes from the current millisecond, so two saves in the same millisecond
            // share a path; the second one truncates and overwrites the first.
            if (!exists()) {
                createNewFile()//创建一个空文件在计算机文件系统中
            }
            val outputStream = FileOutputStream(this)
            // PNG is lossless, so Android ignores the quality value 90 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream)//将位图压缩写入文件
            //保存图片到本地文件内存中
            outputStream.flush()
            outputStream.close()
            // Logs the size in MiB at error level; for example, 1572864 bytes logs 1.5.
            Log.e("file", (this.length() / 1024.0 / 1024.0).toString())
            // Returning inside run returns from changeToPng itself.
            return this
        }


    }

    /**
     * 保存位图数据为jpg图片
     * @param context Context 上下文
     * @param bitmap Bitmap 位图数据
     * @return File 图片文件对象
     */
    @Throws(IOException::class)
    fun changeToJpg(context: Context,bitmap: Bitmap): File {
        //--构建一个用于存储jpg文件的文件夹
        val prestrain = context.filesDir.path+File.separator+"shuojie"+File.separator+"rec"+File.separator+"picture"
        File(prestrain).run {
            if (!exists()) {
                mkdirs()
            }
        }

        // jpg图片文件完整名字(文件路径+名称+后缀拓展名);
        val jpgPath = prestrain + File.separator + "${System.currentTimeMillis()}.jpeg"
        //--创建用于保存该jpg文件的File对象
        File(jpgPath).run {
            // Uses the same folder and millisecond naming as changeToPng, but with a ".jpeg"
            // extension.
            if (!exists()) {
                createNewFile()//创建一个空文件在计算机文件系统中
            }
            val outputStream = FileOutputStream(this)
            // For JPEG the quality of 90 takes effect and trades size against detail.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)//将位图压缩写入文件
            //保存图片到本地文件内存中
            outputStream.flush()
            outputStream.close()
            Log.e("file", (this.length() / 1024.0 / 1024.0).toString())
            return this
        }
    }

    /**
     * 图片格式检测
     * @param path String 文件地址
     * @return Boolean 图片格式则为真，否则为假
     */
    fun pictureFormatDetection(path: String) =
        path.lowercase(Locale.ROOT).run {
            // Locale.ROOT keeps lowercasing independent of the device language, so "PHOTO.JPG"
            // matches. Only the name's ending is checked, never the file's content.
            endsWith(".jpg") ||
                    endsWith(".png") ||
                    endsWith(".bmp") ||
                    endsWith(".jpeg") ||
                    endsWith(".webp") ||
                    endsWith(".heic") ||
                    endsWith(".cr2") ||
                    endsWith(".heif")
        }



}

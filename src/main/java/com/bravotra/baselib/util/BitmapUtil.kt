/*
 * Converts Bitmaps to and from Base64 text, files and MediaStore entries, and resizes or mirrors
 * them. When saving, PNG or JPEG is chosen from the end of the file name, always at quality 100.
 * Below Android 10, bitmap2PicturesFolder hands off to bitmap2File; from Android 10 up it inserts
 * a MediaStore row instead. uriToFile turns file, content and android.resource Uris into a File by
 * copying stream content into the cache or onto storage; on older versions, other Uris fall back
 * to the private getPath query.
 */
package com.bravotra.baselib.util

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.FileUtils
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.webkit.MimeTypeMap
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale
import java.util.Objects
import kotlin.random.Random

object BitmapUtil {

    fun bitmap2Base64(bitmap: Bitmap): String? {
        // A recycled bitmap cannot be compressed, so null is returned up front.
        if (bitmap.isRecycled) {
            return null
        }
        return try {
            val baos = ByteArrayOutputStream()
            // JPEG at quality 100, so any transparency is lost; NO_WRAP keeps the Base64 output on
            // one line.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            baos.flush()
            baos.close()
            Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    fun base64toBitmap(base64: String): Bitmap {
        // Flag 0 is Base64.DEFAULT, which accepts input that contains line breaks.
        val decodechar = Base64.decode(base64, 0)
        return BitmapFactory.decodeByteArray(decodechar, 0, decodechar.size)
    }

    /**
     * @param bitmap
     * @param type   值为0代表左右交换，非0代表上下交换
     * @return Bitmap
     */
    fun flipBitmap(bitmap: Bitmap, type: Int): Bitmap {
        val width = bitmap.width
        val height = bitmap.height

        //创建操作图片用的矩阵对象
        val matrix = Matrix()

        //执行图片的翻转动作
        if (0 == type) {
            //水平翻转
            matrix.postScale(-1f, 1f)
        } else {
            //垂直翻转
            matrix.postScale(1f, -1f)
        }
        // A blank bitmap of the same size and config receives the flipped copy, drawn one to one
        // because the source and destination rects match.
        val convertBmp = Bitmap.createBitmap(width, height, bitmap.config);
        val canvas = Canvas(convertBmp)
        //构建新的bitmap
        val bmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)

        //在画布上绘制新的bitmap
        canvas.drawBitmap(bmp, Rect(0, 0, width, height), Rect(0, 0, width, height), null)

        return convertBmp
    }

    /**
     * Bitmap转File
     *
     * @param bitmap     Bitmap对象
     * @param path       文件路径
     * @param name       文件名称
     */
    fun bitmap2File(bitmap: Bitmap, path: String, name: String): Boolean {
        val file = File(path)

        // Inside run, return true leaves bitmap2File itself, so the trailing false is reached only
        // after an IOException was caught.
        return file.run {
            // The result of mkdirs is not checked; if the folder is missing, createNewFile throws
            // IOException and the method returns false.
            if (!exists()) mkdirs()
            val newFile = File(this, name)
            if (newFile.exists()) newFile.delete()
            // Only a name ending in png, in any letter case, selects PNG: "a.PNG" gives PNG, while
            // "a.jpg", "a.webp" or a name with no extension gives JPEG.
            val format =
                if (name.lowercase(Locale.getDefault()).endsWith("png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG

            try {
                newFile.createNewFile()
                val os = FileOutputStream(newFile)
                bitmap.compress(format, 100, os)
                os.flush()
                os.close()
                return true
            } catch (e: IOException) {
                e.printStackTrace()
            }
            false
        }
    }

    /**
     * Bitmap对象保存为File对象
     *
     * @param bitmap Bitmap对象
     * @param path   路径
     * @param name   名称
     * @return 生成的File对象
     */
    fun bitmapToFile(bitmap: Bitmap, path: String, name: String): File? {
        // Same steps as bitmap2File, but it returns the written File, or null when an IOException
        // was caught.
        val file = File(path)
        var resultFile: File? = null
        return file.run {
            if (!exists()) mkdirs()
            val newFile = File(this, name)
            if (newFile.exists()) newFile.delete()
            val format =
                if (name.lowercase(Locale.getDefault()).endsWith("png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG

            try {
                newFile.createNewFile()
                val os = FileOutputStream(newFile)
                bitmap.compress(format, 100, os)
                os.flush()
                os.close()
                resultFile = newFile
            } catch (e: IOException) {
                e.printStackTrace()
            }
            resultFile
        }
    }

    /**
     * Bitmap保存为PNG图片
     *
     * @param context        上下文对象
     * @param bitmap         Bitmap对象
     * @param relativePath   要保存图片到的目录名称
     * @param name           要保存的图片名称（加后缀"png"或"jpg"）
     */
    fun bitmap2PicturesFolder(
        context: Context,
        bitmap: Bitmap,
        relativePath: String,
        name: String,
    ): Boolean {
        val mimeType =
            if (name.lowercase(Locale.getDefault()).endsWith("png")) "image/png" else "image/jpeg"
        // Below Android 10 the file is written straight into the public Pictures folder, and the
        // media scanner is then asked to index it; the scan callback only logs.
        if (Build.VERSION_CODES.Q > Build.VERSION.SDK_INT) {
            // 适配Android 10以下的方法
            val folderPath = "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)}${File.separator}${relativePath}${File.separator}"
            val result = bitmap2File(bitmap, folderPath, name)
            val path = folderPath + name
            // The scan is requested even when the write failed.
            MediaScannerConnection.scanFile(context, arrayOf(path), arrayOf(mimeType)) { path, uri ->
                Log.d("ZXF", "path = $path, uri = $uri")
            }
            return result
        }

        val resolver = context.contentResolver
        val values = ContentValues()
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, name)
        values.put(MediaStore.Files.FileColumns.MIME_TYPE, mimeType)
        // From Android 10 up, RELATIVE_PATH places the entry under Pictures/relativePath, and no
        // File path is built by hand.
        val relativeDir = "${Environment.DIRECTORY_PICTURES}${File.separator}$relativePath${File.separator}"
        values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, relativeDir)
        // insert returns null when the provider refuses the row; nothing has been created then, so
        // false is returned.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
        try {
            val os = context.contentResolver.openOutputStream(uri)
            if ("image/png" == mimeType) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
            }
            os?.flush()
            os?.close()
            return true
        } catch (e: IOException) {
            e.printStackTrace()
            // On a write failure the newly inserted entry is deleted so no empty image row
            // remains.
            resolver.delete(uri, null, null)
        }

        return false
    }

    /**
     * 根据最大宽度或者高度设置图片尺寸大小
     */
    fun scaleBitmap(origin: Bitmap, ratio: Float, maxSize: Int): Bitmap {
        // Each pass multiplies both sides by ratio until neither side exceeds maxSize. With
        // 4000x3000, ratio 0.5 and maxSize 1080, this gives 2000x1500, then 1000x750, which is
        // returned.
        return if (origin.width > maxSize || origin.height > maxSize) {
            val width = origin.width
            val height = origin.height

            val matrix = Matrix()
            matrix.preScale(ratio, ratio)
            val resizeBitmap = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false)
            scaleBitmap(resizeBitmap, ratio, maxSize)
        } else {
            origin
        }
    }

    /**
     * 根据最小宽度或者高度设置图片尺寸大小
     */
    fun scaleToTargetBitmap(origin: Bitmap, ratio: Float, targetSize: Int): Bitmap {
        // Grows both sides by ratio while either one is below targetSize. With 300x200, ratio 2
        // and target 500, this gives 600x400, then 1200x800, which is returned.
        return if (origin.width < targetSize || origin.height < targetSize) {
            val width = origin.width
            val height = origin.height

            val matrix = Matrix()
            matrix.preScale(ratio, ratio)
            val resizeBitmap = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false)
            scaleToTargetBitmap(resizeBitmap, ratio, targetSize)
        } else {
            origin
        }
    }

    fun zoomImg(origin: Bitmap, targetWidth: Int, targetHeight: Int): Bitmap {
        val width = origin.width
        val height = origin.height

        val matrix = Matrix()
        // Each axis gets its own factor, so the aspect ratio is not kept: 1000x500 to 200x200
        // gives 0.2 and 0.4.
        val scaleWidth = targetWidth * 1.0f / width
        val scaleHeight = targetHeight * 1.0f / height
        matrix.postScale(scaleWidth, scaleHeight, 0f, 0f)

        // The output is always ARGB_8888 whatever the source config, and a null paint draws
        // without filtering.
        val newBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)
        canvas.drawBitmap(origin, matrix, null)
        return newBitmap
    }

    /**
     * Uri转File
     */
    @Throws(IOException::class)
    fun uriToFile(context: Context, uri: Uri): File? {
        var file: File? = null
        // 29 is Android 10, the level at which android.os.FileUtils.copy used below exists.
        if (Build.VERSION.SDK_INT >= 29) {
            when {
                // scheme can be null; the nullable equals then returns false and the next branch
                // is tried.
                uri.scheme.equals(ContentResolver.SCHEME_FILE) -> {
                    file = File(requireNotNull(uri.path))
                }
                uri.scheme.equals(ContentResolver.SCHEME_CONTENT) -> {
                    val contentResolver = context.contentResolver
                    val cr = contentResolver.getType(uri)
                    // The name is the current milliseconds plus a random number from 0 to 9998,
                    // followed by the extension mapped from the reported MIME type.
                    val fileName = "${System.currentTimeMillis()}${Random.nextInt(0, 9999)}.${
                        MimeTypeMap.getSingleton().getExtensionFromMimeType(cr)
                    }"
                    //移动文件
                    val inputStream = contentResolver.openInputStream(uri)
                    // file is set only when the stream opens; otherwise the method returns null.
                    inputStream?.use {
                        file = File("${context.cacheDir.absolutePath}/$fileName")
                        val fileOutputStream = FileOutputStream(file)
                        fileOutputStream.use { out -> FileUtils.copy(it, out) }
                    }
                }
                // Reached only when the scheme is neither file nor content; the copy works like
                // the content branch.
                uri.toString().contains("android.resource:") -> {
                    val contentResolver = context.contentResolver
                    val cr = contentResolver.getType(uri)
                    val fileName = "${System.currentTimeMillis()}${Random.nextInt(0, 9999)}.${
                        MimeTypeMap.getSingleton().getExtensionFromMimeType(cr)
                    }"
                    //移动文件
                    val inputStream = contentResolver.openInputStream(uri)
                    inputStream?.use {
                        file = File("${context.cacheDir.absolutePath}/$fileName")
                        val fileOutputStream = FileOutputStream(file)
                        fileOutputStream.use { out -> FileUtils.copy(it, out) }
                    }
                }
            }
        } else {
            // Below Android 10, resource Uris are copied into a fixed folder on external storage
            // when it is mounted, and into filesDir otherwise.
            if (uri.toString().contains("android.resource:")) {
                var outputStream: OutputStream? = null
                val inputStream: InputStream? =
                    context.contentResolver.openInputStream(Uri.parse(uri.toString()))
                //自己创建文件把资源写入，返回文件
                val folderPath: String = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath
                            .toString() + File.separator + "shuojie" + File.separator + "rec"
                    } else {
                        Environment.getExternalStorageDirectory().absolutePath.toString() + File.separator + "shuojie" + File.separator + "rec"
                    }
                } else {
                    context.filesDir.toString() + File.separator + "shuojie" + File.separator + "rec"
                }

                val folder = File(folderPath)
                if (!folder.exists()) folder.mkdirs()
                val recFilePath =
                    folderPath + File.separator + System.currentTimeMillis() + ".jpeg"
                file = File(recFilePath)
                try {
                    outputStream = FileOutputStream(file)
                    var read = 0

                    val bytes = ByteArray(
                        1024
                    )
                    // Throws NullPointerException with this message before any bytes are read; the
                    // finally block still closes the output stream.
                    Objects.requireNonNull(inputStream, "InputStream for given input Uri is null")
                    // read returns -1 at the end of the stream, so the data is copied in chunks of
                    // up to 1024 bytes.
                    while (inputStream!!.read(bytes).also { read = it } > 0) {
                        outputStream.write(bytes, 0, read)
                    }
                } finally {
                    inputStream?.close()
                    outputStream?.close()
                }
            } else {
                // Other Uris on older versions are resolved through the _data column; the result
                // is null if there is no row or no such column.
                file = getPath(context, uri)?.let { File(it) }
            }
        }

        return file
    }

    /**
     * Get the value of the data column for this Uri. This is useful for
     * MediaStore Uris, and other file-based ContentProviders.
     *
     * @param context       The context.
     * @param uri           The Uri to query.
     * @return The value of the _data column, which is typically a file path.
     */
    private fun getPath(context: Context, uri: Uri): String? {
        // All columns are requested; a null cursor means the provider returned nothing.
        val cursor: Cursor? = context.contentResolver.query(uri, null, null, null, null)
        if (cursor == null) return null
        var path: String? = null
        if (cursor.moveToFirst()) {
            try {
                val ownContent: Int = cursor.getColumnIndex("_data")
                // getColumnIndex returns -1 when the column is absent, which leaves path null.
                if (ownContent >= 0) {
                    path = cursor.getString(ownContent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Reached for every non-null cursor, since errors while reading are caught above.
        cursor.close()
        return path
    }

}

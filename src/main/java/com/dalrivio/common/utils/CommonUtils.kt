/*
 * A set of Android helpers kept in one singleton object: storage permission lookup, screen size
 * and dp conversion, copying files into content URIs, saving images and videos to the shared
 * gallery, bitmap decoding, blurring and scaling, clipboard, MD5 hashing and size formatting.
 * checkExternalPermission depends on getPermission, which parses a JSON asset into the shared
 * permissionList the first time it finds that list empty and serves every later lookup from it.
 * The gallery savers split on Android Q. From Q on they insert a pending MediaStore row under DCIM
 * plus DIR_NAME, stream the file into it and then clear the pending flag. Below Q they insert a
 * row that points at the existing path. Most failures are logged and turned into null or false.
 */
package com.dalrivio.common.utils

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.DisplayMetrics
import android.view.WindowManager

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannovo.R
import com.alvaza.VirtualVideo
import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.models.VideoConfig
import com.dalrivio.common.bean.Permission
import com.dalrivio.common.helper.log

import java.io.BufferedInputStream
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.OutputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.DecimalFormat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CommonUtils {

    /**
     * Shared random source for getRandomId.
     */
    private val RANDOM = SecureRandom()
    /**
     * The leading slash matters because this is appended straight to Environment.DIRECTORY_DCIM to
     * build RELATIVE_PATH, giving "DCIM/palmpuzzle".
     */
    private const val DIR_NAME = "/palmpuzzle"

    /**
     * Both the device API level and the app's target API must reach a level for its branch to
     * apply. With both at 33 or higher it adds READ_MEDIA_IMAGES; with both at 29 or higher it
     * adds READ_EXTERNAL_STORAGE only; otherwise it adds WRITE and then READ. A device on 33 with
     * an app targeting 30 therefore takes the Q branch. Keys missing from the asset are skipped
     * silently.
     */
    suspend fun checkExternalPermission(context: Context, permissions: MutableList<Permission>) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && CoreUtils.getAppTargetApi() >= Build.VERSION_CODES.TIRAMISU) {
            getPermission(context, Manifest.permission.READ_MEDIA_IMAGES)?.let {
                // The icon is set on the cached Permission instance, so the change stays in
                // permissionList for later callers.
                it.icon = R.drawable.common_ic_permission_storage
                permissions.add(it)
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && CoreUtils.getAppTargetApi() >= Build.VERSION_CODES.Q) {
            getPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)?.let {
                it.icon = R.drawable.common_ic_permission_storage
                permissions.add(it)
            }
        } else {
            getPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)?.let {
                it.icon = R.drawable.common_ic_permission_storage
                permissions.add(it)
            }
            getPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)?.let {
                it.icon = R.drawable.common_ic_permission_storage
                permissions.add(it)
            }
        }
    }

    /**
     * 读取文件权限信息
     * */
    private val permissionList: MutableList<Permission> = mutableListOf()
    /**
     * Runs on Dispatchers.IO and returns the first cached entry whose key equals key, or null.
     * Malformed JSON makes Gson throw, and nothing here catches it.
     */
    suspend fun getPermission(context: Context, key: String): Permission? {
        return withContext(Dispatchers.IO) {
            // A missing or empty asset leaves the cache empty, so the file is read and parsed
            // again on every later call.
            if (permissionList.isEmpty()) {
                val jsonData = FileUtils.readTxtFile(context, "asset://permissions.json")
                if (jsonData != null) {
                    val permissionType = object : TypeToken<List<Permission>>() {}.type
                    val permission: List<Permission>? = Gson().fromJson(jsonData, permissionType)
                    permission?.let {
                        if (permission.isNotEmpty()) {
                            permissionList.addAll(permission)
                        }
                    }
                }
            }
            var temp: Permission? = null
            if (permissionList.isNotEmpty()) {
                // Linear scan; if keys repeat, the first entry in asset order wins.
                for (permission in permissionList) {
                    if (key == permission.key) {
                        temp = permission
                        break
                    }
                }
            }
            temp
        }
    }

    /**
     * 获取存储key
     */
    @JvmStatic
    fun getKey(id: String, url: String): String {
        // Returns the decimal form of an Int hash, so it can be negative. Pairs with the same
        // concatenation collide: ("ab","c") and ("a","bc") give the same key.
        return (id + url).hashCode().toString()
    }

    @JvmStatic
    fun getWidth(context: Context): Int {
        val manager = context
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        // Fills dm from the default display of the window manager; only widthPixels is read.
        manager.defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }

    @JvmStatic
    fun getHeight(context: Context): Int {
        val manager = context
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        manager.defaultDisplay.getMetrics(dm)
        return dm.heightPixels
    }

    @JvmStatic
    fun dip2px(dpValue: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which becomes 28. Uses the system density rather than any context's.
        return (dpValue * scale + 0.5f).toInt()
    }

    @JvmStatic
    fun renameFile(oldFile: String, newFile: String): Boolean {
        val oldPath = File(oldFile)
        val newPath = File(newFile)
        // The delete result is not checked, and only the rename's Boolean is returned, so an
        // earlier file at newFile is gone even when the rename then fails.
        if (newPath.exists()) {
            newPath.delete()
        }
        return oldPath.renameTo(newPath)
    }

    @JvmStatic
    fun getRandomId(): String {
        // 130 random bits written in base 32 give at most 26 characters (130 / 5); leading zero
        // bits make the string shorter.
        return BigInteger(130, RANDOM).toString(32)
    }

    /**
     * Copies the file at path into the content URI in 4 KB chunks. Returns true only after the
     * whole copy and a flush. Returns false when either argument is null, when openOutputStream
     * yields null, or on any IOException, which includes a missing source file.
     */
    fun writeFile(context: Context, path: String?, uri: Uri?): Boolean {
        if (path == null || uri == null) {
            return false
        }
        var inStream: BufferedInputStream? = null
        var outStream: OutputStream? = null
        try {
            inStream = BufferedInputStream(FileInputStream(path))
            outStream = context.contentResolver.openOutputStream(uri)

            outStream?.let {
                val buf = ByteArray(4096)
                var bytesRead: Int = inStream.read(buf)
                while (bytesRead != -1) {
                    it.write(buf, 0, bytesRead)
                    bytesRead = inStream.read(buf)
                }
                it.flush()
                // This return still runs the finally block, so both streams are closed before the
                // caller sees true.
                return true
            }
        } catch (ex: IOException) {
            log(ex)
            return false
        } finally {
            try {
                outStream?.close()
            } catch (ex: IOException) {
                log(ex)
            }
            try {
                inStream?.close()
            } catch (ex: IOException) {
                log(ex)
            }
        }
        return false
    }

    @JvmStatic
    fun savePhoto2Gallery(
        context: Context,
        path: String,
        mime: String = "image/*"
    ): Uri? {
        // From Q on the file is copied into a new MediaStore row. If insert returns null, control
        // skips to the final return null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val file = File(path)
            val contentValues = ContentValues()

            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, mime)
            contentValues.put(MediaStore.Images.Media.TITLE, DIR_NAME)
            contentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + DIR_NAME)
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 1) //0：表示文件正常  1：标记文件还未准备好...
            contentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
            contentValues.put(MediaStore.Images.Media.ORIENTATION, 0)

            val contentResolver = context.contentResolver
            // 插入文件路径到媒体库
            val contentUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

            var bis: BufferedInputStream? = null
            var oos: OutputStream? = null
            if (contentUri != null) {
                try {
                    bis = BufferedInputStream(FileInputStream(file))
                    oos = contentResolver.openOutputStream(contentUri)
                    // If openOutputStream yields null, contentUri is still returned, and its row
                    // keeps IS_PENDING set to 1.
                    if (oos != null) {
                        val buffer = ByteArray(4096)
                        var len: Int
                        while (bis.read(buffer).also { len = it } != -1) {
                            oos.write(buffer, 0, len)
                        }
                        oos.flush()
                        // The same ContentValues is reused for the update, so every column is
                        // rewritten along with IS_PENDING 0, which ends the pending state of the
                        // item.
                        contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                        contentResolver.update(contentUri, contentValues, null, null)
                    }
                    return contentUri
                } catch (ex: IOException) {
                    log(ex)
                    // On a copy failure the half-written row is removed so no broken entry stays
                    // in the gallery.
                    contentResolver.delete(contentUri, null, null)
                    return null
                } finally {
                    try {
                        oos?.close()
                    } catch (ex: IOException) {
                        log(ex)
                    }
                    try {
                        bis?.close()
                    } catch (ex: IOException) {
                        log(ex)
                    }
                }
            }
        } else {
            // Below Q the full image is decoded only to read its size; if decoding fails, WIDTH
            // and HEIGHT are stored as null. The row points at path through DATA, and the file is
            // not copied.
            val bitmap = decodeFile(context, path)
            val contentValues = ContentValues()

            val file = File(path)

            contentValues.put(MediaStore.Images.Media.TITLE, DIR_NAME)
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, mime)
            contentValues.put(MediaStore.Images.Media.DATA, path)
            contentValues.put(MediaStore.Images.Media.WIDTH, bitmap?.width)
            contentValues.put(MediaStore.Images.Media.HEIGHT, bitmap?.height)

            return try {
                val uri = context.contentResolver
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                uri?.let {
                    // Sent through LocalBroadcastManager, so only receivers registered in this
                    // process get it.
                    LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(Intent("com.android.camera.NEW_PICTURE", uri))
                    return uri
                } ?: kotlin.run {
                    kotlin.run {
                        null
                    }
                }
            } catch (ex: Exception) {
                null
            }
        }
        return null
    }

    @JvmStatic
    fun saveVideo2Gallery(context: Context, path: String): Uri? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val file = File(path)
            val contentValues = ContentValues()

            contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
            contentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            contentValues.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis())
            contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + DIR_NAME)
            contentValues.put(MediaStore.Video.Media.IS_PENDING, 1) //0：表示文件正常  1：标记文件还未准备好...

            val contentResolver = context.contentResolver
            // 插入文件路径到媒体库
            val contentUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)

            var bis: BufferedInputStream? = null
            var oos: OutputStream? = null
            if (contentUri != null) {
                try {
                    bis = BufferedInputStream(FileInputStream(file))
                    oos = contentResolver.openOutputStream(contentUri)
                    if (oos != null) {
                        val buffer = ByteArray(4096)
                        var len: Int
                        while (bis.read(buffer).also { len = it } != -1) {
                            oos.write(buffer, 0, len)
                        }
                        oos.flush()
                        contentValues.put(MediaStore.Video.Media.IS_PENDING, 0)
                        contentResolver.update(contentUri, contentValues, null, null)
                        // Reached only after the copy, flush and update, so the source is kept
                        // whenever oos is null or an IOException occurs.
                        FileUtils.deleteAll(path)
                    }
                    return contentUri
                } catch (ex: IOException) {
                    // Unlike the photo path, this neither logs nor deletes the pending row.
                    return null
                } finally {
                    try {
                        oos?.close()
                    } catch (ex: IOException) {
                        log(ex)
                    }
                    try {
                        bis?.close()
                    } catch (ex: IOException) {
                        log(ex)
                    }
                }
            }
        } else {
            try {
                val videoConfig = VideoConfig()
                val duration = VirtualVideo.getMediaInfo(path, videoConfig)
                // getMediaInfo fills videoConfig and returns the duration, which s2ms converts
                // before it is stored as DURATION.
                return insertToGallery(context, path, duration.s2ms(), videoConfig.videoWidth, videoConfig.videoHeight)
            } catch (e: Exception) {
                //ignore
            }
        }
        return null
    }

    @JvmStatic
    fun insertToGallery(context: Context, path: String?, duration: Int, width: Int, height: Int): Uri? {
        val resolver = context.contentResolver
        val values = ContentValues()
        val title = context.getString(R.string.app_name)
        values.put(MediaStore.MediaColumns.TITLE, title)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
        values.put(MediaStore.MediaColumns.DATA, path)
        values.put(MediaStore.Video.Media.ARTIST, title)
        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis().toString())
        values.put(MediaStore.Video.Media.DESCRIPTION, title)
        values.put(MediaStore.Video.Media.DURATION, duration)
        values.put(MediaStore.Video.Media.WIDTH, width)
        values.put(MediaStore.Video.Media.HEIGHT, height)
        return resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
    }

    @JvmStatic
    fun decodeFile(
        context: Context,
        pathOUri: String,
        op: BitmapFactory.Options? = null
    ): Bitmap? {
        // For a URI string, the file is decoded through a read-only descriptor that use closes
        // afterwards. If opening fails or gives null, the code falls through and decodes the
        // string as a plain file path, which returns null for a content URI.
        if (UriUtils.isUri(pathOUri)) {
            try {
                context.contentResolver.openFileDescriptor(Uri.parse(pathOUri), "r")?.use {
                    return BitmapFactory.decodeFileDescriptor(it.fileDescriptor, null, op)
                }
            } catch (e: Exception) {
                log(e)
            }
        }
        return BitmapFactory.decodeFile(pathOUri, op)
    }

    @JvmStatic
    fun getFileDescriptor(context: Context, uriString: String): FileDescriptor? {
        var result: FileDescriptor? = null
        try {
            if (UriUtils.isUri(uriString)) {
                val parcelFileDescriptor = context.contentResolver
                    .openFileDescriptor(Uri.parse(uriString), "r")
                result = parcelFileDescriptor?.fileDescriptor
            }
        } catch (e: FileNotFoundException) {
            log(e)
        } catch (e: Exception) {
            log(e)
        }
        return result
    }

    /**
     * Runs RenderScript's intrinsic Gaussian blur, whose radius must lie in (0, 25]; the default
     * of 25 is the strongest. U8_4 is four 8-bit channels per pixel. Input and output are separate
     * allocations, and all four RenderScript objects are destroyed before the bitmap is returned.
     */
    fun blurBitmap(context: Context, bitmap: Bitmap, radius: Float = 25f): Bitmap {
        val outBitmap = Bitmap.createBitmap(bitmap)
        val rs = RenderScript.create(context)
        val inAllocation = Allocation.createFromBitmap(rs, outBitmap)
        val outAllocation = Allocation.createTyped(rs, inAllocation.type)
        val blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        blur.setRadius(radius)
        blur.setInput(inAllocation)
        blur.forEach(outAllocation)
        outAllocation.copyTo(outBitmap)
        inAllocation.destroy()
        outAllocation.destroy()
        blur.destroy()
        rs.destroy()
        return outBitmap
    }

    @JvmStatic
    fun scaleBitmap(origin: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        val h = origin.height
        val w = origin.width
        val matrix = Matrix()
        matrix.postScale(
            newWidth.toFloat() / w,
            newHeight.toFloat() / h
        )
        val result = Bitmap.createBitmap(origin, 0, 0, w, h, matrix, false)
        // If a new bitmap was produced, origin is recycled and callers must not use it again.
        // createBitmap can return origin itself for an identity matrix, and then nothing is
        // recycled.
        if (result !== origin && !origin.isRecycled) {
            origin.recycle()
        }
        return result
    }

    // 复制文字到剪切板
    fun copyText(context: Context, text: CharSequence) {
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Replaces the primary clip with plain text labelled "text".
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    @Suppress("unused")
    fun file2Md5(context: Context, uri: Uri): String? {
        return context.contentResolver.openInputStream(uri)?.use { inputStream ->
            val buffer = ByteArray(1024)
            val digest = MessageDigest.getInstance("MD5")
            var numRead = 0
            // read returns -1 at end of stream, which ends the loop; reads of zero bytes add
            // nothing to the digest.
            while (numRead != -1) {
                numRead = inputStream.read(buffer)
                if (numRead > 0) {
                    digest.update(buffer, 0, numRead)
                }
            }
            val md5Bytes = digest.digest()
            convertHashToString(md5Bytes)
        }
    }

    private fun convertHashToString(md5Bytes: ByteArray): String {
        var returnVal = ""
        for (i in md5Bytes.indices) {
            // Masking with 0xff turns a signed byte into 0..255 before hex conversion, and single
            // digits are padded with a zero. Byte -1 becomes 255, giving "ff"; byte 10 gives "a",
            // padded to "0a". A 16-byte digest yields 32 characters.
            returnVal += (md5Bytes[i].toInt() and 0xff).toString(16).let {
                if (it.length == 1) {
                    "0$it"
                } else {
                    it
                }
            }
        }
        return returnVal.lowercase()
    }

    /**
     * 生成 【30K】【30M】【30G】 的格式化大小
     */
    fun sizeFormat(size: Int): String {
        val fileSize = size / 1024f
        return if (fileSize > 500f) {
            val f = fileSize / 1024f
            if (f > 500f) {
                DecimalFormat("0.##").format(f / 1024f) + "G"
            } else {
                DecimalFormat("0.##").format(f) + "M"
            }
        } else {
            DecimalFormat("0.##").format(fileSize) + "K"
        }
    }

}

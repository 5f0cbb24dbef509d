/*
 * Computes lowercase hexadecimal MD5 digests of strings or whole files and converts strings to and
 * from Base64 text through UTF-8 bytes; both digest methods share one hex formatter.
 */
package com.lannovo.doodle.utils

import android.util.Base64
import com.dalrivio.common.utils.fileNotExists
import java.io.FileInputStream
import java.security.MessageDigest
import okhttp3.internal.and

/**
 * 加密工具
 */
public object EncryptUtils {

    /**
     * 字符串转MD5
     */
    public fun string2Md5(data: String): String {
        // Any failure yields an empty string instead of an exception.
        try {
            val instance = MessageDigest.getInstance("MD5")
            val digest = instance.digest(data.toByteArray())
            return convertHashToString(digest)
        } catch (e: java.lang.Exception) {
            return ""
        }
    }

    /**
     * 文件转MD5
     */
    public fun file2Md5(filePath: String): String? {
        if (fileNotExists(filePath)) {
            return null
        }
        // use closes the stream even if reading throws; hashing in 1 KB chunks means the file
        // never has to fit in memory.
        FileInputStream(filePath).use { fis ->
            val buffer = ByteArray(1024)
            var len: Int
            val digest = MessageDigest.getInstance("MD5")
            // 循环读取字节，并计算MD5值
            while (fis.read(buffer).also { len = it } != -1) {
                if (len > 0) {
                    digest.update(buffer, 0, len)
                }
            }
            return convertHashToString(digest.digest())
        }
    }

    private fun convertHashToString(hashBytes: ByteArray): String {
        val sb = java.lang.StringBuilder()
        for (hashByte in hashBytes) {
            // Masking with 0xff turns the signed byte into 0–255, so -1 becomes "ff"; single
            // digits get a leading zero, so 10 becomes "0a" and 16 bytes give 32 characters.
            val hex: String = Integer.toHexString(hashByte and 0xff)
            if (hex.length == 1) {
                sb.append(0)
            }
            sb.append(hex)
        }
        return sb.toString().lowercase()
    }

    /**
     * Base64编码
     */
    public fun encodeToString(str: String): String? {
        return try {
//            根据UTF-8编码格式对字符串进行编码
            val encodeBytes: ByteArray = str.toByteArray(charset("UTF-8"));
            // NO_WRAP leaves out line breaks, so the result is a single line.
            Base64.encodeToString(encodeBytes, Base64.NO_WRAP)
        } catch (e: java.io.UnsupportedEncodingException) {
            null
        }
    }

    /**
     * Base64解码
     */
    public fun decodeToString(str: String): String? {
        return try {
            val encodeBytes: ByteArray = str.toByteArray(charset("UTF-8"));
            val decodeBytes: ByteArray = Base64.decode(encodeBytes, Base64.NO_WRAP)
            // The decoded bytes are read back as UTF-8 text, matching encodeToString.
            String(decodeBytes)
        } catch (e: java.io.UnsupportedEncodingException) {
            null
        }
    }
}

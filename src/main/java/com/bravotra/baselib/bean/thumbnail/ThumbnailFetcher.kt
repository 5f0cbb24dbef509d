/*
 * Produces a bitmap for a PhotoBean so Glide can load it. When the bean has a positive store id,
 * it asks the content resolver for a 400x400 thumbnail on Android 10 and later, or for the legacy
 * mini thumbnail before that. When that result is null or the call throws, or when the id is not
 * positive, it decodes the file at the bean's path with downsampling instead. cancel() only sets a
 * flag, and loadData checks it once at its start, so a load already past that check still delivers
 * its result.
 */
package com.bravotra.baselib.bean.thumbnail

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Size
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.bravotra.baselib.bean.PhotoBean

class ThumbnailFetcher(val bean: PhotoBean) : DataFetcher<Bitmap> {
    private var isCancel = false

    override fun getDataClass(): Class<Bitmap> = Bitmap::class.java
    override fun getDataSource(): DataSource = DataSource.LOCAL

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Bitmap>) {
        // After cancel() the load fails; when imageId is zero or negative the file at path is decoded.
        if (!isCancel) {
            if (0 < bean.imageId) {
                try {
                    val b = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        bean.contentResolver?.loadThumbnail(bean.uri, Size(400, 400), null)
                    } else MediaStore.Images.Thumbnails.getThumbnail(bean.contentResolver, bean.imageId, MediaStore.Images.Thumbnails.MINI_KIND, null)
                    if (null != b) {
                        callback.onDataReady(b)
                    } else {
                        // A null from the path decode is still passed to onDataReady rather than
                        // reported as a failure.
                        callback.onDataReady(getBitmapByPath(bean.path))
                    }
                } catch (e: Exception) {
                    callback.onDataReady(getBitmapByPath(bean.path))
                    e.printStackTrace()
                }
            } else {
                callback.onDataReady(getBitmapByPath(bean.path))
            }
        } else {
            callback.onLoadFailed(Exception("Load cancelled"))
        }

    }

    override fun cancel() {
        isCancel = true
    }

    override fun cleanup() {}

    fun getBitmapByPath(localImagePath: String?): Bitmap? {
        // A null or empty path returns null without touching the file system.
        if (TextUtils.isEmpty(localImagePath)) return null
        var bitmap: Bitmap? = null
        try {
            val factoryOptions = BitmapFactory.Options()
            factoryOptions.inJustDecodeBounds = true
            // Only reads the image bounds into factoryOptions
            BitmapFactory.decodeFile(localImagePath, factoryOptions)
            val imageHeight = factoryOptions.outHeight
            val imageWidth = factoryOptions.outWidth
            val scaleByWidth = imageWidth > 400
            if (scaleByWidth) {
                // For example, a width of 1000 gives 1000 / 400 + 1 = 3. BitmapFactory rounds a
                // sample size down to a power of two, so the decode actually halves each side.
                // Widths of 400 or less are decoded at full size.
                factoryOptions.inSampleSize = imageWidth / 400 + 1
                factoryOptions.outWidth = 400
                factoryOptions.outHeight = imageHeight / factoryOptions.inSampleSize
            }
            factoryOptions.inJustDecodeBounds = false
            bitmap = BitmapFactory.decodeFile(localImagePath, factoryOptions)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        return bitmap
    }
}

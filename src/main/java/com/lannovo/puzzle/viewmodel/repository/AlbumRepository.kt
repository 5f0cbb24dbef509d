/*
 * Builds photo lists from ImageManager through a ContentResolver, either grouped by album bucket
 * or as one flat list. The grouped call opens an all-photos list only to read its bucket ids, then
 * opens one list per bucket to count valid images. The flat call opens a single list, optionally
 * limited to one bucket. Each image list is closed once it has been read.
 */
package com.lannovo.puzzle.viewmodel.repository

import android.content.ContentResolver

import com.lannovo.puzzle.bean.info.album.AlbumItem
import com.lannovo.puzzle.bean.info.album.DirectoryInfo
import com.alvaza.base.gallery.IImage
import com.alvaza.base.gallery.ImageManager

/**
 *专辑资源
 */
object AlbumRepository {

    /**
     * The result is one DirectoryInfo per bucket that has valid images, headed by a summary entry;
     * it is empty if the all-photos list cannot be made.
     */
    suspend fun getPhotoList(resolver: ContentResolver): MutableList<DirectoryInfo> {
        var allPhotosList = ImageManager.makeImageList(resolver, ImageManager.allPhotos(true, true))
        val photoList = mutableListOf<DirectoryInfo>()
        var size = 0
        var default: IImage? = null
        allPhotosList?.also {
            val buckets = it.bucketIds
            val keys = buckets.keys
            keys.forEach { s ->
                var imageList = ImageManager.makeImageList(
                    resolver,
                    ImageManager.allPhotos(true).apply { mBucketId = s })
                if (imageList != null) {
                    var img = 0
                    var iImage: IImage? = null
                    // iImage ends as the last valid image and becomes the bucket cover; for valid
                    // flags [true, false, true], img is 2 and the cover is the third image.
                    for (i in 0 until imageList.count) {
                        val image = imageList.getImageAt(i)
                        if (image.isValid) {
                            img++
                            iImage = image
                            if (default == null) default = iImage
                        }
                    }
                    if (img > 0) {
                        size += img
                        // Buckets with no valid image are skipped, and a bucket missing from the
                        // map gets an empty name.
                        photoList.add(DirectoryInfo(s, buckets[s] ?: "", "$img", iImage))
                    }
                    imageList.close()
                }
            }
            // The summary entry is inserted at index 0 after the loop; its id is "0", its count is
            // the sum over the kept buckets, and its image is the first valid one found.
            photoList.add(0, DirectoryInfo("0", "", "$size", default))
            it.close()
        }
        return photoList

    }

    /**
     * The default bucket id "0" matches the summary entry and means no bucket filter; invalid
     * images are not skipped here.
     */
    suspend fun getPhotoList(
        resolver: ContentResolver,
        bucketId: String = "0"
    ): MutableList<AlbumItem> =
        ImageManager.makeImageList(
            resolver,
            ImageManager.allPhotos(true).apply { if (bucketId != "0") mBucketId = bucketId })
            ?.let { allPhotosList ->
                val photoList = mutableListOf<AlbumItem>()
                val mCount = allPhotosList.count  //获取内存中有多少个这个文件夹的东西
                for (i in 0 until mCount)
                {
                    val info = allPhotosList.getImageAt(i)
                    photoList.add(AlbumItem(info, 0))
                }
                allPhotosList.close()
                photoList
            } ?: mutableListOf()


}

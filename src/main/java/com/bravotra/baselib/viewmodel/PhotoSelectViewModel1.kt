/*
 * Queries the device's external image store on viewModelScope and signals progress through result.
 * result drops to false at the start of each load and rises to true once every cursor row has been
 * read. photoList is cleared on each call.
 */
package com.bravotra.baselib.viewmodel

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bravotra.baselib.bean.PhotoBean
import com.bravotra.baselib.util.DateUtil
import kotlinx.coroutines.launch

class PhotoSelectViewModel1 : BaseViewModel() {
    var photoList = arrayListOf<PhotoBean>()
    val result = MutableLiveData<Boolean>()
    fun loadPhoto(context: Context) {
        viewModelScope.launch {
            // Ordering by DATE_MODIFIED descending puts the most recently changed image first.
            val sortOrder = "${MediaStore.Images.Media.DATE_MODIFIED} desc"

            // 将Uri转换为游标对象
            val query =
                context.contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null,
                    null,
                    null,
                    sortOrder
                )
            photoList.clear()
            result.value = false
            // If the query returns null, this block is skipped and result stays false.
            query?.use { cursor ->
                // Cache column indices.
                val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                val dateColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)
                while (cursor.moveToNext()) {
                    // Get values of columns for a given image.
                    val id = cursor.getLong(idColumn)
                    val date = cursor.getLong(dateColumn)

                    // The row id appended to the image collection URI gives that image's own
                    // content URI.
                    val contentUri: Uri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        id
                    )
                    // DATE_ADDED is in seconds, so it is scaled to milliseconds; for example, 1500
                    // s becomes 1,500,000 ms.
                    val getDate = DateUtil.getDate(date * 1000)
                }
                result.value = true
            }
        }
    }
}

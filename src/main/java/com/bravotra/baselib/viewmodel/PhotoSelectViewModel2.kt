package com.bravotra.baselib.viewmodel

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bravotra.baselib.bean.PhotoBean
import com.bravotra.baselib.util.DateUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Pages through the device's images, newest first, for PhotoSelectFragment2. photoList holds a day
 * header (String "yyyy-MM-dd") before the photos (PhotoBean) of each day; photoLoading turns true
 * when a page is in, and hasPhoto false once the last page was read.
 */
class PhotoSelectViewModel2 : BaseViewModel() {
    companion object {
        const val PAGE_SIZE = 60
    }

    val photoList = arrayListOf<Any>()
    var hasPhoto = true
    val photoLoading = MutableLiveData<Boolean>()
    private var offset = 0

    fun setOffset(offset: Int) {
        this.offset = offset
    }

    /** A fresh load: the demo pictures first (under today's header), then the first page. */
    fun loadPhoto(context: Context, demoList: ArrayList<PhotoBean>) {
        photoList.clear()
        if (demoList.isNotEmpty()) {
            photoList.add(DateUtil.getDateNow())
            photoList.addAll(demoList)
        }
        loadPhoto(context)
    }

    /** The next page after what is loaded. */
    fun loadPhoto(context: Context) {
        photoLoading.value = false
        viewModelScope.launch {
            val page = withContext(Dispatchers.IO) { queryPage(context, offset) }
            offset += page.size
            hasPhoto = page.size == PAGE_SIZE
            var lastDate = photoList.lastOrNull { it is String }
            for (photo in page) {
                val date = DateUtil.getDate(photo.second * 1000)
                if (date != lastDate) {
                    photoList.add(date)
                    lastDate = date
                }
                photoList.add(photo.first)
            }
            photoLoading.value = true
        }
    }

    // (photo, DATE_MODIFIED in seconds) of one page
    private fun queryPage(context: Context, from: Int): List<Pair<PhotoBean, Long>> {
        val page = ArrayList<Pair<PhotoBean, Long>>()
        val resolver = context.contentResolver
        val cursor = try {
            resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_MODIFIED),
                null, null, "${MediaStore.Images.Media.DATE_MODIFIED} desc"
            )
        } catch (e: Exception) {
            null
        } ?: return page
        cursor.use {
            if (!it.moveToPosition(from)) return page
            val idColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val dateColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)
            do {
                val id = it.getLong(idColumn)
                val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                val date = it.getLong(dateColumn)
                page.add(PhotoBean(uri, DateUtil.getDate(date * 1000), id, resolver) to date)
            } while (page.size < PAGE_SIZE && it.moveToNext())
        }
        return page
    }
}

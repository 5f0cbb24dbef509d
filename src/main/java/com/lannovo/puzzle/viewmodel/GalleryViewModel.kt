/*
 * Keeps the gallery screen's state. Setting a directory id or a type number pushes a value into a
 * private LiveData, and switchMap re-queries AlbumSource, so observers of mediaListData or
 * directoryListData get the new list. albumList and directoryList are plain lists that callers
 * fill. mediaList tracks picked items, and each add or delete posts 0 or 1 to selectedLiveData.
 * The fresh methods set value directly, so they must be called on the main thread.
 */
package com.lannovo.puzzle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.lannovo.puzzle.bean.info.album.AlbumItem
import com.lannovo.puzzle.bean.info.album.DirectoryInfo
import com.lannovo.puzzle.viewmodel.source.AlbumSource

class GalleryViewModel : ViewModel() {
    private val albumSource = AlbumSource()

    // 界面选中的文件夹对象
    private val _selectedDirLiveData = MutableLiveData<DirectoryInfo>()

    // 根据选中的文件夹，查询对应的媒体列表
    val mediaListData: LiveData<List<AlbumItem>> =
            Transformations.switchMap(_selectedDirLiveData) { albumSource.getAllMedia(it.id) }

    // 照片列表
    private val albumItemList: MutableList<AlbumItem> = ArrayList()

    // 目录列表
    private val directoryInfoList: MutableList<DirectoryInfo> = ArrayList()

    private val _dirLiveData = MutableLiveData<Int>()
    val directoryListData: LiveData<List<DirectoryInfo>> = Transformations.switchMap(_dirLiveData) {
        albumSource.getAllDirectory(it)
    }

    /**
     * The id is wrapped in a DirectoryInfo only so the switchMap lambda can read its id back out.
     */
    fun freshMedia(id: String = "0") {
        _selectedDirLiveData.value = DirectoryInfo(id)
    }

    /**
     * The setter copies into the backing list, so readers holding the returned list see later
     * assignments.
     */
    var albumList: List<AlbumItem>
        get() = albumItemList
        set(value) {
            albumItemList.clear()
            albumItemList.addAll(value)
        }

    fun freshDirectory(type: Int = 0) {
        _dirLiveData.value = type
    }

    var directoryList: List<DirectoryInfo>
        get() = directoryInfoList
        set(value) {
            directoryInfoList.clear()
            directoryInfoList.addAll(value)
        }

    var proportion: Float = 1f
    var url: String = ""
    val mediaList: MutableList<AlbumItem> = ArrayList()

    private val _selectedLiveData = MutableLiveData<Int>()

    val selectedLiveData: MutableLiveData<Int>
        get() = _selectedLiveData


    /**
     * postValue lets this run off the main thread, but several posts before the main thread runs
     * deliver only the last value.
     */
    fun addMedia(info: AlbumItem) {
        mediaList.add(info)
        _selectedLiveData.postValue(0)
    }

    /**
     * remove drops the first equal item. If none matches, the list is unchanged but 1 is still
     * posted.
     */
    fun deleteMedia(info: AlbumItem) {
        mediaList.remove(info)
        _selectedLiveData.postValue(1)
    }

}

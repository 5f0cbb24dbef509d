/*
 * Exposes album queries as LiveData. Each getter runs an AlbumRepository query against the SDK
 * context's content resolver on the IO dispatcher and emits the result once when observed.
 */
package com.lannovo.puzzle.viewmodel.source

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.lannovo.puzzle.bean.info.album.AlbumItem
import com.lannovo.puzzle.bean.info.album.DirectoryInfo
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.viewmodel.repository.AlbumRepository
import kotlinx.coroutines.Dispatchers

/**
 * 相册界面的数据
 */
class AlbumSource {
    fun getAllDirectory(type: Int = 0): LiveData<List<DirectoryInfo>> = liveData(Dispatchers.IO) {
        emit(AlbumRepository.getPhotoList(PuzzleSdkInit.context.contentResolver))
    }

    /**
     * Passes id to the repository query and emits AlbumItem entries instead of directories.
     */
    fun getAllMedia(id: String): LiveData<List<AlbumItem>> = liveData(Dispatchers.IO) {
        emit(AlbumRepository.getPhotoList(PuzzleSdkInit.context.contentResolver, id))
    }
}

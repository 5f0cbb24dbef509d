/*
 * Receives an album item being added and answers with an Int.
 */
package com.lannovo.puzzle.listener

import com.lannovo.puzzle.bean.info.album.AlbumItem

interface OnGalleryListener {
    fun onAddAlbum(mediaInfo: AlbumItem): Int
}

/*
 * Pairs an optional gallery image with a duration and a type that also serves as the adapter item
 * type.
 */
package com.lannovo.puzzle.bean.info.album

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.alvaza.base.gallery.IImage

data class AlbumItem(
    val media: IImage?,
    val duration: Long = 0,
    val type: Int = 0
) : MultiItemEntity {
    override val itemType: Int = type
}

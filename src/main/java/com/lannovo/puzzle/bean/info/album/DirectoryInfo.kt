/*
 * Holds a directory's id, optional name, size kept as text (default "0") and an optional image.
 */
package com.lannovo.puzzle.bean.info.album

import com.alvaza.base.gallery.IImage

data class DirectoryInfo(
    val id: String,
    var name: String? = null,
    val size: String = "0",
    val image: IImage? = null
)

/*
 * Undo record holding a name and a list of sticker materials, passing null as UndoInfo's second
 * argument.
 */
package com.lannovo.puzzle.bean.info

import com.lannovo.puzzle.bean.material.StickerMaterial

class StickerUndo(name: String, stickerList:MutableList<StickerMaterial>):UndoInfo(name, null) {
    var stickerList:MutableList<StickerMaterial>

    init {
        this.stickerList = stickerList
    }

}

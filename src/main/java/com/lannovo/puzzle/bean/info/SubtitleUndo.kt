/*
 * Undo record pairing a name with a mutable subtitle material list.
 */
package com.lannovo.puzzle.bean.info

import com.lannovo.puzzle.bean.material.SubtitleMaterial

class SubtitleUndo(name: String, var subtitleList: MutableList<SubtitleMaterial>) : UndoInfo(name) {
}

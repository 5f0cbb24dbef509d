/*
 * Undo entry that carries a list of filter materials under its name.
 */
package com.lannovo.puzzle.bean.info

import com.lannovo.puzzle.bean.material.FilterMaterial

/**
 * 滤镜撤销
 */
class FilterUndo(name: String, filterList: List<FilterMaterial>) : UndoInfo(name){
    var filterList: List<FilterMaterial> = filterList
}

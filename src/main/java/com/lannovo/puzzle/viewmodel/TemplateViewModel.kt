/*
 * Splits the inherited dataList by name: entries named 标准拼图 or 趣味拼 go to puzzle, sorted by name,
 * and all others go to sortList, both rebuilt on every read.
 */
package com.lannovo.puzzle.viewmodel

import com.lannovo.puzzle.bean.Sort

class TemplateViewModel : BaseViewModel("templatePuzzle") {
    @get:JvmName("puzzle") val puzzle: MutableList<Sort> get() = getPuzzle()
    fun getPuzzle(): MutableList<Sort> = dataList.filter { "标准拼图" == it.name || "趣味拼" == it.name }.toMutableList().apply {
        if (this.size > 1) sortBy { it.name }
    }

    @get:JvmName("sortList") val sortList: MutableList<Sort> get() = getSortList()
    fun getSortList(): MutableList<Sort> = dataList.filter { "标准拼图" != it.name && "趣味拼" != it.name }.toMutableList()


}

package com.lannovo.puzzle.bean.info

/**
 * 撤销信息
 */
class HistoryInfo(val isUndo: Boolean,val name:String)

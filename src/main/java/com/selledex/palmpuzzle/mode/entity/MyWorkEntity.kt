/*
 * Holds one saved work's date, creation time, type code and selection flag.
 */
package com.selledex.palmpuzzle.mode.entity

data class MyWorkEntity(
    var date: String = "",           //作品日期
    var time: String = "",           //作品创建时间
    var type: Int = 0,               //作品类型
    var selected: Boolean = false,   //该作品是否选中
)

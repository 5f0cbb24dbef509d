package com.lannovo.puzzle.bean.info

/**
 * 阴影属性
 */
class Shadow (
    var note:String?,
    var auto: Int,
    var color: IntArray?,
    var distance:Float,
    var angle:Int,
    var blur: Float,
    var stroke: Array<Stroke?>? = null,) {

}

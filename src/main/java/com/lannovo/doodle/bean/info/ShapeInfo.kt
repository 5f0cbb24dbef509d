/*
 * Data class giving equality and copy over a shape mode, a name and an icon.
 */
package com.lannovo.doodle.bean.info

data class ShapeInfo(val shapeMode: Int, val name: String, val icon: Int)

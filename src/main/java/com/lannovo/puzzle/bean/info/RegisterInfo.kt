/*
 * Holds a path, an integer id, and a kok flag that defaults to false.
 */
package com.lannovo.puzzle.bean.info

data class RegisterInfo(val path: String, val id: Int, val kok: Boolean = false)

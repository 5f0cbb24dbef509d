package com.selledex.palmpuzzle.util

/**
 * 正则校验
 */
object Regular {
    private val NUMERIC = Regex("[0-9]+")

    /** True for a non-empty string of digits only, e.g. a timestamp file name "1700000000000". */
    fun isNumeric(str: String): Boolean {
        return NUMERIC.matches(str)
    }
}

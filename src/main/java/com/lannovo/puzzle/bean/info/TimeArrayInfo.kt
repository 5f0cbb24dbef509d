package com.lannovo.puzzle.bean.info

/**
 * A span of a style's frame loop, begin and end in ms.
 */
class TimeArrayInfo(var begin: Int, var end: Int)

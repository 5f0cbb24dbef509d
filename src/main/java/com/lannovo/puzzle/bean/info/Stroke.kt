package com.lannovo.puzzle.bean.info

/**
 * One stroke of a text shadow style: its colour and width.
 */
class Stroke(var color: IntArray? = null, var width: Float = 0f)

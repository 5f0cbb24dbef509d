package com.lannovo.puzzle.bean.material

/**
 * Private to this file, so no other file can read it.
 */
private const val defaultSize = 0.6f

package com.dalrivio.camera.bean

/** A filter category of the resource server: the same category type the collage editor uses. */
typealias Sort = com.lannovo.puzzle.bean.Sort

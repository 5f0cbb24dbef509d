package com.dalrivio.veflow.bean

/** A category of the resource server: the one Sort of the puzzle part. */
typealias Sort = com.lannovo.puzzle.bean.Sort

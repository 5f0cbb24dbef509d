package com.lannovo.doodle.bean

/** One resource of the resource server: the puzzle part's NetworkData. */
typealias NetworkData = com.lannovo.puzzle.bean.NetworkData

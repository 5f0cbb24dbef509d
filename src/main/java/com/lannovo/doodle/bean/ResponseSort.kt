package com.lannovo.doodle.bean

/** Answer of api/v1/type/list: the puzzle part's envelope. */
typealias ResponseSort = com.lannovo.puzzle.bean.ResponseSort

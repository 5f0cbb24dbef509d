package com.lannovo.doodle.bean

/** Answer of api/v1/file/list: the puzzle part's envelope. */
typealias ResponseData = com.lannovo.puzzle.bean.ResponseData

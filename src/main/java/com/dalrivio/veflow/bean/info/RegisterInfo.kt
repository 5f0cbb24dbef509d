package com.dalrivio.veflow.bean.info

/** A registered engine resource (path, id, kok): the puzzle part's RegisterInfo. */
typealias RegisterInfo = com.lannovo.puzzle.bean.info.RegisterInfo

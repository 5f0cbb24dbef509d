package com.dalrivio.veflow.bean.info

/** A time span of a style: the puzzle part's TimeArrayInfo. */
typealias TimeArrayInfo = com.lannovo.puzzle.bean.info.TimeArrayInfo

package com.dalrivio.veflow.bean.info

/** A sticker or bubble style parsed from its config.json: the puzzle part's StyleInfo. */
typealias StyleInfo = com.lannovo.puzzle.bean.info.StyleInfo

package com.dalrivio.veflow.bean.info

/** One line of the undo history: the puzzle part's HistoryInfo(isUndo, name). */
typealias HistoryInfo = com.lannovo.puzzle.bean.info.HistoryInfo

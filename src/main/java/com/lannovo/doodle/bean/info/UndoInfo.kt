package com.lannovo.doodle.bean.info

/** One undo/redo step: the puzzle part's UndoInfo. */
typealias UndoInfo = com.lannovo.puzzle.bean.info.UndoInfo

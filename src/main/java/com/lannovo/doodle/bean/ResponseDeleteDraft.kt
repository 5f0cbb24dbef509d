package com.lannovo.doodle.bean

/** Answer of api/v1/backup/delete: the puzzle part's envelope. */
typealias ResponseDeleteDraft = com.lannovo.puzzle.bean.ResponseDeleteDraft

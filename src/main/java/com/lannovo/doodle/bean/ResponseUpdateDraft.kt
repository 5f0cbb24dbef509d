package com.lannovo.doodle.bean

/** Answer of api/v1/backup/update: the puzzle part's envelope. */
typealias ResponseUpdateDraft = com.lannovo.puzzle.bean.ResponseUpdateDraft

package com.dalrivio.veflow.bean

/** A draft kept on the backup server: the puzzle part's CloudDraft. */
typealias CloudDraft = com.lannovo.puzzle.bean.CloudDraft

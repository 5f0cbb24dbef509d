package com.dalrivio.veflow.bean

/** The backup update answer: the puzzle part's ResponseUpdateDraft. */
typealias ResponseUpdateDraft = com.lannovo.puzzle.bean.ResponseUpdateDraft

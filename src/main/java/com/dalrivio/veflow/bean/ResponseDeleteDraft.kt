package com.dalrivio.veflow.bean

/** The backup delete answer: the puzzle part's ResponseDeleteDraft. */
typealias ResponseDeleteDraft = com.lannovo.puzzle.bean.ResponseDeleteDraft

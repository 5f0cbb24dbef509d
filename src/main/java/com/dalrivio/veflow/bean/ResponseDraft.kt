package com.dalrivio.veflow.bean

/** The backup list answer: the puzzle part's ResponseDraft. */
typealias ResponseDraft = com.lannovo.puzzle.bean.ResponseDraft

package com.dalrivio.veflow.bean

/** The backup create answer (data.ubid): the puzzle part's ResponseUploadDraft. */
typealias ResponseUploadDraft = com.lannovo.puzzle.bean.ResponseUploadDraft

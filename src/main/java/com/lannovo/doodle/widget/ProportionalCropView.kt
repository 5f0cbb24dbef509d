package com.lannovo.doodle.widget

/** The crop frame over the preview: the puzzle part's ProportionalCropView. */
typealias ProportionalCropView = com.lannovo.puzzle.widget.ProportionalCropView

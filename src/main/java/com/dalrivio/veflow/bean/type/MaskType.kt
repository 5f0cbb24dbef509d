package com.dalrivio.veflow.bean.type

/** The mask kinds are the puzzle part's MaskType. */
typealias MaskType = com.lannovo.puzzle.bean.type.MaskType

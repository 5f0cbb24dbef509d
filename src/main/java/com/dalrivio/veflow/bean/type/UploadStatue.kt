package com.dalrivio.veflow.bean.type

/** The upload states are the puzzle part's UploadStatue. */
typealias UploadStatue = com.lannovo.puzzle.bean.type.UploadStatue

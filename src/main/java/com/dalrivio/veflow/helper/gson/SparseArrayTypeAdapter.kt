package com.dalrivio.veflow.helper.gson

/** The same adapter as the collage editor's: written once there. */
typealias SparseArrayTypeAdapter<T> = com.lannovo.puzzle.helper.gson.SparseArrayTypeAdapter<T>

package com.lannovo.doodle.helper.gson

/** The shared Gson of the puzzle part. */
typealias Gson = com.lannovo.puzzle.helper.gson.Gson

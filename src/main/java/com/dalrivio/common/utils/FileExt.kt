package com.dalrivio.common.utils

import java.io.File

/** Whether a non-empty path names an existing file or folder. */
@JvmName("pathExists")
fun String?.fileExists(): Boolean = !this.isNullOrEmpty() && File(this).exists()

fun fileExists(path: String?): Boolean = path.fileExists()

@JvmName("pathNotExists")
fun String?.fileNotExists(): Boolean = !fileExists()

fun fileNotExists(path: String?): Boolean = !path.fileExists()

/** Milliseconds to seconds. */
fun ms2s(ms: Int): Float = ms / 1000f

fun ms2s(ms: Long): Float = ms / 1000f

/** Seconds to milliseconds. */
fun Float.s2ms(): Int = (this * 1000).toInt()

@JvmName("secondsToMs")
fun s2ms(s: Float): Int = s.s2ms()

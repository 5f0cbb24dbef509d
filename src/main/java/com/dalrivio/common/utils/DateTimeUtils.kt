package com.dalrivio.common.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Times in milliseconds to and from text ("yyyy-MM-dd HH:mm:ss" unless a pattern is given). */
object DateTimeUtils {
    private const val PATTERN = "yyyy-MM-dd HH:mm:ss"

    @JvmStatic
    @JvmOverloads
    fun getCurrent(millis: Long, pattern: String = PATTERN): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))

    /** The milliseconds of a "yyyy-MM-dd HH:mm:ss" text; 0 when it does not parse. */
    @JvmStatic
    fun getCurrent(time: String): Long = try {
        SimpleDateFormat(PATTERN, Locale.getDefault()).parse(time)?.time ?: 0L
    } catch (e: ParseException) {
        0L
    }
}

package com.bravotra.baselib.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Day strings ("yyyy-MM-dd") for the photo picker's date headers.
 */
object DateUtil {
    private const val PATTERN = "yyyy-MM-dd"
    private val WEEK_DAYS = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")

    /** The day of a time in milliseconds. */
    fun getDate(time: Long): String = SimpleDateFormat(PATTERN, Locale.getDefault()).format(Date(time))

    fun getDateNow(): String = getDate(System.currentTimeMillis())

    /** The weekday name of a "yyyy-MM-dd" day; "" when the text is not such a day. */
    fun getWeekByDate(date: String): String {
        val parsed = try {
            SimpleDateFormat(PATTERN, Locale.getDefault()).parse(date)
        } catch (e: Exception) {
            null
        } ?: return ""
        val calendar = Calendar.getInstance()
        calendar.time = parsed
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }
}

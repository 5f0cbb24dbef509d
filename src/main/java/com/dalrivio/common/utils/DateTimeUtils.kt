package com.dalrivio.common.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateTimeUtils {
    /** A time in milliseconds as "yyyy-MM-dd HH:mm:ss". */
    @JvmStatic
    fun getCurrent(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(millis))
}

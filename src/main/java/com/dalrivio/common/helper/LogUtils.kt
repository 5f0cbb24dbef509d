package com.dalrivio.common.helper

import android.util.Log

const val LOG_TAG = "VECommon"

var LOG_ENABLE = true

/**
 * Returns the receiver so it can be logged inline. Throwables log at warn with their stack trace.
 */
fun <T> T.log(prefix: String = ""): T {
    val msg = if (prefix.isEmpty()) "" else "[$prefix] "
    if (LOG_ENABLE) {
        if (this is Throwable) Log.w(LOG_TAG, msg + this.message, this) else Log.d(LOG_TAG, msg + this)
    }
    return this
}

/**
 * Logs msg as it is (a Throwable at warn with its stack trace), for callers that log a value
 * without a receiver.
 */
fun log(msg: Any?) {
    msg.log()
}

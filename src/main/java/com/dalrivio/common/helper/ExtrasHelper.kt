/*
 * Creates BindLoader instances for extra or argument keys, with or without a value, and reads a
 * typed Bundle entry, logging failures and returning null.
 */
package com.dalrivio.common.helper

import android.os.Bundle

/**
 * Des: 绑定 extra 的辅助方法
 *
 */

fun <T> bindExtra(key: String, value: T) = BindLoader<T>(key, value)

fun <T> bindExtra(key: String) = BindLoader<T>(key, null)

inline fun <T> bindArgument(key: String, value: T) = BindLoader<T>(key, value)

fun <T> bindArgument(key: String) = BindLoader<T>(key, null)

fun <T> Bundle.take(key: String): T? = try {
    get(key) as? T
} catch (e: Exception) {
    e.log()
    null
}

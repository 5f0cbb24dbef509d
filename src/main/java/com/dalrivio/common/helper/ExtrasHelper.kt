package com.dalrivio.common.helper

import android.os.Bundle

/**
 * Des: 绑定 extra 的辅助方法
 *
 */

fun <U, T> bindExtra(key: String, value: T) = BindLoader<U, T>(key, value)

/**
 * Overloads without a value pass null.
 */
fun <U, T> bindExtra(key: String) = BindLoader<U, T>(key, null)

inline fun <U, T> bindArgument(key: String, value: T) = BindLoader<U, T>(key, value)

fun <U, T> bindArgument(key: String) = BindLoader<U, T>(key, null)

/**
 * The cast is unchecked, so a wrong type surfaces at the caller. Null comes back only when the key
 * is absent or get throws.
 */
fun <T> Bundle.take(key: String): T? = try {
    get(key) as? T
} catch (e: Exception) {
    e.log()
    null
}

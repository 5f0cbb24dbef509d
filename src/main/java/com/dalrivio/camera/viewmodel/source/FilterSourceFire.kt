/*
 * Runs a suspending block and emits its Result, turning any thrown Exception into a failure
 * instead.
 */
package com.dalrivio.camera.viewmodel.source

import androidx.lifecycle.LiveDataScope
import kotlin.Result

/**
 * 请求网络
 */
private suspend fun <T> LiveDataScope<Result<T>>.fire(
    block: suspend () -> Result<T>
) {
    val result = try {
        block()
    } catch (e: Exception) {
        Result.failure(e)
    }
    emit(result)
}

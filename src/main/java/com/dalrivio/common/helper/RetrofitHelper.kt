/*
 * Wraps Retrofit's callback-based Call in a suspend function: fire runs a request-building lambda
 * on an API object, and await enqueues the call and suspends until its callback resumes the
 * coroutine with the body or an exception.
 */
package com.dalrivio.common.helper

import java.util.Objects
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object RetrofitHelper {
    suspend fun <T,M : Any> fire(api:M?,block:M.() -> Call<out T?>):T{
        // A null api short-circuits the whole chain to null, so requireNonNull throws
        // NullPointerException before any request is made.
        return Objects.requireNonNull<T>(api?.block()?.await(),"Url is null")
    }

    private suspend fun <T> Call<out T?>.await():T {
        return suspendCoroutine { continuation ->
            @Suppress("UNCHECKED_CAST")
            (this as Call<T?>).enqueue(object : Callback<T?> {
                override fun onResponse(call: Call<T?>, response: Response<T?>) {
                    val body = response.body()
                    // Retrofit returns a null body for non-2xx responses, so HTTP errors also end
                    // here as a RuntimeException.
                    if (body == null) {
                        continuation.resumeWithException(RuntimeException("response body is null"))
                    } else {
                        continuation.resume(body)
                    }
                }

                override fun onFailure(call: Call<T?>, throwable: Throwable) {
                    continuation.resumeWithException(throwable)
                }
            })
        }
    }
}

package com.dalrivio.common.bean

/** A failure handed to a suspended caller, with an optional code. */
class CoroutineException @JvmOverloads constructor(message: String?, val code: Int = -1) : Exception(message)

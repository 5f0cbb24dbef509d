package com.dalrivio.engine.listener

/** Whether an engine could be created. */
interface OnEngineInitListener {
    fun init(init: Boolean)
}

package com.dalrivio.engine.listener

/** The background-matting of a media: set up (init) or failed (-1 = no model). */
interface OnEngineExtraListener {
    fun init()
    fun onFail(code: Int, msg: String)
}

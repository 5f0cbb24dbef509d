package com.dalrivio.common

import android.content.Context
import com.lannovo.utils.PathUtils

/** Sets up the shared parts (the app's folders) once for all SDK parts. */
object CommonInit {
    lateinit var context: Context
        private set

    @JvmStatic
    fun initialize(context: Context) {
        this.context = context.applicationContext
        PathUtils.initialize(this.context)
    }
}

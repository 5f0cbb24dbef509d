/*
 * Keeps the application context, stored by init, behind a soft reference for later lookup.
 */
package com.selledex

import android.content.Context
import java.lang.ref.SoftReference

object CommonContext {
    private var contextRef: SoftReference<Context>? = null

    var CHANNEL = "HuaWei"

    fun init(context: Context) {
        contextRef = SoftReference(context.applicationContext)
    }

    /**
     * Null before init, or once the referenced context has been reclaimed.
     */
    fun getContext(): Context? = contextRef?.get()

}

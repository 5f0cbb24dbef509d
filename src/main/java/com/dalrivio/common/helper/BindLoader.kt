package com.dalrivio.common.helper

import android.app.Activity
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Reads key once from the activity's intent extras or the fragment's arguments; default when the
 * key is absent.
 */
class BindLoader<T>(private val key: String, private val default: T?) : ReadOnlyProperty<Any, T> {
    private var mLoaded = false
    private var mValue: T? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        if (!mLoaded) {
            val bundle = when (thisRef) {
                is Activity -> thisRef.intent?.extras
                is Fragment -> thisRef.arguments
                else -> null
            }
            mValue = bundle?.take<T>(key) ?: default
            mLoaded = true
        }
        return mValue as T
    }
}

/*
 * Stores and reads Boolean and String values in the private SharedPreferences file named
 * "default", keeping the instance from the first Context passed in.
 */
package com.selledex.commondialog

import android.content.Context
import android.content.SharedPreferences

object SpUtil {
    private var sps: SharedPreferences? = null

    /**
     * Once the instance is cached, the context argument is ignored.
     */
    private fun getSps(context: Context): SharedPreferences {
        if (sps == null) {
            sps = context.getSharedPreferences("default", Context.MODE_PRIVATE)
        }
        return sps!!
    }

    /**
     * A null value is skipped and any stored value stays as it was; apply() writes the change to
     * disk asynchronously.
     */
    fun putBoolean(key: String, value: Boolean?, context: Context) {
        if (value != null) {
            val editor: SharedPreferences.Editor = getSps(context).edit()
            editor.putBoolean(key, value)
            editor.apply()
        }
    }

    /**
     * A blank key returns null, while a key that was never stored returns false, so a missing key
     * reads the same as a stored false.
     */
    fun getBoolean(key: String, context: Context): Boolean? {
        if (!key.isBlank()) {
            return getSps(context).getBoolean(key, false)
        }
        return null
    }

    fun putString(key: String, value: String?, context: Context) {
        if (value != null) {
            val editor: SharedPreferences.Editor =
                getSps(context).edit()
            editor.putString(key, value)
            editor.apply()
        }
    }

    /**
     * A blank key returns null, while a missing key returns an empty string.
     */
    fun getString(key: String, context: Context): String? {
        if (!key.isBlank()) {
            return getSps(context).getString(key, "")
        }
        return null
    }
}

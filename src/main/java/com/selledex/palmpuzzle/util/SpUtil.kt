/*
 * Wraps one private preferences file named "default", cached in sps on first use. Only the Context
 * passed to the first call creates the cache; later contexts are ignored. Writes use apply(),
 * which updates memory at once and saves to disk in the background.
 */
package com.selledex.palmpuzzle.util

import android.content.Context
import android.content.SharedPreferences

object SpUtil {

    private var sps: SharedPreferences? = null

    private fun getSps( context: Context): SharedPreferences {

        if (sps==null){
            sps = context.getSharedPreferences("default", Context.MODE_PRIVATE)
        }
        return sps!!
    }

    /**
     * A null value writes nothing and leaves any stored value in place; putString follows the same
     * rule.
     */
    fun putBoolean(key:String, value:Boolean?,context: Context) {
        if (value != null) {
            val editor = getSps(context).edit();
            editor.putBoolean(key,value);
            editor.apply();
        }
    }

    /**
     * A blank key returns null, while an absent key returns false.
     */
    fun getBoolean(key:String,context: Context): Boolean? {
        if (key.isNotBlank()){
            return  getSps(context).getBoolean(key, false);
        }
        return null
    }

    fun putString(key:String, value:String?,context: Context) {
        if (value != null) {
            val  editor = getSps(context).edit();
            editor.putString(key,value);
            editor.apply();
        }
    }

    fun getString(key:String,context: Context): String? {
        if (key.isNotBlank()){
            return  getSps(context).getString(key, "");
        }
        return null
    }
}

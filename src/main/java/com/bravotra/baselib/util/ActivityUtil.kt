/*
 * Builds an explicit Intent for a target Activity class, lets the caller fill it through a
 * receiver lambda, and starts it from a Context, Activity or Fragment, optionally for a result.
 * finishWidthResult is the return path, sending RESULT_OK with the given extras and then closing
 * the activity.
 */
package com.bravotra.baselib.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

object ActivityUtil {

    @JvmStatic
    inline fun <reified T> start(context: Context, block: Intent.() -> Unit) {
        val intent = Intent(context, T::class.java)
        intent.block()
        context.startActivity(intent)
    }

    @JvmStatic
    fun start(context: Context, clazz: Class<Any>, block: Intent.() -> Unit) {
        val intent = Intent(context, clazz)
        intent.block()
        context.startActivity(intent)
    }

    @JvmStatic
    inline fun <reified T> startForResult(activity: Activity, requestCode: Int, block: Intent.() -> Unit) {
        val intent = Intent(activity, T::class.java)
        intent.block()
        activity.startActivityForResult(intent, requestCode)
    }

    @JvmStatic
    inline fun <reified T> startForResult(fragment: Fragment, requestCode: Int, block: Intent.() -> Unit) {
        // requireContext throws IllegalStateException if the fragment is not attached.
        val intent = Intent(fragment.requireContext(), T::class.java)
        intent.block()
        fragment.startActivityForResult(intent, requestCode)
    }

    @JvmStatic
    fun finishWidthResult(activity: Activity, bundle: Bundle) {
        val intent = Intent().apply {
            putExtras(bundle)
        }
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

}

/*
 * Base for the app's activities. Before the platform onCreate it removes the title bar, and on API
 * 26 with a translucent or floating theme it clears the orientation declared for the activity. In
 * that same case it silently drops later setRequestedOrientation calls. When recreated from saved
 * state it restarts WelcomeActivity in a cleared task, and every instance is pushed onto
 * ActivityStackManager.
 */
package com.selledex.palmpuzzle.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Window
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import com.bravotra.baselib.activity.BaseMVVMActivity
import com.renvonex.rectificationlib.base.ActivityStackManager

/**
 * activity基类，提供viewbinding的使用
 */
abstract class BaseActivity<VDB : ViewDataBinding, VM : ViewModel>(useDataBinding: Boolean = true) :
    BaseMVVMActivity<VDB, VM>(useDataBinding) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this call comes before
        // super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        // 如果系统 API 是 26 且为透明或浮动主题，则屏蔽 onCreate 中设置屏幕方向的操作
        if (needCheckOrientation()) {
            // On API 26 the platform rejects a fixed orientation for translucent or floating
            // activities. The declared value is therefore cleared before super.onCreate runs, and
            // the result is only logged.
            val result = fixOrientation()
            Log.d("BaseActivity", "onCreate fixOrientation when Oreo, result = $result")
        }
        super.onCreate(savedInstanceState)
        // A non-null bundle means the activity was recreated, so the app restarts from
        // WelcomeActivity. NEW_TASK is needed when starting from the application context, and
        // CLEAR_TASK removes the existing activities of that task. This method still finishes and
        // pushes the current instance.
        if (savedInstanceState != null) {
            val applicationContext = this@BaseActivity.applicationContext
            val intent = Intent(applicationContext, WelcomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            applicationContext.startActivity(intent)
        }
        ActivityStackManager.getInstance().pushOneActivity(this)
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // 如果系统 API 是 26 且为透明或浮动主题，则屏蔽 setRequestedOrientation 中设置屏幕方向的操作
        if (needCheckOrientation()) {
            Log.i(
                "BaseActivity",
                "setRequestedOrientation avoid calling setRequestedOrientation when Oreo"
            )
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    /**
     * 是否需要检查屏幕的方向
     * 仅在 Android 8.0 且当前为透明或浮动主题时需要
     */
    private fun needCheckOrientation(): Boolean {
        return (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating())
    }

    /**
     * Reads the hidden Window styleable array and calls the hidden static
     * ActivityInfo.isTranslucentOrFloating by reflection, with a null receiver. Any failure is
     * caught and yields false, which leaves orientation handling untouched.
     */
    private fun isTranslucentOrFloating(): Boolean {
        var result = false
        try {
            val styleableRes =
                Class.forName("com.android.internal.R\$styleable").getField("Window")[null] as IntArray
            val ta = this.obtainStyledAttributes(styleableRes)
            try {
                val m = ActivityInfo::class.java.getMethod(
                    "isTranslucentOrFloating",
                    TypedArray::class.java
                )
                m.isAccessible = true
                result =
                    m.invoke(null, ta) as Boolean
                m.isAccessible = false
            } finally {
                // Recycled in finally so the TypedArray is released even when the reflective call
                // throws.
                ta.recycle()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Writes SCREEN_ORIENTATION_UNSPECIFIED into the private mActivityInfo field by reflection.
     * Returns false if the field cannot be read or set.
     */
    private fun fixOrientation(): Boolean {
        try {
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            val o = field[this@BaseActivity] as ActivityInfo
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            field.isAccessible = false
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}

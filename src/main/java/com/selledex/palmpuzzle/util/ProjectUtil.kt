/*
 * Stateless helpers used across the app: MD5 hashing and URL encoding, screen measurements,
 * overlay window parameters, device and settings checks, a shake animation and text formatting. No
 * function keeps state between calls. The only internal call chains are getMD5 into fillMD5, and
 * layoutParams into the getMetrics-based screen size functions. Several functions start activities
 * or open hardware, so they need a Context that can start activities. Failures are mostly caught
 * and turned into false, an empty string or no action.
 */
package com.selledex.palmpuzzle.util

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PixelFormat
import android.hardware.Camera
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.selledex.palmpuzzle.MyApplication
import com.selledex.palmpuzzle.R
import com.selledex.palmpuzzle.ui.activity.WebActivity
import com.bravotra.baselib.DomainConfig
import java.io.UnsupportedEncodingException
import java.math.BigInteger
import java.net.URLEncoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Locale

object ProjectUtil {

    /**
     * Hashes the string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits; any failure is
     * rethrown as an unchecked RuntimeException.
     */
    fun getMD5(str: String): String {
        return try {
            val md5 = MessageDigest.getInstance("MD5")
            md5.update(str.toByteArray())
            val digest = md5.digest()
            // Signum 1 makes the digest read as a positive number, so toString(16) has no minus
            // sign but drops leading zero digits; a digest beginning with byte 0x0A yields 31
            // characters, which fillMD5 pads back to 32.
            val bi = BigInteger(1, digest)
            fillMD5(bi.toString(16))
        } catch (e: Exception) {
            throw RuntimeException("MD5加密错误:" + e.message, e)
        }
    }


    /**
     * Prepends one "0" per recursive call until the length is exactly 32, so the input is expected
     * to be at most 32 characters long.
     */
    fun fillMD5(md5: String): String {
        return if (md5.length == 32) md5 else fillMD5("0$md5")
    }


    /**
     * Returns true only when the package with the hard-coded name is installed; a missing package
     * throws NameNotFoundException, which is logged and yields false.
     */
    fun isWeixinAvilible(context: Context): Boolean {
        val packageManager: PackageManager = context.packageManager // 获取packagemanager
        try {
            if (packageManager.getPackageInfo("com.tencent.mm", PackageManager.GET_GIDS) != null) {
                return true
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
       return false
    }



    /**
     * Opens WebActivity with the contact-service title and a support page under
     * DomainConfig.BASE_URL, passed under the extra keys "web_title" and "url".
     */
    fun customerService(activity: Activity){
        val  intent= Intent(activity, WebActivity::class.java)
        intent.putExtra("web_title",activity.getString(R.string.contact_service))
        intent.putExtra("url",DomainConfig.BASE_URL + "/tools/qiyukf/?package_id=com.selledex.palmpuzzle")
        activity.startActivity(intent)
    }

    /**
     * URL-encodes each character on its own in UTF-8 and joins the results, so "a b" becomes "a+b"
     * and each non-ASCII character becomes its %XX byte sequence.
     */
    @Throws(UnsupportedEncodingException::class)
    fun toEncode(s: String): String {
        val stringBuilder = StringBuilder()
        for (c in s.toCharArray()) {
            stringBuilder.append(URLEncoder.encode(c.toString(), "utf-8"))
        }
        return stringBuilder.toString()
    }

    // 获取屏幕宽度，无导航栏高度
    public fun getScreenWidth(context: Context): Int {
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        manager.defaultDisplay.getMetrics(metrics) //方法获取屏幕宽高
        return metrics.widthPixels
    }


    // 获取屏幕高度，无导航栏高度
    public fun getScreenHeight(context: Context): Int {
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        manager.defaultDisplay.getMetrics(metrics) //方法获取屏幕宽高
        return metrics.heightPixels
    }

    // 获取屏幕宽度，带导航栏高度
    public fun getScreenWidthWithStatus(context: Context): Int {
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        manager.defaultDisplay.getRealMetrics(metrics) //方法获取屏幕宽高
        return metrics.widthPixels
    }


    // 获取屏幕高度，带导航栏高度
    public fun getScreenHeightWithStatus(context: Context): Int {
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        manager.defaultDisplay.getRealMetrics(metrics) //方法获取屏幕宽高
        return metrics.heightPixels
    }

    /**
     * 获取屏幕密度dpi
     * @param context 上下文
     * @return dpi
     */
    public fun getScreenDpi(context: Context): Int {
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        manager.defaultDisplay.getMetrics(metrics) //方法获取屏幕宽高
        return metrics.densityDpi
    }

    /**
     * Full-screen overlay parameters that use TYPE_APPLICATION_OVERLAY on API 26 and above, where
     * apps may no longer use the older system window types, and TYPE_SYSTEM_ERROR below that;
     * adding such a window needs the draw-over-other-apps permission.
     */
    fun layoutParams(context: Context):WindowManager.LayoutParams{
        val layoutParams = WindowManager.LayoutParams()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
        }
        layoutParams.format = PixelFormat.RGBA_8888
        // Not focusable, so key input and the soft keyboard stay with the window underneath;
        // layout-in-screen lets the window span the whole display.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or  //不能抢占聚焦点
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        layoutParams.gravity = Gravity.CENTER
        layoutParams.x = getScreenWidth(context)
        layoutParams.y = getScreenHeight(context) / 2
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        return layoutParams
    }

    //倒计时浮窗
    fun countDownLayoutParams(context: Context):WindowManager.LayoutParams{
        val layoutParams = WindowManager.LayoutParams()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
        }
        layoutParams.format = PixelFormat.RGBA_8888
        // FLAG_NOT_TOUCHABLE lets every touch fall through to whatever is underneath, so the
        // countdown never blocks the screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        layoutParams.gravity = Gravity.BOTTOM
        // With BOTTOM gravity, verticalMargin is a fraction of the screen height, so on a 2000 px
        // tall screen the window sits about 700 px above the bottom edge.
        layoutParams.verticalMargin = 0.35f
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        return layoutParams
    }

    /**
     * Treats the Long as epoch milliseconds and formats it in the device's default time zone as a
     * 14-digit stamp; 0 in a UTC zone gives "19700101000000".
     */
    @SuppressLint("SimpleDateFormat")
    fun timeChangeover(timer: Long): String {
        val format = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
        return format.format(timer)
    }


    /**
     * Probes the camera by opening it and writing its own parameters back; any exception makes the
     * result false, including the one raised when Camera.open() returns null and the parameters
     * property is read.
     */
    fun cameraIsCanUseMeiZu(): Boolean {
        var mCamera: Camera? = null
        var isCanUse = true
        try {
            mCamera =  Camera.open()
            val mParameters: Camera.Parameters? = mCamera.parameters
            mCamera.parameters = mParameters
        } catch (e: java.lang.Exception) {
            isCanUse = false
        }
        // The camera is released whenever it was opened, even if the parameter round trip failed,
        // so that other code can open it afterwards.
        if (mCamera != null) {
            try {
                mCamera.release()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        return isCanUse
    }


    /**
     * 跳转开发者选项页面
     *
     * @param context
     */
    fun startDevelopmentActivity(context: Context) {
        // Tries three intents in turn: the public settings action, then an explicit component in
        // the settings app, then a legacy action string; each failure moves on to the next, and if
        // all three fail nothing happens and no error reaches the caller.
        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)
            context.startActivity(intent)
        } catch (e: Exception) {
            try {
                val componentName = ComponentName(
                    "com.android.settings",
                    "com.android.settings.DevelopmentSettings"
                )
                val intent = Intent()
                intent.component = componentName
                intent.action = "android.intent.action.View"
                context.startActivity(intent)
            } catch (e1: Exception) {
                try {
                    val intent = Intent("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS")
                    context.startActivity(intent)
                } catch (e2: Exception) {
                }
            }
        }
    }

    /**
     * Reads a string from this app's manifest meta-data through MyApplication.context; returns an
     * empty string when there is no metadata bundle, when the key is absent or when the lookup
     * throws.
     */
    fun readMetaDataFromApplication(key: String): String {
        try {
            val applicationInfo =
                MyApplication.context.packageManager.getApplicationInfo(
                    MyApplication.context.packageName,
                    PackageManager.GET_META_DATA
                )
            return applicationInfo.metaData?.getString(key) ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Below API 23 nothing happens. Otherwise the system exemption request is shown only if the
     * app is not yet exempt and some activity resolves the intent, which avoids
     * ActivityNotFoundException.
     */
    fun ignoreBatteryOptimization(context: Context) {
        if (Build.VERSION.SDK_INT>=23) {
            val  powerManager =  context.getSystemService(Context.POWER_SERVICE) as PowerManager;
            var  hasIgnored = powerManager.isIgnoringBatteryOptimizations(context.packageName);
            if (!hasIgnored){
                val intent =  Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + context.packageName));
                var componentName =  intent.resolveActivity(context.packageManager);
                if (componentName != null) {
                    context.startActivity(intent);
                }
            }else{
                Log.d("ignoreBattery","hasIgnored");
            }
        }
    }


    /**
     * Builds the animator but does not start it; scale and rotation run together over duration ms.
     * Scale goes 1 → scaleSmall at 25% → scaleLarge held from 50% to 75% → 1, so with 1000 ms the
     * view is smallest at 250 ms and largest from 500 to 750 ms.
     */
    fun getShakeByPropertyAnim(view: View, scaleSmall: Float, scaleLarge: Float, shakeDegrees: Float,duration:Long): ObjectAnimator {
// 组合缩放与旋转关键帧
        val keyframeSet1 = Keyframe.ofFloat(0f, 1f)
        val keyframeSet2 = Keyframe.ofFloat(0.25f, scaleSmall)
        val keyframeSet3 = Keyframe.ofFloat(0.5f, scaleLarge)
        val keyframeSet4 = Keyframe.ofFloat(0.75f, scaleLarge)
        val keyframeSet5 = Keyframe.ofFloat(1f, 1f)
        val pvhX = PropertyValuesHolder.ofKeyframe(View.SCALE_X, keyframeSet1, keyframeSet2, keyframeSet3, keyframeSet4, keyframeSet5)
        val pvhY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, keyframeSet1, keyframeSet2, keyframeSet3, keyframeSet4, keyframeSet5)
        // Rotation alternates between -shakeDegrees and +shakeDegrees every fifth of the run and
        // returns to 0 at the end, giving four swings that finish upright.
        val pvhRo = PropertyValuesHolder.ofKeyframe(View.ROTATION, Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(0.2f, -shakeDegrees), Keyframe.ofFloat(0.4f, shakeDegrees), Keyframe.ofFloat(0.6f, -shakeDegrees), Keyframe.ofFloat(0.8f, shakeDegrees), Keyframe.ofFloat(1f, 0f))
        val animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY, pvhRo)
        animator.duration = duration
        return animator
    }

    /**
     * Each component becomes two uppercase hex digits in ARGB order, e.g. (255, 0, 128, 16) gives
     * "FF008010"; the result is 8 characters only while every component is within 0..255.
     */
    fun argbTo16(alpha: Int, red: Int, green: Int, blue: Int): String {
        return ("%02X%02X%02X%02X".format(alpha, red, green, blue))
    }

    /**
     * 手机号第4到7位替换为*
     * @param phoneNum
     * @return
     */
    fun phoneShowHide(phoneNum:String): String {
        // Empty strings and strings of up to six characters come back unchanged.
        if (TextUtils.isEmpty(phoneNum) ||  phoneNum.length <= 6) {
            return phoneNum
        }
        val builder = java.lang.StringBuilder()
        for (i in phoneNum.indices) {
            val c = phoneNum[i]
            // Indices 3 through 6 are masked, so "12345678901" becomes "123****8901"; a
            // 7-character input ends in four stars.
            if (i >= 3 && i < 7) {
                builder.append('*')
            } else {
                builder.append(c)
            }
        }
        return builder.toString()
    }

}

/*
 * Helpers that read the app's name, version and package from PackageManager, check the debuggable
 * flag, validate phone numbers, cache the Android ID, and turn policy names inside a TextView's
 * text into clickable links. setupPrivacySpannable looks up each of three policy titles in one
 * SpannableString and passes it to setupPrivacySpans, which widens the match by one character on
 * each side and attaches a colour span and a click span. Every link made here shares
 * lastClickMills, so a tap within 600 ms of any earlier accepted tap is ignored.
 */
package com.selledex.palmpuzzle.util

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import com.selledex.palmpuzzle.R
import com.selledex.palmpuzzle.configs.AppConfig
import com.selledex.palmpuzzle.ui.activity.WebActivity
import com.hudun.sensors.utils.SensorsUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

object AppUtils {
    /**
     * 获取App的名称
     *
     * @param context  上下文
     */
    @Synchronized
    fun getAppName(context: Context): String? {
        // Any failure is caught and logged, and the method returns null.
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(
                context.packageName, 0
            )
            // labelRes is 0 when the label is a literal string rather than a resource, and
            // getString then throws, which also gives null.
            val labelRes = packageInfo.applicationInfo.labelRes
            return context.resources.getString(labelRes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 获取版本名称
     */
    @Synchronized
    fun getVersionName(context: Context): String {
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            // Failures fall through to an empty string, and getVersionCode below returns 0
            // instead.
            return packageInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 获取版本号
     */
    @Synchronized
    fun getVersionCode(context: Context): Int {
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            return packageInfo.versionCode
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * 获取包名
     */
    @Synchronized
    fun getPackageName(context: Context): String {
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            return packageInfo.packageName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 判断app是否为debug环境
     */
    fun isApkInDebug(context: Context): Boolean {
        return try {
            val info: ApplicationInfo = context.applicationInfo
            // Only the FLAG_DEBUGGABLE bit is tested, so this reflects how the APK was built, not
            // the runtime.
            info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        } catch (e: Exception) {
            false
        }
    }

    //检验手机号
    fun isMobileNO(mobiles: String): Boolean {
        val telRegex = "[1][3456789]\\d{9}" // "[1]"代表第1位为数字1，"[3456789]"代表第2位为3～9中的一个，"\\d{9}"代表后9位为任意数字
        // All spaces are stripped first, so "138 0013 8000" becomes "13800138000", which is 11
        // digits and matches.
        val telTrim = mobiles.replace(" ".toRegex(), "") // 去掉传入字符串中的空格
        return if (TextUtils.isEmpty(telTrim)) {
            false
        } else {
            // matches needs the whole string to fit, so any extra or missing digit fails.
            telTrim.matches(telRegex.toRegex())
        }
    }


    /**
     * 获取Android ID，优先读取缓存
     */
    fun getAndroidID(context: Context): String? {
        // The value is cached under "ANDROID_ID", so only the first call, or a call after an empty
        // value was stored, asks SensorsUtil.
        var androidId=SpUtil.getString("ANDROID_ID",context)
        if (TextUtils.isEmpty(androidId)){
           androidId =SensorsUtil.getAndroidId(context)
            SpUtil.putString("ANDROID_ID",androidId,context)
        }
        return   androidId
    }

    fun setupPrivacySpannable(ctx: Context, textView: TextView,
                              text: String,
                              highLightColor: Int? = null) {
        val str = SpannableString(text)
        val privacyText = ctx.getString(R.string.privacy_policy)

        // Each lambda runs only when its span is tapped. It opens WebActivity with a title and a
        // URL, and only the member agreement URL skips NetWorkUtil.
        setupPrivacySpans(
            str, privacyText,
            highLightColor
        ) {
            val intent = Intent(ctx, WebActivity::class.java)
            intent.putExtra("web_title", ctx.getString(R.string.privacy_policy))
            intent.putExtra("url", NetWorkUtil.checkPrivacy(AppConfig.PRIVACY_POLICY))
            ctx.startActivity(intent)
        }

        val userText = ctx.getString(R.string.user_agreement)
        setupPrivacySpans(
            str, userText,
            highLightColor
        ) {
            val intent = Intent(ctx, WebActivity::class.java)
            intent.putExtra("web_title", ctx.getString(R.string.user_agreement))
            intent.putExtra("url", NetWorkUtil.checkAgreement(AppConfig.USER_AGREEMENT))
            ctx.startActivity(intent)
        }

        val memberText = ctx.getString(R.string.member_service_agreement)
        setupPrivacySpans(
            str, memberText,
            highLightColor
        ) {
            val intent = Intent(ctx, WebActivity::class.java)
            intent.putExtra("web_title", ctx.getString(R.string.member_service_agreement))
            intent.putExtra("url", AppConfig.MEMBER_SERVICE_AGREEMENT)
            ctx.startActivity(intent)
        }

        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpans.
        textView.movementMethod = LinkMovementMethod.getInstance()
        // The text is set after all spans are attached, because the view displays this same
        // SpannableString.
        textView.text = str
    }




    /**
     * Shared by every span made here, so tapping one link briefly blocks all the others.
     */
    private var lastClickMills:Long=0L

    // 高亮范围向两侧各多取一个字符（包含文字两边的符号）
    private fun setupPrivacySpans(
        spannableString: SpannableString,
        text: String,
        highLightColor: Int? = null,
        block: () -> Unit
    ) {
        // Only the first occurrence is used. If the title is missing, s is -2, and if it starts at
        // index 0, s is -1, so no span is added.
        val s = spannableString.indexOf(text) - 1
        // For a title of length 4 found at index 5, s is 4 and e is 10, so the span covers indices
        // 4 to 9, one character on each side.
        val e = s + text.length +2
        if (s >= 0 && e <= spannableString.length) {
            highLightColor?.let {
                spannableString.setSpan(
                    ForegroundColorSpan(
                        highLightColor
                    ), s, e, Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
            spannableString.setSpan(object : ClickableSpan() {

                override fun onClick(widget: View) {
                    Log.e("----","onClick: 1111")
                    // The debounce only gates block(), so the tap is still tracked even when it is
                    // ignored.
                    if(System.currentTimeMillis()- lastClickMills>600) {
                        lastClickMills=System.currentTimeMillis()
                        block()
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // When no colour is given, the paint colour is left as it is, and the
                    // underline is always turned off.
                    highLightColor?.let {
                        ds.color = highLightColor
                    }
                    ds.isUnderlineText = false
                }

            }, s, e, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
    }



}

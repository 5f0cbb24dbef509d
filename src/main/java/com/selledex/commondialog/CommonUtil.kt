/*
 * Holds process-wide static state: a membership flag and the app name, credits and product id
 * strings. It also converts between dp, sp and px. The conversions use the system Resources,
 * fetched lazily with the font scale forced to 1 so the system font size does not change results.
 * noScreenshots reads the membership flag when it is called, so setVip must already have run for
 * the flag to count.
 */
package com.selledex.commondialog

import android.content.res.Resources
import android.util.TypedValue
import android.view.Window
import android.view.WindowManager

class CommonUtil {
    companion object {
        /**
         * On first access, any conversion resets the shared system configuration's fontScale to 1
         * and pushes the change with updateConfiguration.
         */
        private val sResource by lazy {
            return@lazy Resources.getSystem().also {
                if (it.configuration.fontScale != 1f) {//防止系统字体影响
                    it.configuration.fontScale = 1f
                    it.updateConfiguration(it.configuration, it.displayMetrics)
                }
            }
        }

        /**
         * Stays false until setVip is called.
         */
        private var isVip: Boolean = false

        fun isVip() = isVip

        fun setVip(isVip: Boolean) {
            this.isVip = isVip
        }

        private var APP_CREDITS: String = ""

        fun getAPP_CREDITS() = APP_CREDITS

        fun setAPP_CREDITS(APP_CREDITS: String) {
            CommonUtil.APP_CREDITS = APP_CREDITS
        }


        private var APP_NAME: String = ""

        fun getAPP_NAME() = APP_NAME

        fun setAPP_NAME(APP_NAME: String) {
            CommonUtil.APP_NAME = APP_NAME
        }


        private var APP_PRODUCTID: String = ""
        fun getAPP_PRODUCTID() = APP_PRODUCTID
        fun setAPP_PRODUCTID(APP_PRODUCTID: String) {
            CommonUtil.APP_PRODUCTID = APP_PRODUCTID
        }


        @JvmStatic
        fun noScreenshots(window: Window) {
            // Non-members get FLAG_SECURE, which blocks screenshots and screen recording of this
            // window. For members nothing is added, and a flag set earlier is not cleared.
            if (!isVip()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }


        //dp和sp 转换成 px 的工具类
        fun dip2px(dp: Float): Float = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            sResource.displayMetrics
        )

        fun dp2pxInt(dp: Float) = dip2px(dp).toInt()

        fun sp2px(sp: Float): Float = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            sp,
            sResource.displayMetrics
        )

        fun sp2pxInt(sp: Float) = sp2px(sp).toInt()

        /**
         * Rounds to the nearest integer: at density 2.0, 25 px gives 12.5 + 0.5, which becomes 13.
         */
        fun px2dip(pxValue: Float): Int {
            val scale = sResource.displayMetrics.density
            return (pxValue / scale + 0.5f).toInt()
        }

        /**
         * Uses scaledDensity, so the result reflects the font scale held by the system resources.
         */
        fun px2sp(pxValue: Float): Int {
            val fontScale = sResource.displayMetrics.scaledDensity
            return (pxValue / fontScale + 0.5f).toInt()
        }
    }
}

package com.selledex.util

import android.util.Log
import com.bravotra.loginandpaylib.sensors.SensorsUtil
import com.hudun.sensors.SensorsTrackerFactory
import com.hudun.sensors.bean.HdClickType
import com.hudun.sensors.bean.HdContextProperties
import com.hudun.sensors.bean.HdLoginResult
import com.hudun.sensors.bean.HdLoginType
import com.hudun.sensors.bean.HdPaidPlatform
import com.hudun.sensors.bean.HdPaymentResult
import com.hudun.sensors.bean.SensorsUserProfile

/**
 * The app's analytics events, over SensorsUtil. The cashier named by the last openVip is carried
 * into the order and payment events. A failing tracker is logged, never thrown to the screens.
 */
object SCConfig {
    private const val TAG = "SCConfig"
    private var cashierName = ""
    private var cashierTitle = ""

    val sensorsUserProfile: SensorsUserProfile
        get() = SensorsUtil.getSensorsUserProfile()

    private inline fun track(block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            Log.e(TAG, "track failed: $e")
        }
    }

    /** A click; a null [clickType] is a button click. */
    fun hdEventClick(aname: String, title: String?, tab: String?, module: String?, name: String, clickType: HdClickType? = null) = track {
        if (clickType == null) {
            SensorsUtil.hdEventClick(aname, title, tab, module, name)
        } else {
            SensorsUtil.hdEventClick(aname, title, tab, module, name, clickType)
        }
    }

    /** The cashier (VIP purchase page) was opened from [source]. */
    fun openVip(source: String, cashierTitle: String) = track {
        this.cashierName = source
        this.cashierTitle = cashierTitle
        SensorsUtil.trackHdEventCashier(source, cashierTitle, "")
    }

    fun sensorsTrackOrder(orderNo: String, product: String, packId: String, original: Int, paid: Int) = track {
        SensorsUtil.sensorsTrackOrder(orderNo, packId, original.toFloat(), paid.toFloat(), cashierName, cashierTitle, product, "")
    }

    /** [platform]: "0" WeChat, otherwise Alipay. */
    fun sensorsTrackPayment(orderNo: String, product: String, money: Int, platform: String, result: HdPaymentResult) = track {
        val paidPlatform = if (platform == "0") HdPaidPlatform.Weixin else HdPaidPlatform.Alipay
        SensorsUtil.sensorsTrackPayment(orderNo, money.toFloat(), paidPlatform, result, cashierName, cashierTitle, product, "")
    }

    fun HdEventLogin(profile: SensorsUserProfile?, type: HdLoginType, uid: String, pageTitle: String, result: HdLoginResult) = track {
        SensorsTrackerFactory.getSensorsTracker().trackLogin(profile, type, uid, pageTitle, result, HdContextProperties())
    }
}

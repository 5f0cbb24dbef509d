package com.selledex.util

import android.content.Context
import android.util.Log
import com.bravotra.loginandpaylib.LoginEntry
import com.bravotra.loginandpaylib.config.LoginType
import com.bravotra.loginandpaylib.config.VipType
import com.bravotra.loginandpaylib.entity.response.UserInfo
import com.bravotra.loginandpaylib.listener.OnInitUserInfoListener

/**
 * The app's view of the account, over LoginEntry. VIP comes only from the server's user info,
 * judged against the server-corrected clock (UserInfo.getVipType). Callers use both the function
 * and the property forms (getUserInfo()/userInfo, getLoginType()/loginType).
 */
object UserUtil {
    private const val TAG = "UserUtil"

    @get:JvmName("userInfoProperty")
    val userInfo: UserInfo
        get() = getUserInfo()

    @get:JvmName("loginTypeProperty")
    val loginType: LoginType
        get() = getLoginType()

    /** The stored user; an empty UserInfo when there is none. */
    fun getUserInfo(): UserInfo = LoginEntry.getInstance().userLiveData.value ?: UserInfo()

    fun getLoginType(): LoginType = LoginEntry.getInstance().loginType

    fun isUserVip(): Boolean = getUserInfo().vipType != VipType.NONE

    fun isUserForeverVip(): Boolean = getUserInfo().vipType == VipType.FOREVER

    /** A device (virtual) account, not bound to a phone or a third-party account. */
    fun isVirtualLogin(): Boolean = getUserInfo().haveUserData() && !getUserInfo().isBind

    fun isLogin(): Boolean = getUserInfo().isLogin

    fun startLogin(context: Context) {
        LoginEntry.getInstance().startLogin(context)
    }

    /**
     * Signs out locally and gets a new device account from the server; [callback] (main thread)
     * tells whether that worked.
     */
    fun signout(callback: (Boolean) -> Unit) {
        LoginEntry.getInstance().logout()
        LoginEntry.getInstance().initUserInfo(object : OnInitUserInfoListener {
            override fun success() = callback(true)
            override fun failed() = callback(false)
        })
    }

    /** Checks the stored token with the server and reloads the user (or gets a device account). */
    fun refreshUserInfo() {
        LoginEntry.getInstance().initUserInfo(object : OnInitUserInfoListener {
            override fun success() {
                Log.d(TAG, "user info refreshed")
            }

            override fun failed() {
                Log.e(TAG, "user info refresh failed")
            }
        })
    }

    /** The nickname (username when it has none); a phone number shows as 138****5678. */
    fun getShowName(): String {
        val name = getUserInfo().nickname ?: ""
        return if (name.matches(Regex("1\\d{10}"))) name.replaceRange(3, 7, "****") else name
    }
}

/*
 * Contract a host implements for going home, opening the membership page, retrying and sharing
 * images.
 */
package com.selledex.callback

import android.app.Activity

interface HomeFunctionCallBack {
    /**
     * 回首页
     */
    fun goHome()

    /**
     * 打开会员页面
     */
    fun openVipActivity()


    /**
     * 再来一次
     */
    fun onAgain(activity: Activity)

    /**
     * 分享图片
     */
    fun shareImage()

}

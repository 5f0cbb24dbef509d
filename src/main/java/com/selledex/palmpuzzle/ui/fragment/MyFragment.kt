/*
 * Shows the "My" tab: the user's avatar, name, ID and membership card, plus entries for the
 * profile, customer service, feedback, settings and about pages. bindEvent hands the fragment to
 * the binding as its click listener, so every clickable view in the layout ends up in onClick.
 * initData starts observe, which subscribes to the shared user LiveData and redraws the header and
 * VIP card each time the user changes. observe also registers a login listener that reports each
 * login result to analytics. The login flow itself runs elsewhere.
 */
package com.selledex.palmpuzzle.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selledex.palmpuzzle.MyApplication
import com.selledex.palmpuzzle.R
import com.selledex.palmpuzzle.configs.AppConfig
import com.selledex.palmpuzzle.databinding.FragmentMyBinding
import com.selledex.palmpuzzle.ui.activity.AboutUsActivity
import com.selledex.palmpuzzle.ui.activity.MainActivity
import com.selledex.palmpuzzle.ui.activity.OpenVIPActivity
import com.selledex.palmpuzzle.ui.activity.SettingActivity
import com.selledex.palmpuzzle.ui.activity.WebActivity
import com.selledex.palmpuzzle.util.AppUtils
import com.selledex.util.SCConfig
import com.selledex.util.UserUtil
import com.bravotra.baselib.DomainConfig
import com.bravotra.baselib.fragment.VP2Fragment
import com.bravotra.baselib.util.SingleToastUtil
import com.bravotra.baselib.viewmodel.BaseViewModel
import com.bravotra.loginandpaylib.LoginEntry
import com.bravotra.loginandpaylib.config.LoginType
import com.bravotra.loginandpaylib.config.VipType
import com.bravotra.loginandpaylib.listener.OnLoginListener
import com.hudun.sensors.bean.HdLoginResult
import com.hudun.sensors.bean.HdLoginType
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.renvonex.rectificationlib.config.RectificationConfig

class MyFragment : VP2Fragment<FragmentMyBinding, BaseViewModel>(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_my
    }

    override fun initView(savedInstanceState: Bundle?) {
    }


    override fun bindEvent() {
        // The layout binds this listener to its clickable views, so removing this line leaves
        // every entry on the page unresponsive.
        mVDB.setClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // The top row and the avatar share one action. A logged-in user goes to the
            // rectification screen, configured with the device Android ID, product info and the
            // current token and user name. A guest is sent to login instead.
            R.id.rl_top_my, R.id.ifv_icon -> {
                //用户中心
                if (UserUtil.isLogin()) {
                    RectificationConfig.from(requireActivity())
                        .setLoginType(RectificationConfig.LoginType.PHONE_NUMBER)
                        .setUrlHttpBase(AppConfig.APP_HTTP)
                        .setParam(
                            AppUtils.getAndroidID(requireContext()),
                            AppConfig.PRODUCT_INFO,
                            UserUtil.getUserInfo().usertoken,
                            UserUtil.getUserInfo().username
                        )
                        .setRectificationListener {

                        }
                        .start()
                } else {
                    UserUtil.startLogin(requireContext())
                }
            }
            R.id.ifv_vip_card -> {
                // A VIP tap on the card switches the main activity to page 0. The `?.` skips the
                // switch when no MainActivity instance is registered.
                if (UserUtil.isUserVip()) {
                    MainActivity.mInstance?.setCurrentPage(0)
                } else {
                    val intent = Intent(activity, OpenVIPActivity::class.java)
                    // entranceType 6 tags this page as the entrance that opened the VIP screen.
                    // btn_vip_card sends the same value and the same click event.
                    intent.putExtra("entranceType", 6)
                    SCConfig.hdEventClick("功能入口", "我的", "我的", null, "会员卡片", null)
                    startActivity(intent)
                }
            }
            R.id.cl_cll_service -> {
                val intent = Intent(activity, WebActivity::class.java)
                // isAbsoluteFinish is passed only for customer service, not for feedback.
                intent.putExtra("isAbsoluteFinish", true)
                intent.putExtra("web_title", getString(R.string.customer_service))
                intent.putExtra("url", DomainConfig.BASE_URL + "/tools/qiyukf/?package_id=com.selledex.palmpuzzle")
                startActivity(intent)
            }
            // Unlike ifv_vip_card, this button opens the VIP purchase screen without checking
            // whether the user is already VIP.
            R.id.btn_vip_card -> {
                val intent = Intent(activity, OpenVIPActivity::class.java)
                intent.putExtra("entranceType", 6)
                SCConfig.hdEventClick("功能入口", "我的", "我的", null, "会员卡片", null)
                startActivity(intent)

            }
            R.id.cl_feed_back -> {
                val intent = Intent(activity, WebActivity::class.java)
                intent.putExtra("web_title", getString(R.string.feed_back))
                intent.putExtra("url", "https://jinshuju.net/f/Tuuzex")
                startActivity(intent)
            }
            R.id.cl_set_up -> {
                // Settings and About Us both prepare the rectification config with the current
                // credentials before starting their activity.
                initRectificationEditDataInfo()
                startActivity(Intent(requireActivity(), SettingActivity::class.java))

            }
            R.id.cl_about_us -> {
                initRectificationEditDataInfo()
                startActivity(Intent(requireActivity(), AboutUsActivity::class.java))
            }

            else -> {}
        }
        // Runs after every branch, including the empty else branch and a null view, so each click
        // is reported to auto-tracking.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Builds the same config chain as the profile click, reading token and name from UserUtil at
     * call time.
     */
    private fun initRectificationEditDataInfo() {
        RectificationConfig.from(requireActivity())
            .setLoginType(RectificationConfig.LoginType.PHONE_NUMBER)
            .setUrlHttpBase(AppConfig.APP_HTTP)
            .setParam(
                AppUtils.getAndroidID(requireContext()),
                AppConfig.PRODUCT_INFO,
                UserUtil.getUserInfo().usertoken,
                UserUtil.getUserInfo().username
            )
    }

    override fun initData() {
        // The toast helper is initialised before observe registers the login listener, whose
        // onCancel shows a toast through it.
        SingleToastUtil.getInstance().init(MyApplication.context)
        observe()

    }


    private fun observe() {
        // The fragment is the lifecycle owner here, so the callback runs only while the fragment
        // is active. It repaints the whole header from each emitted user.
        LoginEntry.getInstance().userLiveData.observe(this) { userInfo ->

            if (userInfo.vipType != VipType.NONE) {//vip用户

                // The label is followed by the showVipTime string as provided. It is hidden again
                // just below for forever VIPs.
                mVDB.tvVipIfo.text = "会员有效期：" + userInfo.showVipTime
                mVDB.tvVipIfo.visibility = View.VISIBLE
                mVDB.ivVipIcon.visibility = View.VISIBLE
                mVDB.ifvVipCard.setImageResource(R.mipmap.my_vip_card_renew)
                //永久，周月半年

                if (UserUtil.isUserForeverVip()) {
                    // The login name gets a dp10 top margin whenever tvVipIfo is gone, for forever
                    // VIPs and non-VIPs alike, and a zero margin when the validity line is shown.
                    mVDB.tvVipIfo.visibility = View.GONE
                    mVDB.ifvVipCard.setImageResource(R.mipmap.my_vip_card_final)
                    val params = mVDB.tvLoginName
                        .layoutParams as ViewGroup.MarginLayoutParams
                    // 设置上边距
                    params.setMargins(0, resources.getDimension(R.dimen.dp10).toInt(), 0, 0)
                    mVDB.tvLoginName.layoutParams = params

                } else {
                    val params = mVDB.tvLoginName
                        .layoutParams as ViewGroup.MarginLayoutParams

                    // 设置上边距
                    params.setMargins(0,  0,0,0)
                    mVDB.tvLoginName.layoutParams = params

                }
            } else {
                // The card is made visible explicitly here. The VIP branch only changes its image.
                mVDB.ifvVipCard.visibility = View.VISIBLE
                mVDB.ifvVipCard.setImageResource(R.mipmap.my_vip_card)
                mVDB.ivVipIcon.visibility = View.GONE
                mVDB.tvVipIfo.visibility = View.GONE
                val params = mVDB.tvLoginName
                    .layoutParams as ViewGroup.MarginLayoutParams

                // 设置上边距
                params.setMargins(0, resources.getDimension(R.dimen.dp10).toInt(), 0, 0)
                mVDB.tvLoginName.layoutParams = params

            }
            // The name and avatar come from the emitted userInfo. Glide crops the avatar to a
            // circle and falls back to my_def_icon if loading fails.
            if (userInfo.isLogin()) {
                mVDB.tvLoginName.text = "" + UserUtil.getShowName()
                Glide.with(this).load(userInfo.head_portrait).apply(RequestOptions.circleCropTransform()).error(R.mipmap.my_def_icon).into(mVDB.ifvIcon)
            } else {
                mVDB.ifvIcon.setImageResource(R.mipmap.my_def_icon)
                mVDB.tvLoginName.text = resources.getString(R.string.my_top_def_text)
                // This hide can be undone right away, because the ID block below decides
                // visibility on its own.
                mVDB.tvLoginId.visibility = View.GONE
            }
            // This check reads UserUtil's stored user info rather than the emitted userInfo.
            // Whenever user data is present, it shows "ID:" followed by the uid, even in the
            // logged-out branch.
            if (UserUtil.getUserInfo().haveUserData()) {
                mVDB.tvLoginId.visibility = View.VISIBLE
                mVDB.tvLoginId.text = "ID:" + UserUtil.getUserInfo().uid
            } else {
                mVDB.tvLoginId.visibility = View.GONE
            }
        }

        //登录回调
        LoginEntry.getInstance().setOnLoginListener(object : OnLoginListener {
            override fun onLoginResult(loginType: LoginType, isSuccess: Boolean) {
                // Each login type maps to an analytics login type and a page title. The title text
                // also changes with the result. For example, a failed WX login yields
                // HdLoginType.Weixin, the WX failure title and HdLoginResult.Fail. Any unlisted
                // type falls to Others.
                var pagTitle:String =""
                var loginTypeName:HdLoginType
                when (loginType) {
                    LoginType.PHONE -> {
                        pagTitle = if (isSuccess) "手机号登录" else "手机号登录失败"
                        loginTypeName = HdLoginType.Mobilephone
                    }
                    LoginType.WX -> {
                        pagTitle = if (isSuccess) "微信登录" else "微信登录失败"
                        loginTypeName = HdLoginType.Weixin
                    }
                    LoginType.ONE_KEY -> {
                        pagTitle = if (isSuccess) "一键登录" else "一键登录失败"
                        loginTypeName = HdLoginType.OneKeyLogin
                    }
                    else -> {
                        pagTitle = if (isSuccess) "登录成功" else "登录失败"
                        loginTypeName = HdLoginType.Others
                    }
                }


                // The uid is read from UserUtil when the result arrives and converted to a string
                // for the event.
                SCConfig.HdEventLogin(SCConfig.sensorsUserProfile,
                    loginTypeName,
                    UserUtil.getUserInfo().uid.toString(),
                    pagTitle,
                    if (isSuccess) HdLoginResult.Success else HdLoginResult.Fail)
            }

            override fun onCancel(loginType: LoginType) {
                // A cancel only shows a toast and sends no login event.
                SingleToastUtil.getInstance().showToast("取消登录")
            }
        })

    }

}

/*
 * Builds the settings screen, which shows the logout and account-cancellation rows only to
 * logged-in users, opens agreement, privacy and personal-data pages in WebActivity, and signs the
 * user out through SettingViewModel. initView registers the logout observer, sets row visibility
 * and asks the view model's repository for personal info. A confirmed logout shows the loading
 * dialog and calls signout, and the observer later hides the dialog, shows a toast and closes the
 * screen. The privacy-abstract and personal-info pages get a URL built from a
 * PersonalInformationBean, which fills the view model's userBean from UserUtil and adds device
 * facts.
 */
package com.selledex.palmpuzzle.ui.activity

import android.content.Intent
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.selledex.commondialog.AILoadingDialog
import com.bravotra.baselib.util.SingleToastUtil
import com.selledex.palmpuzzle.R
import com.selledex.palmpuzzle.configs.AppConfig
import com.selledex.palmpuzzle.databinding.ActivitySettingBinding
import com.selledex.palmpuzzle.util.GetLocalParam
import com.selledex.palmpuzzle.util.NetWorkUtil
import com.selledex.palmpuzzle.util.ShowDialog
import com.selledex.palmpuzzle.view.binding.onNotQuickClick
import com.selledex.palmpuzzle.viewmode.SettingViewModel
import com.selledex.util.UserUtil
import com.bravotra.baselib.DomainConfig
import com.bravotra.compliance.DoubleListUtil
import com.bravotra.compliance.InfosBean
import com.bravotra.compliance.PersonalInformationBean
import com.bravotra.loginandpaylib.config.LoginType
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SettingActivity : BaseActivity<ActivitySettingBinding, SettingViewModel>(), View.OnClickListener {
    /**
     * Created lazily on first use, once the activity exists; the logout click shows it and the
     * logout observer hides it, so both must use this one instance.
     */
    val loadingDialog: AILoadingDialog by lazy {
        AILoadingDialog(this, getString(R.string.loading))
    }
    override fun getLayoutId(): Int? = R.layout.activity_setting
    override fun initView(savedInstanceState: Bundle?) {
        mVDB.tvTitle.text = getString(R.string.set)
        observe()
        // Row visibility is set only here and after a successful logout, so a login state change
        // made while this screen is open is not shown.
        if (!UserUtil.isLogin()){
            mVDB.clExitLogin.visibility= View.GONE
            mVDB.unRegisterNumber.visibility= View.GONE
        }else{
            mVDB.clExitLogin.visibility= View.VISIBLE
            mVDB.unRegisterNumber.visibility= View.VISIBLE
        }
        //获取个人信息
        getMVM().getUserRepository(this)?.getPersonalInfo()
        SingleToastUtil.getInstance().init(this)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun bindEvent() {
        // Gives the layout's binding variable this activity as listener, so its clickable rows
        // reach onClick.
        mVDB.clickListener = this
        mVDB.btnBack.onNotQuickClick {
            finish()
        }
    }

    override fun onClick(v: View?) {
        // A null view or an id not listed below matches no branch and is ignored.
        when(v?.id){
            R.id.cl_auth_manage ->{
                startActivity(Intent(this, AuthManageActivity::class.java))
            }
            R.id.cl_exit_login -> {
                // signout runs only from the confirm callback; the loading dialog is shown first
                // so the observer has something to dismiss.
                ShowDialog.logout(this) {
                    //登出
                    loadingDialog.show()
                    getMVM().signout()
                }
            }
            R.id.un_register_number -> {
                val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("web_title",getString(R.string.unregister))
                intent.putExtra("isShowWebTitle",true)
                // Absolute page address built from DomainConfig's base URL. Like the privacy
                // abstract, it passes isShowWebTitle, which the agreement and personal-info pages
                // do not.
                intent.putExtra("url", DomainConfig.BASE_URL + "/user/account_login_out.html")
                startActivity(intent)
            }
            R.id.cl_user_agreement -> {
                startActivity(Intent(this, WebActivity::class.java).apply {
                    putExtra("web_title",getString(R.string.user_agreement))
                    putExtra("url",NetWorkUtil.checkAgreement(AppConfig.USER_AGREEMENT))
                })
            }
            R.id.cl_privacy_policy -> {
                startActivity(Intent(this, WebActivity::class.java).apply {
                    putExtra("web_title",getString(R.string.privacy_policy))
                    putExtra("url",NetWorkUtil.checkPrivacy(AppConfig.PRIVACY_POLICY))
                })
            }
            R.id.cl_private_abstract -> {
                // The generated URL gets "&n=<app name>" appended directly, so the URL returned
                // for this package, 0 and the bean is expected to carry a query string already.
                val s = DoubleListUtil.privacyPolicyToHttpUrl("com.selledex.palmpuzzle", 0, getPersonalBean())+"&n=${getString(R.string.app_name)}"
                startActivity(Intent(this, WebActivity::class.java).apply {
                    putExtra("isShowWebTitle",true)
                    putExtra("web_title",getString(R.string.privacy_abstract))
                    putExtra("url",s)
                })
            }
            R.id.cl_personal_info -> {
                val s = DoubleListUtil.personalInfoToHttpUrl("com.selledex.palmpuzzle", 0, getPersonalBean())+"&n=${getString(R.string.app_name)}"
                startActivity(Intent(this, WebActivity::class.java).apply {
                    putExtra("web_title",getString(R.string.personal_info_collection_list))
                    putExtra("url",s)
                })
            }
            R.id.cl_third_party_info -> {
                // The third-party sharing list is built from the package name alone; no personal
                // bean is needed.
                val s = DoubleListUtil.thirdPartyInfoToHttpUrl("com.selledex.palmpuzzle")
                val intent = Intent(this, WebActivity::class.java)
                val s1 = "$s&n=${getString(R.string.app_name)}"
                intent.putExtra("web_title", getString(R.string.third_party_info_sharing))
                intent.putExtra("url", s1)
                startActivity(intent)
            }
        }
    }
    /**
     * true takes the success path and false the failure toast; a null value does neither.
     */
    private fun observe(){
        //登出
        getMVM().loginOutState.observe(this) {
            if (it==true){
                loadingDialog.setIsShow(false)
                SingleToastUtil.getInstance().showToast(getString(R.string.login_out))
                mVDB.clExitLogin.visibility= View.GONE
                mVDB.unRegisterNumber.visibility= View.GONE
                // The screen closes 100 ms after the success toast, from a GlobalScope coroutine
                // instead of one tied to this activity.
                GlobalScope.launch {
                    delay(100)
                    finish()
                }
            }else if (it==false){
                loadingDialog.setIsShow(false)
                SingleToastUtil.getInstance().showToast("账户退出失败，请重试!")
            }
        }
    }

    /**
     * Writes into the view model's shared userBean in place, so values persist between calls. If
     * the user has data and logs in by any type other than PHONE, the nickname is used when its
     * trimmed form is non-empty, otherwise the username: "  " gives the username. PHONE and
     * ONE_KEY use the same rule in the second block. ONE_KEY passes both blocks and gets the same
     * value twice.
     */
    private fun getPersonalBean() : PersonalInformationBean {
        val personalInformationBean = PersonalInformationBean()
        if (UserUtil.userInfo.haveUserData()){
            if(UserUtil.loginType != LoginType.PHONE){
                if (UserUtil.userInfo.nickname.trim().isEmpty()){
                    // Always true when reached, because the outer check already found the trimmed
                    // nickname empty.
                    if (UserUtil.userInfo.nickname.trim() == ""){
                        getMVM().userBean.nickname =UserUtil.userInfo.username
                    } else{
                        getMVM().userBean.nickname =UserUtil.userInfo.nickname
                    }
                }else {
                    getMVM().userBean.nickname =UserUtil.userInfo.nickname
                }
                getMVM().userBean.avatar = UserUtil.userInfo.head_portrait
            }
            if (UserUtil.loginType == LoginType.PHONE || UserUtil.loginType == LoginType.ONE_KEY){
                if (UserUtil.userInfo.nickname.isNotEmpty()){
                    if (UserUtil.userInfo.nickname.trim() == ""){
                        getMVM().userBean.nickname =UserUtil.userInfo.username
                    } else{
                        getMVM().userBean.nickname =UserUtil.userInfo.nickname
                    }
                }else {
                    getMVM().userBean.nickname =UserUtil.userInfo.username
                }
                getMVM().userBean.avatar = UserUtil.userInfo.head_portrait
            }
        }else{
            getMVM().userBean.nickname = "/"
            getMVM().userBean.avatar = ""
            getMVM().userBean.sex = "/"
            getMVM().userBean.birthday = "/"
        }
        personalInformationBean.user = getMVM().userBean
        // Each entry holds a label, the value, its purpose and when it is collected.
        personalInformationBean.infos.add(
            InfosBean.getInstance(
                "手机品牌：",
                Build.BRAND,"适配你当前设备","使用APP过程中"))
        personalInformationBean.infos.add(
            InfosBean.getInstance(
                "机型代码：",
                Build.MODEL,"适配你当前设备","使用APP过程中"))
        personalInformationBean.infos.add(
            InfosBean.getInstance(
                "操作系统版本：",
                getMVM().sdkIntToText(Build.VERSION.SDK_INT),"适配你当前设备","使用APP过程中"))
        val windowManager: WindowManager = window.windowManager
        val point = Point()
        // getRealSize includes system bar areas, so the value is the full display in pixels, e.g.
        // "1080*2400".
        windowManager.defaultDisplay
            .getRealSize(point)
        personalInformationBean.infos.add(
            InfosBean.getInstance(
                "屏幕分辨率：",
                "${point.x}*${point.y}","适配你当前设备","使用APP过程中"))
        // Operator name and network type are read through DoubleListUtil with this activity as
        // context each time the bean is built.
        personalInformationBean.infos.add(
            InfosBean.getInstance(
                "运营商：", DoubleListUtil.getSimOperatorName(this),
                "帮助实现手机运营商提供的一键登录功能","使用APP过程中"))
        personalInformationBean.infos.add(
            InfosBean.getInstance(
                "网络类型：", DoubleListUtil.getNetworkType(this),
                "帮助识别网络状态和排查故障","使用APP过程中"))
        // Uses whatever OAID GetLocalParam holds at the time of the call.
        personalInformationBean.infos.add(
            InfosBean.getInstance(
                "OAID：", GetLocalParam.oaid,
                "用于识别设备和安全保障等功能","使用APP过程中"))
        return personalInformationBean
    }
}

/*
 * Shows the about page: the title, the app version, and rows that each open WebActivity with a URL
 * for the agreement, privacy texts, the filing page, and the personal-information and third-party
 * lists. On creation it asks a UserRepository for the user's basic info, and the callback writes
 * sex and birthday into the shared userBean. The privacy-abstract and personal-information rows
 * call getPersonalBean. It adds nickname and avatar to that same userBean and packs it with device
 * facts into a PersonalInformationBean, which DoubleListUtil turns into a URL.
 */
package com.selledex.palmpuzzle.ui.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.selledex.palmpuzzle.R
import com.selledex.palmpuzzle.configs.AppConfig
import com.selledex.palmpuzzle.databinding.ActivityAboutUsBinding
import com.selledex.palmpuzzle.util.GetLocalParam
import com.selledex.palmpuzzle.util.NetWorkUtil
import com.selledex.palmpuzzle.view.binding.onNotQuickClick
import com.selledex.palmpuzzle.viewmode.SettingViewModel
import com.selledex.util.UserUtil
import com.bravotra.compliance.DoubleListUtil
import com.bravotra.compliance.InfosBean
import com.bravotra.compliance.PersonalInformationBean
import com.bravotra.compliance.UserBean
import com.bravotra.loginandpaylib.config.LoginType
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.renvonex.rectificationlib.model.PersonalInfo
import com.renvonex.rectificationlib.model.UserInfoApi
import com.renvonex.rectificationlib.repository.UserRepository
import java.util.Locale

/**
 * 关于我们
 */
class AboutUsActivity : BaseActivity<ActivityAboutUsBinding, SettingViewModel>(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun initView(savedInstanceState: Bundle?) {
        mVDB.include.tvTitle.text = getString(R.string.about_us)
        mVDB.include.tvTitle.setTextColor(Color.WHITE)
        val info = this.packageManager.getPackageInfo(this.packageName, PackageManager.GET_CONFIGURATIONS)
        // versionName gets a "V" prefix, so "1.2.0" shows as "V1.2.0".
        mVDB.tvVersion.text = String.format(Locale.getDefault(), "V%s", info.versionName)
        // Starts the personal-info lookup, whose result reaches userBean only through the callback
        // built in getUserRepository. For a logged-in user, sex and birthday are therefore filled
        // only if that callback has run before getPersonalBean reads them.
        getUserRepository()?.getPersonalInfo()
    }

    override fun bindEvent() {
        // One listener serves every clickable view bound in the layout, and onClick dispatches on
        // the view id.
        mVDB.setClickListener(this)
        mVDB.include.btnBack.onNotQuickClick {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * Each branch opens WebActivity with a "url" extra. Only some also add "web_title", and only
     * the privacy abstract sets "isShowWebTitle".
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cl_user_agreement -> {
                //展示用户协议
                val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("web_title", getString(R.string.user_agreement))
                // The AppConfig agreement URL passes through NetWorkUtil.checkAgreement before it
                // is handed on, and the privacy branch does the same with checkPrivacy.
                intent.putExtra("url", NetWorkUtil.checkAgreement(AppConfig.USER_AGREEMENT))
                startActivity(intent)
            }

            R.id.cl_privacy_policy -> {
                //展示隐私政策
                val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("web_title", getString(R.string.privacy_policy))
                intent.putExtra("url", NetWorkUtil.checkPrivacy(AppConfig.PRIVACY_POLICY))
                startActivity(intent)
            }
            // Builds the URL from this package name, the value 0 and a freshly built
            // PersonalInformationBean, then appends the app name as the "n" query parameter.
            R.id.cl_private_abstract -> {
                //展示隐私概要
                val url =
                    DoubleListUtil.privacyPolicyToHttpUrl("com.selledex.palmpuzzle", 0, getPersonalBean()) + "&n=" + getString(
                        R.string.app_name
                    )
                val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("isShowWebTitle", true)
                intent.putExtra("web_title", getString(R.string.privacy_abstract))
                intent.putExtra("url", url)
                startActivity(intent)
            }

            R.id.tv_filings -> {
                //展示备案信息
                val intent = Intent(this, WebActivity::class.java)
                // No "web_title" extra is set here, so WebActivity receives only the URL.
                intent.putExtra("url", AppConfig.FILING)
                startActivity(intent)
            }

            R.id.cl_personal_info -> {
                //个人信息收集清单
                val url =
                    DoubleListUtil.personalInfoToHttpUrl("com.selledex.palmpuzzle", 0, getPersonalBean()) + "&n=" + getString(
                        R.string.app_name
                    )
                val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("web_title", getString(R.string.personal_info_collection_list))
                intent.putExtra("url", url)
                startActivity(intent)
            }

            // Unlike the privacy-abstract and personal-information rows, this URL needs no user
            // data, only the package name and the app name.
            R.id.cl_third_party_info -> {
                //第三方信息共享清单
                val url =
                    DoubleListUtil.thirdPartyInfoToHttpUrl("com.selledex.palmpuzzle") + "&n=" + getString(R.string.app_name)
                val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("web_title", getString(R.string.third_party_info_sharing))
                intent.putExtra("url", url)
                startActivity(intent)
            }
        }
        // Runs for every click, including ids that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Returns a new bean on each call but reuses the activity's single userBean. Values written by
     * earlier calls or by the repository callback stay unless overwritten here.
     */
    private fun getPersonalBean(): PersonalInformationBean {
        val personalInformationBean = PersonalInformationBean()
        if (UserUtil.getUserInfo().haveUserData()) {
            // For login types other than PHONE, a blank nickname such as "  " falls back to
            // username.
            if (UserUtil.getLoginType() != LoginType.PHONE) {
                if (UserUtil.getUserInfo().nickname.isEmpty() || UserUtil.getUserInfo().nickname.trim() == "") {
                    userBean.setNickname(UserUtil.getUserInfo().username)
                } else {
                    userBean.setNickname(UserUtil.getUserInfo().nickname)
                }
                userBean.setAvatar(UserUtil.getUserInfo().head_portrait)
            }
            // ONE_KEY passes both checks, so this block runs after the one above. Both prefer a
            // non-blank nickname, so the outcome is the same, while PHONE runs only this block.
            if (UserUtil.getLoginType() === LoginType.PHONE || UserUtil.getLoginType() === LoginType.ONE_KEY) {
                if (UserUtil.getUserInfo().nickname.isNotEmpty() && UserUtil.getUserInfo().nickname.trim() != "") {
                    userBean.setNickname(UserUtil.getUserInfo().nickname)
                } else {
                    userBean.setNickname(UserUtil.getUserInfo().username)
                }
                userBean.setAvatar(UserUtil.getUserInfo().head_portrait)
            }
        } else {
            // Without user data every field gets the "/" placeholder and the avatar is empty. This
            // overwrites any sex or birthday the repository callback already stored.
            userBean.nickname = "/"
            userBean.avatar = ""
            userBean.sex = "/"
            userBean.birthday = "/"
        }
        personalInformationBean.user = userBean
        // Each device row takes a label, the value, and then two descriptive texts in that order.
        personalInformationBean.infos.add(
            InfosBean.getInstance(
                "手机品牌：",
                android.os.Build.BRAND,
                "适配你当前设备",
                "使用APP过程中"
            )
        )
        personalInformationBean.infos.add(
            InfosBean.getInstance(
                "机型代码：",
                Build.MODEL,
                "适配你当前设备",
                "使用APP过程中"
            )
        )
        personalInformationBean.infos.add(
            InfosBean.getInstance(
                "操作系统版本：",
                sdkIntToText(Build.VERSION.SDK_INT),
                "适配你当前设备",
                "使用APP过程中"
            )
        )
        // 获取屏幕分辨率
        val wm: WindowManager = window.windowManager
        val point = Point()
        // getRealSize includes the system bars, so a value such as "1080*2400" is the full display
        // size rather than the app window.
        wm.defaultDisplay.getRealSize(point)
        personalInformationBean.infos.add(
            InfosBean.getInstance(
                "屏幕分辨率：",
                "${point.x}*${point.y}",
                "适配你当前设备",
                "使用APP过程中"
            )
        )
        personalInformationBean.infos.add(
            InfosBean.getInstance(
                "运营商：",
                DoubleListUtil.getSimOperatorName(this),
                "帮助实现手机运营商提供的一键登录功能",
                "使用APP过程中"
            )
        )
        personalInformationBean.infos.add(
            InfosBean.getInstance(
                "网络类型：",
                DoubleListUtil.getNetworkType(this),
                "帮助识别网络状态和排查故障",
                "使用APP过程中"
            )
        )
        personalInformationBean.infos.add(
            InfosBean.getInstance(
                "OAID：",
                GetLocalParam.oaid,
                "用于识别设备和安全保障等功能",
                "使用APP过程中"
            )
        )
        return personalInformationBean
    }

    /**
     * HarmonyOS is checked first and reported with its own version, whatever sdkVersion is.
     * Otherwise S and S_V2 both map to "Android 12", and any level not listed, such as one newer
     * than TIRAMISU, comes back as just its number.
     */
    private fun sdkIntToText(sdkVersion: Int): String {
        if (DoubleListUtil.isHarmonyOs()) {
            return "HarmonyOS ${DoubleListUtil.getHarmonyVersion()}"
        }
        return when (sdkVersion) {
            Build.VERSION_CODES.KITKAT -> "Android 4.4"
            Build.VERSION_CODES.KITKAT_WATCH -> "Android 4.4W"
            Build.VERSION_CODES.LOLLIPOP -> "Android 5.0"
            Build.VERSION_CODES.LOLLIPOP_MR1 -> "Android 5.1"
            Build.VERSION_CODES.M -> "Android 6.0"
            Build.VERSION_CODES.N -> "Android 7.0"
            Build.VERSION_CODES.N_MR1 -> "Android 7.1.1"
            Build.VERSION_CODES.O -> "Android 8.0"
            Build.VERSION_CODES.O_MR1 -> "Android 8.1"
            Build.VERSION_CODES.P -> "Android 9.0"
            Build.VERSION_CODES.Q -> "Android 10"
            Build.VERSION_CODES.R -> "Android 11"
            Build.VERSION_CODES.S, Build.VERSION_CODES.S_V2 -> "Android 12"
            Build.VERSION_CODES.TIRAMISU -> "Android 13"
            else -> "$sdkVersion"
        }
    }

    /**
     * Builds a new UserRepository on each call. Only the getPersonalInfo result is used, and the
     * getUserInfo callback ignores its argument.
     */
    private fun getUserRepository(): UserRepository {
        return UserRepository(this, object : UserRepository.OnUserRepository {
            override fun getUserInfo(userInfo: UserInfoApi.UserInfo) {

            }

            override fun getPersonalInfo(basicInfo: PersonalInfo.BasicInfo) {
                // Only gender 1 yields "男". Every other value, such as 0, yields "女".
                if (basicInfo.gender == 1) {
                    userBean.sex = "男"
                } else {
                    userBean.sex = "女"
                }
                // A null birthday becomes "/", the same placeholder the logged-out path uses.
                if (basicInfo.birthday == null) {
                    userBean.birthday = "/"
                } else {
                    userBean.birthday = basicInfo.birthday
                }
            }
        })
    }

    /**
     * Shared by the repository callback and getPersonalBean. It lives as long as the activity, so
     * its fields carry over between clicks.
     */
    private val userBean: UserBean = UserBean()
}

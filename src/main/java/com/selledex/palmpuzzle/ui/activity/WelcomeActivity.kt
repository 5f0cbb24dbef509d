/*
 * Shows the privacy-policy dialog as soon as the launch screen starts and acts on each of its
 * callbacks. Agreeing records consent, starts the SDK on the first agreement only, refreshes user
 * info, and opens MainActivity after one second. The agreement and policy links open WebActivity
 * with the "web_title" and "url" extras that it reads. Choosing exit closes the screen without
 * reaching MainActivity.
 */
package com.selledex.palmpuzzle.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.selledex.palmpuzzle.R
import com.selledex.palmpuzzle.MyApplication
import com.selledex.palmpuzzle.configs.AppConfig
import com.selledex.palmpuzzle.databinding.ActivityWelcomeBinding
import com.selledex.palmpuzzle.util.GetLocalParam
import com.selledex.palmpuzzle.util.NetWorkUtil
import com.selledex.util.UserUtil
import com.bravotra.baselib.viewmodel.BaseViewModel
import com.renvonex.rectificationlib.dialog.PolicyView

import kotlinx.coroutines.runBlocking

/**
 * Description : 欢迎页面
 */
class WelcomeActivity : BaseActivity<ActivityWelcomeBinding, BaseViewModel>() {
    override fun getLayoutId(): Int = R.layout.activity_welcome

    override fun initView(savedInstanceState: Bundle?) {
        showWindow()
    }

    private fun showWindow() {
        PolicyView.with(this)
            .setPrivacyListener(object : PolicyView.PolicyListener{
                override fun onAgreed() {  // 同意
                    // runBlocking holds the main thread until the flag is saved and the SDK has
                    // started, so both finish before navigation is scheduled.
                    runBlocking {
                        // On later launches the flag is already true, so the SDK setup here is
                        // skipped.
                        if(!GetLocalParam.isAgreeDeal){   // 第一次进入
                            GetLocalParam.isAgreeDeal = true
                            // 初始化SDK
                            MyApplication.instance.initSDK()
                        }
                    }
                    val handler = Handler(Looper.getMainLooper())
                    // The 1000 ms delay runs on the main looper; finish() then removes this screen
                    // so going back from MainActivity does not return here.
                    handler.postDelayed({
                        startActivity(Intent(this@WelcomeActivity, MainActivity::class.java))
                        finish()
                    }, 1000)
                    // 更新用户信息
                    UserUtil.refreshUserInfo()
                }

                override fun onUserAgreementClick() {
                    val intent = Intent(this@WelcomeActivity,WebActivity::class.java)
                    intent.putExtra("web_title",getString(R.string.user_agreement))
                    intent.putExtra("url", NetWorkUtil.checkAgreement(AppConfig.USER_AGREEMENT))
                    startActivity(intent)
                }

                override fun onPrivacyPolicyClick() {
                    val intent = Intent(this@WelcomeActivity,WebActivity::class.java)
                    intent.putExtra("web_title",getString(R.string.privacy_policy))
                    intent.putExtra("url", NetWorkUtil.checkPrivacy(AppConfig.PRIVACY_POLICY))
                    startActivity(intent)
                }

                override fun onExit() {
                    finish()
                }

            })
            .show()
    }

    override fun bindEvent() {
    }
}

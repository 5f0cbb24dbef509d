package com.selledex.palmpuzzle.configs

import android.os.Environment
import java.io.File

/**
 * The app's fixed settings. The server addresses, product id and pay-pack strings of the real
 * service are not part of this tree: they stand here as placeholders on the reserved ".example"
 * domain. The account server can be pointed elsewhere with the system property
 * "palmpuzzle.server" (the tests and the start runner point it at a local server).
 */
object AppConfig {
    /** 账号/用户信息服务器（登录、支付、资料修改） */
    val APP_HTTP: String = System.getProperty("palmpuzzle.server") ?: "https://api.palmpuzzle.example/"

    /** 产品信息（服务器区分产品） */
    const val PRODUCT_INFO = "palmpuzzle"

    /** 用户协议 / 隐私政策 / 会员服务协议 */
    const val USER_AGREEMENT = "https://www.palmpuzzle.example/agreement.html"
    const val PRIVACY_POLICY = "https://www.palmpuzzle.example/privacy.html"
    const val MEMBER_SERVICE_AGREEMENT = "https://www.palmpuzzle.example/member.html"

    /** ICP备案查询 */
    const val FILING = "https://beian.miit.gov.cn/"

    /** 第三方登录的 app id（真实值不在本仓库中） */
    const val WECHAT_APP_ID = "wx0000000000000000"
    const val QQ_APP_ID = "0000000000"

    /** 支付套餐（终身 1159 / 年 1260 / 月 1261；挽留弹窗的终身优惠价） */
    const val PAY_FINAL = "1159"
    const val PAY_YEAR = "1260"
    const val PAY_MONTH = "1261"
    const val PAY_FINAL_PREFERENTIAL = "1159_58"

    /** 作品目录：导出配置保存到 DCIM/palmpuzzle（见 Configuration.relativePath） */
    val PE_WORKS_PATH: String
        get() = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/palmpuzzle").absolutePath
}

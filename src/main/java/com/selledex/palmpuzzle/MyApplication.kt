/*
 * Starts the process. onCreate stores the application and its context in static fields, sets up
 * the shared-preference store, and calls initSDK only when the stored consent flag is set. initSDK
 * sets the channel and app identity, then starts login and pay, then analytics, then the editing
 * SDKs. Other code reaches process state through the companion's instance and context, which exist
 * only once onCreate has run.
 */
package com.selledex.palmpuzzle

import android.app.Application
import android.content.Context
import androidx.activity.result.contract.ActivityResultContract
import com.bravotra.baselib.util.AllCommonSP
import com.bravotra.loginandpaylib.LoginEntry
import com.bravotra.loginandpaylib.PayVipEntry
import com.bravotra.loginandpaylib.config.LoginLibProperty
import com.bravotra.loginandpaylib.config.UrlManager
import com.bravotra.loginandpaylib.sensors.SensorsUtil
import com.dalrivio.camera.entry.CameraSdkInit
import com.dalrivio.veflow.entry.FlowSdkInit
import com.lannovo.album.api.AlbumSdkInit
import com.lannovo.api.SdkEntry
import com.lannovo.doodle.entry.DoodleSdkInit
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.selledex.CommonContext
import com.selledex.commondialog.CommonUtil
import com.selledex.palmpuzzle.configs.AppConfig
import com.selledex.palmpuzzle.configs.Configuration
import com.selledex.palmpuzzle.helper.AlbumCustomizeCallBack
import com.selledex.palmpuzzle.helper.CameraCustomizeCallBack
import com.selledex.palmpuzzle.helper.DoodleCustomizeCallBack
import com.selledex.palmpuzzle.helper.FlowCustomizeCallBack
import com.selledex.palmpuzzle.helper.PuzzleCustomizeCallBack
import com.selledex.palmpuzzle.util.AppUtils
import com.selledex.palmpuzzle.util.GetLocalParam
import com.selledex.util.ChannelUtil

/**
 * The app's process start. Only what needs no consent runs in onCreate; the SDKs (account, pay,
 * analytics, editors) start in initSDK once the user has agreed to the privacy rules: on the
 * first agreement from WelcomeActivity, later at every start because the agreement is stored.
 */
class MyApplication : Application() {

    /**
     * This flag is set at the top of initSDK, before any SDK call. A call made while setup is
     * under way therefore returns at once, and a setup that throws part-way is not retried in this
     * process.
     */
    private var sdkInitialized = false

    override fun onCreate() {
        super.onCreate()
        // Preference reads MyApplication.context on every access, so both fields are set before
        // anything below that may read a stored setting.
        instance = this
        context = applicationContext
        CommonContext.init(this)
        AllCommonSP.init(this, "all_common_sp")
        if (GetLocalParam.isAgreeDeal) {
            initSDK()
        }
    }

    /**
     * Sets up every SDK once per process; later calls return at once.
     */
    fun initSDK() {
        if (sdkInitialized) return
        sdkInitialized = true
        // An empty result from ChannelUtil keeps the channel CommonContext already had, so the
        // channel is never blanked.
        CommonContext.CHANNEL = ChannelUtil.getChannel(this).ifEmpty { CommonContext.CHANNEL }
        CommonUtil.setAPP_NAME(getString(R.string.app_name))
        CommonUtil.setAPP_PRODUCTID(AppConfig.PRODUCT_INFO)

        // 登录、支付
        LoginEntry.getInstance().init(
            this, LoginLibProperty.builder()
                .withIsDebug(AppUtils.isApkInDebug(this))
                .withBaseUrl(AppConfig.APP_HTTP)
                .withAndroidId(AppUtils.getAndroidID(this) ?: "")
                .withProductInfo(AppConfig.PRODUCT_INFO)
                .withWechatAppId(AppConfig.WECHAT_APP_ID)
                .withQqAppId(AppConfig.QQ_APP_ID)
                .withUserAgreementUrl(AppConfig.USER_AGREEMENT)
                .withPrivacyUrl(AppConfig.PRIVACY_POLICY)
                // the phone login page is light (its page background), so its texts are dark
                .withPhonePageTitleTextColor(R.color.loginlib_color_black)
                .withPhonePageInputTextColor(R.color.loginlib_color_black)
                .withPhonePageInputHintTextColor(R.color.loginlib_color_999999)
                .build()
        )
        PayVipEntry.getInstance().init(this)

        // 神策埋点（OAID 证书取自账号服务器）
        SensorsUtil.setGetOaidListener { oaid -> GetLocalParam.oaid = oaid }
        // The certificate path is appended straight onto APP_HTTP, so the server setting must end
        // with a slash. The OAID listener is registered first, so it is in place when initSensors
        // runs.
        SensorsUtil.initSensors(this, AppConfig.APP_HTTP + "oaid/cert.pem", UrlManager.builder().build())

        // 编辑 SDK：各自的配置与回调
        val configuration = Configuration()
        SdkEntry.initialize(this, "", configuration.initUIConfiguration(), configuration.initExportConfiguration())
        // Generics are erased at run time, so this cast is not checked here. A mismatch would show
        // only where the album result is read as a list of strings.
        @Suppress("UNCHECKED_CAST")
        SdkEntry.setAlbumContracts(AlbumSdkInit.getAlbumContracts() as ActivityResultContract<Void, ArrayList<String>>, null)
        // One Configuration instance supplies every editor. Each config is set before the matching
        // init call, in the same order for album, camera, puzzle, doodle and flow.
        AlbumSdkInit.setAlbumConfig(configuration.initAlbumConfig())
        AlbumSdkInit.init(AlbumCustomizeCallBack())
        CameraSdkInit.setCameraConfig(configuration.initCameraConfig())
        CameraSdkInit.init(this, CameraCustomizeCallBack())
        PuzzleSdkInit.config = configuration.initPuzzleConfig()
        PuzzleSdkInit.init(this, callBack = PuzzleCustomizeCallBack())
        DoodleSdkInit.doodleConfig = configuration.initDoodleConfig()
        DoodleSdkInit.init(this, callBack = DoodleCustomizeCallBack())
        FlowSdkInit.setFlowConfig(configuration.initFlowConfig())
        FlowSdkInit.init(this, callBack = FlowCustomizeCallBack())
    }

    /**
     * Reading either field before onCreate has run throws UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var instance: MyApplication
        lateinit var context: Context
    }
}

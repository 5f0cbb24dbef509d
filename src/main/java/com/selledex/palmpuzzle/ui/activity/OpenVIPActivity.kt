/*
 * Runs the VIP purchase screen. The user picks a lifetime, yearly or monthly card and WeChat or
 * Alipay, and the buy button hands a package string derived from that selection to PayVipEntry.
 * The close button and back key stay locked for a short countdown. After that, the first close
 * opens a retention dialog that offers a preferential package and has its own saved countdown, and
 * the next close finishes the activity. Selection lives in the views' isSelected flags plus
 * isWechatPay, and choosing the package also sets packID and money so that later payment callbacks
 * can report them to analytics.
 */
package com.selledex.palmpuzzle.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selledex.palmpuzzle.R
import com.selledex.palmpuzzle.configs.AppConfig
import com.selledex.palmpuzzle.databinding.ActivityOpenVipBinding
import com.selledex.palmpuzzle.util.AppUtils
import com.selledex.palmpuzzle.util.GetLocalParam
import com.selledex.palmpuzzle.util.ProjectUtil
import com.selledex.palmpuzzle.util.ShowDialog
import com.selledex.palmpuzzle.view.SafeDialog
import com.selledex.palmpuzzle.view.binding.onNotQuickClick
import com.selledex.util.ChannelUtil
import com.selledex.util.SCConfig
import com.selledex.util.UserUtil
import com.bravotra.baselib.util.SingleToastUtil
import com.bravotra.baselib.viewmodel.BaseViewModel
import com.bravotra.loginandpaylib.PayVipEntry
import com.bravotra.loginandpaylib.config.PayWay
import com.bravotra.loginandpaylib.listener.PayResultListener
import com.hudun.sensors.bean.HdPaymentResult
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

class OpenVIPActivity : BaseActivity<ActivityOpenVipBinding, BaseViewModel>(), View.OnClickListener {

    /**
     * Created only inside stayDialog; getOrderpackinfo checks isInitialized before reading
     * isShowing because the dialog may never have been built.
     */
    lateinit var dialog: SafeDialog
    /**
     * Seconds left before the close button and back key work; closeDownRunnable counts it from 3
     * down to -1, and only a negative value lets close() run.
     */
    private var CLOSE_DOWN = 3
    lateinit var countDownTimer: CountDownTimer   //倒计时计时器
    lateinit var tvMinute: TextView
    lateinit var tvSecondOne: TextView
    lateinit var tvMillisecond: TextView

    /**
     * 支付方式选择
     * true:微信
     * false:支付宝
     */
    var isWechatPay = true
    /**
     * True until the retention dialog has been offered once; close() clears it so the second close
     * finishes the activity.
     */
    var isShowStayDialog = true
    /**
     * Set while the retention dialog is in play so openVip() labels the tracking event as coming
     * from the dialog; reset when the dialog's close icon is tapped.
     */
    private var fromDialog = false
    /**
     * packID and money hold defaults until getOrderpackinfo overwrites them on each purchase; the
     * payment callbacks report whatever values that last call left.
     */
    var packID: Int = 1159  //支付包ID
    var money: Int = 68  //支付金额
    private var orderpackinfo = ""
    /**
     * Read from the launching intent's extra in openVip(); it is -1 when the extra is absent,
     * which matches no tracking branch.
     */
    private var entranceType = -1  //vip支付入口判断

    override fun getLayoutId(): Int {
        return R.layout.activity_open_vip
    }

    /**
     * Returns the package string to pay for and sets packID and money as a side effect. An open
     * retention dialog wins over the card selection, so the dialog's buy path must call this
     * before dismissing. Otherwise the yearly or monthly card decides, and lifetime is the
     * fallback when neither is selected.
     */
    private fun getOrderpackinfo(): String {
        if (this::dialog.isInitialized && dialog.isShowing) {
            packID = 1159
            money = 58
            return AppConfig.PAY_FINAL_PREFERENTIAL
        }
        mVDB.run {
            return when {
                clYear.isSelected -> {
                    packID = 1260
                    money = 48
                    AppConfig.PAY_YEAR
                }
                clMonth.isSelected -> {
                    packID = 1261
                    money = 28
                    AppConfig.PAY_MONTH
                }
                else -> {
                    packID = 1159
                    money = 68
                    AppConfig.PAY_FINAL
                }
            }
        }
    }

    /**
     * Order matters: the click listener is wired before initData selects the default lifetime card
     * and WeChat, and openVip() runs last to record the page entry with fromDialog still false.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mVDB.setClickListener(this)
        // Draws the three original prices struck through.
        mVDB.tvFinalOldPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        mVDB.tvYearOldPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        mVDB.tvMonthOldPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        // The membership service agreement text is visible only on the OPPO channel, though its
        // spannable is set up either way.
        mVDB.tvMemberServiceAgreement.visibility =
            if (ChannelUtil.isOPPO(this)) View.VISIBLE else View.GONE
        AppUtils.setupPrivacySpannable(
            this,
            mVDB.tvMemberServiceAgreement,
            getString(R.string.member_service_agreement_info)
        )
        initData()
        setBlnAnim()
        openVip()
    }

    /**
     * 设置按钮动画
     */
    fun setBlnAnim() {
        // Pulses the buy button: it scales from full size to 90% about its centre over 800 ms,
        // then back, forever.
        val scaleAnim = ScaleAnimation(
            1f, 0.9f, 1f, 0.9f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        scaleAnim.duration = 800
        scaleAnim.repeatCount = Animation.INFINITE
        scaleAnim.repeatMode = Animation.REVERSE
        mVDB.clBuy.startAnimation(scaleAnim)
    }

    private fun initData() {
        SingleToastUtil.getInstance().init(this)
        observe()
        mVDB.lvVipTop.playAnimation()
        // Starts the close-button countdown at once; the runnable reposts itself each second until
        // it shows the close mark.
        Handler(Looper.getMainLooper()).post(closeDownRunnable)
        // Only the first visit resets the retention countdown to 180000 ms (three minutes); later
        // visits resume from the remaining time the last dialog stored.
        if (GetLocalParam.isFirstEnterOpenVip) {
            GetLocalParam.timeDialogClose = 180000L //若是首次进入开通页面，则设置弹窗的倒计时时长
            GetLocalParam.isFirstEnterOpenVip = false
        }
        finalSelect()
        selectWx()
    }

    /**
     * 收银台按钮点击事件
     */
    override fun onClick(p0: View?) {
        // Card taps only change the selection and price labels; the package actually paid for is
        // read back from that selection in getOrderpackinfo.
        when (p0?.id) {
            R.id.cl_year -> {
                orderpackinfo = AppConfig.PAY_YEAR
                yearSelect()
            }
            R.id.cl_month -> {
                orderpackinfo = AppConfig.PAY_MONTH
                monthSelect()
            }
            R.id.cl_final -> {
                orderpackinfo = AppConfig.PAY_FINAL
                finalSelect()
            }
            R.id.cl_wx_paly -> {
                isWechatPay = true
                selectWx()
            }
            R.id.cl_zfb_play -> {
                isWechatPay = false
                selectZFB()
            }
            R.id.cl_buy -> buyVip()
            R.id.tv_vip_text_agreement -> {
                val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("web_title", getString(R.string.user_agreement))
                intent.putExtra("url", AppConfig.USER_AGREEMENT)
                startActivity(intent)
            }
            // Ignored while the countdown still shows a number.
            R.id.tv_close -> if (CLOSE_DOWN < 0) close()
        }
    }

    /**
     * 收银台关闭按钮和返回键处理
     */
    private fun close() {
        // The first call offers the retention dialog, whose buy button pays through buyVip() while
        // the dialog is still showing, so the preferential package is chosen; later calls finish
        // the activity.
        if (isShowStayDialog) {
            stayDialog { _ ->
                orderpackinfo = AppConfig.PAY_FINAL_PREFERENTIAL
                buyVip()
            }
            isShowStayDialog = false
        } else {
            finish()
        }
    }

    /**
     * 留存对话框
     */
    @SuppressLint("SetTextI18n", "InflateParams")
    private fun stayDialog(open: (Boolean)-> Unit) {
        // fromDialog must be true before openVip() runs so the event is labelled as the retention
        // checkout.
        fromDialog = true
        openVip()
        dialog = SafeDialog(this, R.style.dialog_style)
        val inflater = LayoutInflater.from(this)
        val layout = inflater.inflate(R.layout.dialog_pay_stay, null)
        val buy = layout.findViewById<ImageButton>(R.id.ib_buy)
        val ivWx = layout.findViewById<ImageView>(R.id.iv_wx)
        val ivZfb = layout.findViewById<ImageView>(R.id.iv_zfb)
        val llSelZFB = layout.findViewById<LinearLayout>(R.id.ll_sel_zfb)
        val llSelWX = layout.findViewById<LinearLayout>(R.id.ll_sel_wx)
        tvMinute = layout.findViewById(R.id.tv_minute) //分
        tvSecondOne = layout.findViewById(R.id.tv_second_one) //秒
        tvMillisecond = layout.findViewById(R.id.tv_millisecond) //毫秒

        val scaleAnim = ScaleAnimation(
            1f, 1.1f, 1f, 1.1f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        scaleAnim.duration = 800
        scaleAnim.repeatCount = Animation.INFINITE
        scaleAnim.repeatMode = Animation.REVERSE
        buy.startAnimation(scaleAnim)
        dialog.setContentView(layout)
        dialog.setCanceledOnTouchOutside(false)
        // Resumes from the remaining time saved by the previous dialog's ticks, so reopening does
        // not restart the full countdown.
        countDownTimer = startCountDownTimer(GetLocalParam.timeDialogClose)
        countDownTimer.start()

        // Copies the page's current payment choice into the dialog; the dialog's own taps update
        // both the dialog and the page through isWechatPay and selectWx/selectZFB.
        if (isWechatPay) {
            llSelWX.isSelected = true
            llSelZFB.isSelected = false
        } else {
            llSelWX.isSelected = false
            llSelZFB.isSelected = true
        }
        llSelZFB.onNotQuickClick {
            llSelWX.isSelected = false
            llSelZFB.isSelected = true
            isWechatPay = false
            selectZFB()
        }

        llSelWX.onNotQuickClick {
            llSelWX.isSelected = true
            llSelZFB.isSelected = false
            isWechatPay = true
            selectWx()
        }
        // The callback runs before dismiss(), so getOrderpackinfo still sees the dialog showing
        // and picks the preferential package with packID 1159 and money 58.
        layout.findViewById<View>(R.id.ib_buy).onNotQuickClick {
            if (::countDownTimer.isInitialized) countDownTimer.cancel()
            open(isWechatPay)
            dialog.dismiss()
        }
        // Closing without buying also clears fromDialog and keeps isShowStayDialog false, so the
        // next close finishes the page.
        layout.findViewById<ImageView>(R.id.iv_close).onNotQuickClick {
            isShowStayDialog = false
            if (::countDownTimer.isInitialized) countDownTimer.cancel()
            dialog.dismiss()
            fromDialog =false
        }
        // Covers every way the dialog is dismissed, including the timer's onFinish, so the 1 ms
        // ticks stop.
        dialog.setOnDismissListener {
            if (::countDownTimer.isInitialized) countDownTimer.cancel()
        }
        dialog.show()
        // The window is sized after show(): 90% of the display width and a fixed height from
        // dimens.
        dialog.window!!.setGravity(Gravity.CENTER)
        val d = windowManager.defaultDisplay
        val lp: WindowManager.LayoutParams = dialog.window!!.attributes
        lp.width = (d.width * 0.9).toInt()
        lp.height = resources.getDimensionPixelOffset(R.dimen.dp621)
        dialog.window!!.attributes = lp

    }

    /**
     * 终身卡选中
     */
    private fun finalSelect() {
        // Each card selector sets all three cards' flags, so exactly one card is selected; only
        // the lifetime card shows the arrow icon and its own button text.
        mVDB.clFinal.isSelected = true
        mVDB.clYear.isSelected = false
        mVDB.clMonth.isSelected = false
        mVDB.tvSubSku.text = "-¥100"
        mVDB.tvBuyText.text = getString(R.string.use_final)
        mVDB.ivBuyRight.visibility = View.VISIBLE
    }

    /**
     * 年卡选中
     */
    private fun yearSelect() {
        mVDB.clFinal.isSelected = false
        mVDB.clYear.isSelected = true
        mVDB.clMonth.isSelected = false
        mVDB.tvSubSku.text = "-¥50"
        mVDB.tvBuyText.text = getString(R.string.go_buy_vip)
        mVDB.ivBuyRight.visibility = View.GONE
    }

    /**
     * 月卡选中
     */
    private fun monthSelect() {
        mVDB.clFinal.isSelected = false
        mVDB.clYear.isSelected = false
        mVDB.clMonth.isSelected = true
        mVDB.tvSubSku.text = "-¥20"
        mVDB.tvBuyText.text = getString(R.string.go_buy_vip)
        mVDB.ivBuyRight.visibility = View.GONE
    }

    /**
     * 微信被选中
     */
    private fun selectWx() {
        // The payment method selectors update the row and icon flags together; the callers set
        // isWechatPay itself.
        mVDB.clZfbPlay.isSelected = false
        mVDB.clWxPaly.isSelected = true
        mVDB.ivWx.isSelected = true
        mVDB.ivAili.isSelected = false
    }

    /**
     * 支付宝被选中
     */
    private fun selectZFB() {
        mVDB.clZfbPlay.isSelected = true
        mVDB.clWxPaly.isSelected = false
        mVDB.ivAili.isSelected = true
        mVDB.ivWx.isSelected = false
    }

    /**
     * 监听回调
     */
    private fun observe() {
        initPayCallback()
    }

    /**
     * 神策埋点（是否从对话框打开vip页面）
     */
    private fun openVip() {
        // Maps the launching intent's entranceType, 0 to 12, to a source label for
        // SCConfig.openVip; the second argument tells the retention dialog apart from the page.
        // Values outside that range record nothing.
        entranceType = intent.getIntExtra("entranceType", -1)
        when (entranceType) {
            0 -> SCConfig.openVip("启动收银台", if (fromDialog)"挽留收银台" else "页面收银台")
            1 -> SCConfig.openVip("首页_VIP角标", if (fromDialog)"挽留收银台" else "页面收银台")
            2 -> SCConfig.openVip("首页_VIP悬浮窗", if (fromDialog)"挽留收银台" else "页面收银台")
            3 -> SCConfig.openVip("首页_VIPbanner", if (fromDialog)"挽留收银台" else "页面收银台")
            4 -> SCConfig.openVip("作品_VIP角标", if (fromDialog)"挽留收银台" else "页面收银台")
            5 -> SCConfig.openVip("作品_VIP悬浮窗", if (fromDialog)"挽留收银台" else "页面收银台")
            6 -> SCConfig.openVip("会员卡片", if (fromDialog)"挽留收银台" else "页面收银台")
            7 -> SCConfig.openVip("我的_VIP悬浮窗", if (fromDialog)"挽留收银台" else "页面收银台")
            8 -> SCConfig.openVip("宫格拼图", if (fromDialog)"挽留收银台" else "页面收银台")
            9 -> SCConfig.openVip("自由拼图", if (fromDialog)"挽留收银台" else "页面收银台")
           10 -> SCConfig.openVip("纵向拼图", if (fromDialog)"挽留收银台" else "页面收银台")
           11 -> SCConfig.openVip("趣味切图", if (fromDialog)"挽留收银台" else "页面收银台")
           12 -> SCConfig.openVip("模板拼图", if (fromDialog)"挽留收银台" else "页面收银台")
            else -> {
            }
        }
    }

    /**
     * 设置支付回调监听
     */
    private fun initPayCallback() {
        // Registers on the shared PayVipEntry instance. Order and result events are labelled by
        // whichever card is selected when the callback arrives, and they use packID and money from
        // the last getOrderpackinfo call.
        PayVipEntry.getInstance().setPayResultListener(object : PayResultListener {
            override fun onPayResult(payWay: PayWay, orderNo: String, isSuccess: Boolean) {
                Log.e("pay", "onPayResult:PayWay" + payWay.value + "isSuccess" + isSuccess)
                if (isSuccess) {
                    if (mVDB.clFinal.isSelected) {
                        // The payment way is reported as "0" for WeChat and "1" for anything else.
                        SCConfig.sensorsTrackPayment(orderNo,"终身使用",money,if (payWay.value == PayWay.WX.value) "0" else "1",HdPaymentResult.Success)
                    }else if (mVDB.clYear.isSelected) {
                        SCConfig.sensorsTrackPayment(orderNo,"年度会员",money,if (payWay.value == PayWay.WX.value) "0" else "1",HdPaymentResult.Success)
                    }else {
                        SCConfig.sensorsTrackPayment(orderNo,"月度会员",money,if (payWay.value == PayWay.WX.value) "0" else "1",HdPaymentResult.Success)
                    }
                    SingleToastUtil.getInstance().showToast(getString(R.string.pay_success))
                    // After a successful payment, users without a bound account are offered
                    // binding, and both choices finish the page; choosing to bind starts login
                    // first. Users who are already bound finish directly.
                    if (!UserUtil.getUserInfo().isBind) {
                        ShowDialog.vipBindAccount(this@OpenVIPActivity) { i ->
                            if (i == R.id.textBindNow) {
                                UserUtil.startLogin(applicationContext)
                                finish()
                            }
                            if (i == R.id.textNoBind) finish()
                        }
                    } else {
                        finish()
                    }
                } else {
                    // Failures are only tracked; the page stays open for another attempt.
                    if (mVDB.clFinal.isSelected) {
                        SCConfig.sensorsTrackPayment(orderNo,"终身使用",money,if (payWay.value == PayWay.WX.value) "0" else "1",HdPaymentResult.Fail)
                    }else if (mVDB.clYear.isSelected) {
                        SCConfig.sensorsTrackPayment(orderNo,"年度会员",money,if (payWay.value == PayWay.WX.value) "0" else "1",HdPaymentResult.Fail)
                    }else {
                        SCConfig.sensorsTrackPayment(orderNo,"月度会员",money,if (payWay.value == PayWay.WX.value) "0" else "1",HdPaymentResult.Fail)
                    }
                }
            }

            override fun onPayAppOrder(orderNo: String, isSuccess: Boolean) {
                Log.e("pay", "onPayAppOrder:orderNo" + orderNo + "isSuccess" + isSuccess)
                if (mVDB.clFinal.isSelected) {
                    SCConfig.sensorsTrackOrder(orderNo,"终身使用",packID.toString(),money,money)
                }else if (mVDB.clYear.isSelected) {
                    SCConfig.sensorsTrackOrder(orderNo,"年度会员",packID.toString(),money,money)
                }else {
                    SCConfig.sensorsTrackOrder(orderNo,"月度会员",packID.toString(),money,money)
                }

            }

            override fun onPayCancel(payWay: PayWay, orderNo: String) {
                Log.e("pay", "onPayCancel:  orderNo" + orderNo + "payWay.Type" + payWay.value)
            }
        })
    }

    /**
     * Trace from CLOSE_DOWN = 3: the runs show 3, 2 and 1. On the fourth run, about three seconds
     * in, the 0 is replaced by the close mark and the value drops to -1. That unlocks close(), and
     * the value stays there because no further run is posted.
     */
    private val closeDownRunnable= object : Runnable {
        override fun run() {
            mVDB.tvClose.text = "$CLOSE_DOWN" //设置文本
            if (CLOSE_DOWN > 0) {
                Handler(Looper.getMainLooper()).postDelayed(this, 1000)
            } else {
                mVDB.tvClose.text = "✕"
            }
            CLOSE_DOWN--
        }
    }

    /**
     * 开启对话框倒计时
     * @param timeLast Long 对话框总倒计时时间
     */
    private fun startCountDownTimer(timeLast: Long): CountDownTimer {
        // Ticks every millisecond so the hundredths field updates smoothly; each tick also stores
        // the remaining time so a later dialog resumes from it.
        val ctd: CountDownTimer = object : CountDownTimer(timeLast, 1) {
            override fun onTick(millisUntilFinished: Long) {

                //设置时间
                val minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                val secondsTurn = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                val secondsOne = secondsTurn - minutes * 60
                val second = (millisUntilFinished - minutes * 60f * 1000f) / 1000f
                val minutesStr = String.format("%02d", minutes)
                tvMinute.text = minutesStr
                val secondOneStr = String.format("%02d", secondsOne)
                tvSecondOne.text = secondOneStr
                val df = DecimalFormat("#.00")
                val secondMillis = df.format(second) // round to 2 decimals
                val secondMillisArray = secondMillis.split(".")
                // Takes the digits after the point, which are the hundredths of a second.
                val secondMillisStr = secondMillisArray[1] //截取小数位
                tvMillisecond.text = secondMillisStr
                // At 200 ms or less, the stored time is reset to three minutes so the next dialog
                // starts a full countdown instead of one that is about to expire.
                GetLocalParam.timeDialogClose = millisUntilFinished
                if (GetLocalParam.timeDialogClose <= 200) {
                    GetLocalParam.timeDialogClose = 180000L
                }
            }

            // Dismissing here triggers the dismiss listener, which cancels this timer.
            override fun onFinish() {
                dialog.dismiss()
            }
        }
        return ctd
    }

    /**
     * 支付接口
     */
    private fun buyVip() {
        // On the VIVO channel, read from the application metadata, the login check is
        // UserUtil.isLogin(); on other channels it is whether user data exists. Either way, a user
        // who fails the check is sent to login and no payment starts.
        if (ProjectUtil.readMetaDataFromApplication("SENSORS_CHANNEL") != "VIVO") {
            if (!UserUtil.getUserInfo().haveUserData()) {
                UserUtil.startLogin(this)
            } else {
                if (isWechatPay) {
                    PayVipEntry.getInstance().startPay(PayWay.WX, getOrderpackinfo())
                } else {
                    PayVipEntry.getInstance().startPay(PayWay.ZFB, getOrderpackinfo())
                }
            }
        } else {
            if (!UserUtil.isLogin()) {
                UserUtil.startLogin(this)
            } else {
                if (isWechatPay) {
                    PayVipEntry.getInstance().startPay(PayWay.WX, getOrderpackinfo())
                } else {
                    PayVipEntry.getInstance().startPay(PayWay.ZFB, getOrderpackinfo())
                }
            }
        }
    }

    /**
     * 重写返回按钮点击事件
     */
    override fun onBackPressed() {
        // Back does nothing until the close countdown ends and never calls super; leaving goes
        // through close(), which may first show the retention dialog.
        if (CLOSE_DOWN < 0) {
            close()
        }
    }

    override fun onDestroy() {
        // Stops the header animation that initData started.
        mVDB.lvVipTop.cancelAnimation()
        super.onDestroy()
    }

}

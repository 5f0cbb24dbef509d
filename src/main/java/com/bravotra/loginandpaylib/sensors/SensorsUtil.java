/*
 * Static helper that sets up the sensors tracker and reports analytics events through it.
 * initSensors creates the tracker, tracks the launch and turns on ad analysis mode. It then
 * downloads OAID certificate text, saves it with LoginLibSp and calls initOaid whether or not the
 * download worked. When DemoHelper reports an OAID, the code stores it in mOaid, tells the OAID
 * listener, reports it to the tracker and triggers channel activity tracking. The other public
 * methods fill click, view, cashier, order, payment or login beans and pass them to the tracker,
 * so they depend on the instance that initSensors creates; the cashier, order and payment events
 * also carry an AB context.
 */
package com.bravotra.loginandpaylib.sensors;

import android.app.Application;
import android.util.Log;

import com.bravotra.loginandpaylib.LoginEntry;
import com.bravotra.loginandpaylib.config.UrlManager;
import com.bravotra.loginandpaylib.config.VipType;
import com.bravotra.loginandpaylib.entity.response.ChannelResponse;
import com.bravotra.loginandpaylib.entity.response.UserInfo;
import com.bravotra.loginandpaylib.listener.OnGetChannelListener;
import com.bravotra.loginandpaylib.listener.OnGetOaidListener;
import com.bravotra.loginandpaylib.network.observer.BaseObserver;
import com.bravotra.loginandpaylib.network.repository.SensorRepository;
import com.bravotra.loginandpaylib.utils.LoginLibSp;
import com.hudun.sensors.SensorsTrackerFactory;
import com.hudun.sensors.bean.ContextProperty;
import com.hudun.sensors.bean.HdCashier;
import com.hudun.sensors.bean.HdClick;
import com.hudun.sensors.bean.HdClickType;
import com.hudun.sensors.bean.HdContextProperties;
import com.hudun.sensors.bean.HdCurrency;
import com.hudun.sensors.bean.HdEvent;
import com.hudun.sensors.bean.HdLoginResult;
import com.hudun.sensors.bean.HdLoginType;
import com.hudun.sensors.bean.HdOrder;
import com.hudun.sensors.bean.HdPaidPlatform;
import com.hudun.sensors.bean.HdPayment;
import com.hudun.sensors.bean.HdPaymentResult;
import com.hudun.sensors.bean.HdView;
import com.hudun.sensors.bean.SensorsUserProfile;
import com.hudun.sensors.inter.OCPCCallBack;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import okhttp3.ResponseBody;

/**
 * 信息收集 SDK
 */
public class SensorsUtil {
    private static final String TAG = "SensorsUtil";
    /**
     * Read only when an OAID arrives: if it is null at that moment, the plain trackActivity branch
     * runs and no channel value is fetched. Set it before initSensors so the OCPC branch can be
     * taken.
     */
    private static OnGetChannelListener getChannelListener;// 渠道值的回调
    /**
     * Called once with the OAID each time DemoHelper reports valid ids. It is called before mOaid
     * is assigned.
     */
    private static OnGetOaidListener getOaidListener;// Oaid回调
    /**
     * Holds a default instance until initSensors replaces it with the caller's manager.
     */
    public static UrlManager mUrlManager = new UrlManager();
    /**
     * Stays an empty string until DemoHelper reports an OAID through initOaid.
     */
    public static String mOaid = "";

    public static void setGetChannelListener(OnGetChannelListener getChannelListener) {
        // Only a later OAID callback sees this value; a callback that has already run is not
        // repeated.
        SensorsUtil.getChannelListener = getChannelListener;
    }

    public static void setGetOaidListener(OnGetOaidListener getOaidListener) {
        SensorsUtil.getOaidListener = getOaidListener;
    }

    /**
     * 信息收集 SDK
     *
     * @param application 涉及到应用上下文，所以用 Application 类
     * @param oaidUrl     获取OAID证书的地址
     * @param urlManager  与神策 SDK 有关的埋点地址
     */
    public static void initSensors(final Application application, String oaidUrl, UrlManager urlManager) {
        // Assigned first because createInstance below reads its URLs.
        mUrlManager = urlManager;
        // Only the synchronous setup can throw into the catch below. Errors in the asynchronous
        // certificate chain reach the observer's onFailure instead.
        try {
            // 1. 初始化SDK（必接）
            SensorsTrackerFactory.createInstance(application, LoginEntry.getInstance().getProperty().isDebug(), mUrlManager.getUrlManager());
            // 2. 触发埋点 ad_launch 事件（必接）

            SensorsTrackerFactory.getSensorsTracker().trackLaunch(application, new HdContextProperties());
            // 3. 开启广告分析模式（必接）
            SensorsTrackerFactory.getSensorsTracker().isOpenAdsAnalysMode(true);

            // 5. 获取OAID证书
            SensorRepository.getInstance().getOaid(oaidUrl)
                    .observeOn(Schedulers.io())
                    .map(new Function<ResponseBody, String>() {
                        // Runs on an io thread because of the observeOn above, so reading the
                        // response body does not block the main thread.
                        @Override
                        public String apply(ResponseBody responseBody) throws Exception {
                            // Logs the worker thread name; compare it with the one logged in
                            // onSuccess to see the thread switch.
                            Log.e("TAG", Thread.currentThread().getName());
                            try {
                                InputStream is = responseBody.byteStream();
                                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                                StringBuilder sb = new StringBuilder();
                                String line = null;
                                // readLine drops line terminators and a newline is put back after
                                // every line, so "A\r\nB" becomes "A\nB\n". A non-empty result
                                // always ends with a newline, and an empty body gives "".
                                while ((line = reader.readLine()) != null) {
                                    sb.append(line).append('\n');
                                }
                                return sb.toString();
                            } finally {
                                // The body is closed in finally, so it is released even when
                                // reading throws.
                                responseBody.close();
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String str) {
                            Log.e("TAG", Thread.currentThread().getName());
                            LoginLibSp.putOaidPem(str);
                            initOaid(application);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            e.printStackTrace();
                            // 即使证书获取失败，也需要初始化 OAID
                            initOaid(application);
                        }
                    });
        } catch (Exception e) {
            // If the exception happens before subscribe, initOaid is never reached and mOaid stays
            // empty.
            e.printStackTrace();
            Log.e("initSDK", "SensorsUtil 神策获取OAID失败: " + e);
        }
    }

    /**
     * Builds a DemoHelper with an id callback and the literal "msaoaidsec", then asks it for
     * device ids. Every later step runs inside onIdsValid.
     */
    private static void initOaid(final Application application) {
        new DemoHelper(new DemoHelper.AppIdsUpdater() {
            @Override
            public void onIdsValid(String oaid) {
                Log.e(TAG, "ids:" + oaid);
                // The listener runs before mOaid is updated, so reading SensorsUtil.mOaid inside
                // success still gives the previous value, which is an empty string on the first
                // call.
                if (null != getOaidListener) {
                    getOaidListener.success(oaid);
                }
                mOaid = oaid;
                try {
                    // mOaid and the listener are already updated here. If this or a later tracker
                    // call throws, the catch only logs it.
                    SensorsTrackerFactory.getSensorsTracker().trackOAID(oaid);

                    // The listener's presence picks the path. Without one, channel activity is
                    // tracked with no callback. With one, an OCPC callback is registered, and
                    // through it the channel value is fetched.
                    if (null == getChannelListener) {
                        // 6.1 触发埋点 ad_launch 事件（上传实际传递的广告数据）
                        SensorsTrackerFactory.getSensorsTracker().trackActivity(
                                "SENSORS_CHANNEL",
                                new HdContextProperties());
                    } else {
                        // 6.2 触发埋点 ad_launch 事件（上传实际传递的广告数据）
                        SensorsTrackerFactory.getSensorsTracker().trackActivity(
                                "SENSORS_CHANNEL",
                                new OCPCCallBack() {
                                    @Override
                                    public void ocpcActivityCallBack(String callBack) {
                                        // The channel request starts only when the tracker calls
                                        // back. The callBack string is not used, and the
                                        // application context is passed to the repository.
                                        SensorRepository.getInstance().getChannelValue(application).subscribe(new BaseObserver<ChannelResponse>() {
                                            @Override
                                            public void onSuccess(ChannelResponse channelResponse) {
                                                // Copied to a local variable so the null check and
                                                // the call use the same reference, even if the
                                                // static field changes in between.
                                                OnGetChannelListener listener = getChannelListener;
                                                if (null != listener) {
                                                    listener.success(channelResponse);
                                                }
                                            }

                                            @Override
                                            public void onFailure(Throwable e) {
                                                e.printStackTrace();
                                            }
                                        });
                                    }
                                },
                                new HdContextProperties());
                    }
                } catch (Exception e) {
                    // Logged only, so a tracker failure here never reaches the caller of
                    // initSensors.
                    e.printStackTrace();
                    Log.e(TAG, "SensorsUtil 神策更新失败 init error: " + e);
                }
            }
        }, "msaoaidsec").getDeviceIds(application);
    }

    /**
     * 登录事件，登录 ID 取当前用户名
     */
    public static void sensorsLogin(boolean loginState, HdLoginType hdLoginType) throws Exception {
        // true maps to Success and false to Fail.
        HdLoginResult loginResult = loginState ? HdLoginResult.Success : HdLoginResult.Fail;

        UserInfo userInfo = LoginEntry.getInstance().getUserLiveData().getValue();
        // When no user is in LoginEntry's live data, no login event is sent at all, even for a
        // failed login.
        if (null != userInfo) {
            SensorsTrackerFactory.getSensorsTracker().trackLogin(
                    getSensorsUserProfile(),
                    hdLoginType,
                    userInfo.getUsername(),
                    "",
                    loginResult, new HdContextProperties());
        }
    }

    /**
     * 登录事件，使用传入的登录 ID
     */
    public static void sensorsLogin(boolean loginState, HdLoginType hdLoginType, String hd_login_id) throws Exception {
        HdLoginResult loginResult = loginState ? HdLoginResult.Success : HdLoginResult.Fail;

        UserInfo userInfo = LoginEntry.getInstance().getUserLiveData().getValue();
        // Unlike the other overload, this always tracks, using the caller's login id. If no user
        // is loaded, getSensorsUserProfile returns a profile with no fields set.
        SensorsTrackerFactory.getSensorsTracker().trackLogin(
                getSensorsUserProfile(),
                hdLoginType,
                hd_login_id,
                "",
                loginResult, new HdContextProperties());
    }

    /**
     * 按钮点击事件
     */
    public static void hdEventClick(
            String hd_aname,//页面名称 固定值 Chapter
            String hd_title,//页面标题 如剧名
            String hd_tab_name,//标签名称 详情页使用 如详情页
            String hd_module,//模块位置 如：大轮播
            String hd_name) throws Exception {
        // The click type is always Button here; use the overload below for any other HdClickType.
        HdClick eventClick = new HdClick();
        // (必填）页面名称，对应页面页面名称，如：LoginPage、RegisterPage等
        eventClick.setHd_aname(hd_aname);
        // (选填，剧详页必填）页面标题，对应话剧名称
        eventClick.setHd_title(hd_title);
        // (必填）点击类型，对应HdClickType枚举
        eventClick.setHd_click_type(HdClickType.Button);
        // (必填，在安卓系统中使用）点击区域 SIDEBAR（侧边栏）、BOTTOM_BAR（底部栏）、TOP_BAR（顶部栏）、CONTENT_AREA（内容区）
        eventClick.setHd_module(hd_module);
        // (必填点击名称，对应点击的名称，如：登录
        eventClick.setHd_name(hd_name);
        // Tab name is set last. It is only meaningful on detail pages, according to the parameter
        // comment.
        eventClick.setHd_tab_name(hd_tab_name);
        SensorsTrackerFactory.getSensorsTracker().trackHdEventClick(eventClick, new HdContextProperties());
    }

    /**
     * 按钮点击事件
     */
    public static void hdEventClick(
            String hd_aname,//页面名称 固定值 Chapter
            String hd_title,//页面标题 如剧名
            String hd_tab_name,//标签名称 详情页使用 如详情页
            String hd_module,//模块位置 如：大轮播
            String hd_name,
            HdClickType hdClickType) throws Exception {
        // Same fields as the Button overload, but the caller chooses the click type.
        HdClick eventClick = new HdClick();
        // (必填）页面名称，对应页面页面名称，如：LoginPage、RegisterPage等
        eventClick.setHd_aname(hd_aname);
        // (选填，剧详页必填）页面标题，对应话剧名称
        eventClick.setHd_title(hd_title);
        eventClick.setHd_click_type(hdClickType);
        // (必填，在安卓系统中使用）点击区域 SIDEBAR（侧边栏）、BOTTOM_BAR（底部栏）、TOP_BAR（顶部栏）、CONTENT_AREA（内容区）
        eventClick.setHd_module(hd_module);
        // (必填点击名称，对应点击的名称，如：登录
        eventClick.setHd_name(hd_name);
        eventClick.setHd_tab_name(hd_tab_name);
        SensorsTrackerFactory.getSensorsTracker().trackHdEventClick(eventClick, new HdContextProperties());
    }

    /**
     * 页面浏览事件
     */
    public static void hdEventView(
            String hd_aname,//页面路由 如：Chapter
            String hd_title,//页面标题 如：剧名
            String hd_name,//页面名称 如：首页
            String hd_position //页面位置 轮播序号 剧详页集数
    ) throws Exception {
        // The page position is passed through as a string, for example a carousel index or an
        // episode number on the detail page.
        HdView eventView = new HdView();
        // (必填）页面名称，对应页面页面名称，如：LoginPage、RegisterPage等
        eventView.setHd_aname(hd_aname);
        // (选填，剧详页必填）页面标题，对应话剧名称
        eventView.setHd_title(hd_title);
        // (必填）页面名称
        eventView.setHd_name(hd_name);
        // 页面位置
        eventView.setHd_position(hd_position);
        SensorsTrackerFactory.getSensorsTracker().trackHdEventView(eventView, new HdContextProperties());
    }

    /**
     * 进入充值页的时候调用
     */
    public static void trackHdEventCashier(String hd_cashier_name, String hd_cashier_title, String hd_subitem) throws Exception {
        // Unlike click and view events, cashier, order and payment events use
        // getHdContextProperties, which attaches the AB tag.
        HdCashier eventCashier = new HdCashier();
        // (必填）页面名称，固定值 Pay
        eventCashier.setHd_name(hd_cashier_name);
        //(选填）弹窗标题 充值
        eventCashier.setHd_title(hd_cashier_title);
        //(选填）入口名称
        eventCashier.setHd_subitem(hd_subitem);
        SensorsTrackerFactory.getSensorsTracker().trackHdEventCashier(eventCashier, getHdContextProperties());
    }

    /**
     * 生成订单号的时候调用
     * hd_cashier，同进入充值页
     */
    public static void sensorsTrackOrder(
            String order_id,
            String suit_id,
            float original_amount,
            float paid_amount,
            String hd_cashier_name,
            String hd_cashier_title,
            String hd_sku,
            String hd_subitem) throws Exception {
        // The currency is always CNY. Amounts are floats, passed unchanged as the original and
        // paid amounts.
        HdOrder order = new HdOrder();
        //(必填）订单号
        order.setHd_order_id(order_id);
        //(必填）商品ID
        order.setHd_suit_id(suit_id);
        //（必填）货币类型
        order.setHd_currency(HdCurrency.CNY);
        //（必填）原始金额
        order.setHd_original_amount(original_amount);
        //（必填）支付金额
        order.setHd_paid_amount(paid_amount);

        //(必填）页面名称，固定值 Order
        order.setHd_cashier_name(hd_cashier_name);
        //(选填）弹窗标题，如：下单
        order.setHd_cashier_title(hd_cashier_title);

        //SKU
        order.setHd_sku(hd_sku);

        //(选填）入口名称
        order.setHd_subitem(hd_subitem);

        SensorsTrackerFactory.getSensorsTracker().trackOrder(order, getHdContextProperties());
    }

    /**
     * 界面弹出之后，调用微信支付或者支付宝支付的时候调用
     */
    public static void sensorsTrackPayment(
            String order_id,
            float paid_amount,
            HdPaidPlatform hd_paid_platform,
            HdPaymentResult hd_result,

            String hd_cashier_name,
            String hd_cashier_title,
            String hd_sku,
            String hd_subitem) throws Exception {
        // Uses the same cashier name, title, SKU and subitem fields as the order event, plus the
        // platform and the payment result.
        HdPayment payment = new HdPayment();
        //(必填）订单号
        payment.setHd_order_id(order_id);
        //（必填）货币类型
        payment.setHd_currency(HdCurrency.CNY);
        //（必填）支付金额
        payment.setHd_paid_amount(paid_amount);
        //（必填）支付平台 WECHAT：微信，ALIPAY：支付宝
        payment.setHd_paid_platform(hd_paid_platform);
        //（必填）支付结果
        payment.setHd_result(hd_result);

        //(必填）页面名称，固定值 Payment
        payment.setHd_cashier_name(hd_cashier_name);
        //(选填）弹窗标题，如：下单
        payment.setHd_cashier_title(hd_cashier_title);

        //SKU
        payment.setHd_sku(hd_sku);

        //(选填）入口名称
        payment.setHd_subitem(hd_subitem);

        SensorsTrackerFactory.getSensorsTracker().trackPayment(payment, getHdContextProperties());
    }

    /**
     * Builds a context whose AB property applies to the cashier, order and payment events, with
     * the AB name as its value.
     */
    private static HdContextProperties getHdContextProperties() {
        HdContextProperties contextProperties = new HdContextProperties();

        Vector<HdEvent> events = new Vector<>();
        events.add(HdEvent.HdEventCashier);
        events.add(HdEvent.Order);
        events.add(HdEvent.Payment);
        // Defaults to an empty tag when LoginLibSp has no AB bean, so the property is still set.
        String ab_tag = "";
        if (LoginLibSp.getABBean() != null)
            ab_tag = LoginLibSp.getABBean().getAbname();
        contextProperties.setProperty(ContextProperty.AB, events, ab_tag);
        return contextProperties;
    }

    /**
     * Returns an empty profile when no user is loaded. Otherwise it copies the current user's
     * account fields into the profile.
     */
    public static SensorsUserProfile getSensorsUserProfile() {
        SensorsUserProfile profile = new SensorsUserProfile();
        UserInfo userInfo = LoginEntry.getInstance().getUserLiveData().getValue();
        if (null != userInfo) {
            // The uid is converted to text with String.valueOf.
            profile.setUid(String.valueOf(userInfo.getUid()));
            profile.setUsername(userInfo.getUsername());
            profile.setUser_type(userInfo.getAccounttype());
            profile.setNickname(userInfo.getNickname());
            profile.setHead_portrait(userInfo.getHead_portrait());
            profile.setBindMobile(userInfo.getBindmobile());
            profile.setBindEmail(userInfo.getBindemail());
            // 用户注册时间
            profile.setCreateTime(userInfo.getCreatetime());
            // 上次登录 IP
            profile.setLastLoginIp(userInfo.getLastloginip());
            // 上次登录时间
            profile.setLastLoginTime(userInfo.getLastlogintime());
            // 当前时间
            profile.setNowTime(userInfo.getNowtime());
            // 是否是 VIP
            profile.setVIP(userInfo.getVipType() != VipType.NONE);

            // VIP 结束时间
            long vipEndTime = 0;
            // Takes auth_value from the first VIP entry. A null or empty list throws, the
            // exception is printed, and the end time stays 0; a non-VIP user with no entries gets
            // 0.
            try {
                vipEndTime = userInfo.getVip().get(0).getAuth_value();
            } catch (Exception e) {
                e.printStackTrace();
            }
            profile.setVipEndTime(vipEndTime);
        }
        // A new profile is built on every call, so it reflects the user data at the moment of the
        // call.
        return profile;
    }
}

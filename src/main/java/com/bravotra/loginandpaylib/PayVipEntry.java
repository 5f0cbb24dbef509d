/*
 * Runs the VIP payment flow from a single shared instance. startPay checks that the user is logged
 * in and that the chosen payment app is installed, then places a server order. The order opens
 * either a WeChat SDK request or an Alipay task on a background thread. The WeChat result comes in
 * through payWechatCallback and the Alipay result through aliPayHandler. A success on either path
 * polls the server for the order state and then refreshes the member profile into LoginEntry's
 * UserLiveData. mPayWay, mOrderNo and mLoadingDialog are shared by these steps and reset by each
 * startPay, and init must run before it.
 */
package com.bravotra.loginandpaylib;

import android.app.Application;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alipay.sdk.app.PayTask;
import com.bravotra.loginandpaylib.config.PayWay;
import com.bravotra.loginandpaylib.entity.response.AbBean;
import com.bravotra.loginandpaylib.entity.response.BaseResponse;
import com.bravotra.loginandpaylib.entity.response.LoginResp;
import com.bravotra.loginandpaylib.entity.response.PayOrderBean;
import com.bravotra.loginandpaylib.entity.response.UserInfo;
import com.bravotra.loginandpaylib.listener.PayResultListener;
import com.bravotra.loginandpaylib.network.observer.BaseObserver;
import com.bravotra.loginandpaylib.network.repository.LoginRepository;
import com.bravotra.loginandpaylib.network.repository.PayRepository;
import com.bravotra.loginandpaylib.ui.view.LoadingDialog;
import com.bravotra.loginandpaylib.utils.ActivityManager;
import com.bravotra.loginandpaylib.utils.AppUtil;
import com.bravotra.loginandpaylib.utils.LoginLibSp;
import com.bravotra.loginandpaylib.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayVipEntry {

    private static final String TAG = "PayVipEntry";

    /**
     * volatile serves the double-checked locking in getInstance, so no thread can see a partly
     * built instance.
     */
    private static volatile PayVipEntry sInstance ;

    private Application mApplication;
    private PayWay mPayWay;
    private LoadingDialog mLoadingDialog;
    private PayResultListener mPayResultListener;
    /**
     * Holds the current order number. startPay resets it to "", and it is filled only when order
     * creation succeeds, so earlier listener callbacks report "".
     */
    private String mOrderNo="";

    private CountDownTimer timeOutCountDown;//超时后隐藏加载动画

    private PayVipEntry () {
        // WX is the default until the first startPay replaces it.
        mPayWay = PayWay.WX;
    }

    public static PayVipEntry getInstance() {
        if (sInstance == null) {
            synchronized (PayVipEntry.class) {
                if (sInstance == null) {
                    sInstance = new PayVipEntry();
                }
            }
        }
        return sInstance;
    }

    public void init(@NonNull Application application){
        mApplication = application;
    }

    public void setPayResultListener(@NonNull PayResultListener listener) {
        mPayResultListener = listener;
    }

    public void startPay(PayWay payWay, String orderpackinfo) {
        // Returns before any state changes when the current user has no user data, so the previous
        // order number and dialog stay as they were.
        if (!LoginEntry.getInstance().getUserLiveData().getValue().haveUserData()) {
            ToastUtil.show(R.string.loginlib_pay_not_login);
            return;
        }

        mPayWay = payWay;
        mOrderNo = "";
        // The dialog is bound to whichever activity is on top right now. Every later callback for
        // this payment shows or hides this same instance.
        mLoadingDialog = new LoadingDialog(ActivityManager.getInstance().getTopActivity(), null);

        // Any way other than WX is treated as Alipay. If the matching app is missing, only a toast
        // is shown and no order is placed, but the timer below still starts.
        if (payWay == PayWay.WX) {
            if (AppUtil.isWeixinApplication(mApplication)) {
                getPayOrder(PayWay.WX.getValue(), orderpackinfo);
            } else {
                ToastUtil.show(R.string.loginlib_wx_uninstalled_hint);
            }
        } else {
            if (AppUtil.isAliPayApplication(mApplication)) {
                getPayOrder(PayWay.ZFB.getValue(), orderpackinfo);
            } else {
                ToastUtil.show(R.string.loginlib_zfb_uninstalled_hint);
            }
        }

        // Cancelling the previous timer keeps only one timeout running across repeated payments.
        if (timeOutCountDown != null) {
            timeOutCountDown.cancel();
        }
        // Runs for 5 seconds with 1-second ticks that do nothing. onFinish hides the loading
        // dialog even if a request or payment is still in progress.
        timeOutCountDown = new CountDownTimer(5*1000L, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                mLoadingDialog.hideLoading();
            }
        } ;
        timeOutCountDown.start();

    }

    /**
     * Hides loading first in every case. Code 0 shows a success toast and starts polling, -2
     * reports a cancel, and any other code reports a failed result.
     */
    public void payWechatCallback(int errCode) {

        mLoadingDialog.hideLoading();
        if (errCode == 0) {
            ToastUtil.show(R.string.loginlib_pay_success);
            getPayState();
        } else if (errCode == -2) {
            ToastUtil.show(R.string.loginlib_pay_cancel);
            if (mPayResultListener != null) {
                mPayResultListener.onPayCancel(mPayWay,mOrderNo);
            }
        } else {
            ToastUtil.show(R.string.loginlib_pay_failed);
            if (mPayResultListener != null) {
                mPayResultListener.onPayResult(mPayWay,mOrderNo,false);
            }
        }
    }

    /**
     * 下单
     */
    private void getPayOrder(@NonNull String payway,@NonNull String orderpackinfo) {
        // Loading stays visible after a successful order until a payment callback or the 5-second
        // timer hides it. A failed order hides it here.
        mLoadingDialog.showLoading();
        PayRepository.getInstance()
                .payAppOrder(payway, orderpackinfo, AppUtil.getAppName(mApplication).replace(" ", ""), AppUtil.getVersionName(mApplication))
                .subscribe(new BaseObserver<PayOrderBean>() {
            @Override
            public void onSuccess(PayOrderBean payOrderBean) {
                if (payOrderBean.isSuccess()) {
                    mOrderNo = payOrderBean.getOrderno();
                    // The SDK is chosen by comparing the payway string with WX's value, and every
                    // other value goes to Alipay.
                    if (Objects.equals(payway, PayWay.WX.getValue())) {
                        PayReq req = new PayReq();
                        req.appId = payOrderBean.getPayappurl().getAppid();
                        req.partnerId = payOrderBean.getPayappurl().getPartnerid();
                        req.prepayId = payOrderBean.getPayappurl().getPrepayid();
                        req.packageValue = payOrderBean.getPayappurl().getPackageX();
                        req.nonceStr = payOrderBean.getPayappurl().getNoncestr();
                        // Concatenating with "" turns the timestamp into the String that PayReq
                        // expects.
                        req.timeStamp = "" + payOrderBean.getPayappurl().getTimestamp();
                        req.sign = payOrderBean.getPayappurl().getSign();
                        IWXAPI api = WXAPIFactory.createWXAPI(mApplication, payOrderBean.getPayappurl().getAppid(), true);
                        api.sendReq(req);
                    } else {
                        //拉起支付宝付款
                        new Thread(()->{
                            Log.e("yl", "开始调起支付宝");
                            // The gateway string may contain HTML-escaped "&amp;", and each one is
                            // turned back into "&" before it is passed to Alipay.
                            Pattern pattern = Pattern.compile("&amp;");
                            Matcher matcher = pattern.matcher(payOrderBean.getPaygateway());
                            String paygateway = matcher.replaceAll("&");
                            PayTask alipay = new PayTask(ActivityManager.getInstance().getTopActivity());
                            Message message = new Message();
                            message.what = 1;
                            message.obj = alipay.payV2(paygateway, true);
                            Bundle data = new Bundle();
                            // The order number also goes into the message's data bundle. The
                            // handler itself reads only obj and uses mOrderNo.
                            data.putString("orderno", payOrderBean.getOrderno());
                            message.setData(data);
                            aliPayHandler.sendMessage(message);
                        }).start();

                    }
                } else {
                    mLoadingDialog.hideLoading();
                }
                // The listener hears about order creation whether it succeeded or not. On a failed
                // order mOrderNo is still the "" set by startPay.
                if (mPayResultListener != null) {
                    mPayResultListener.onPayAppOrder(mOrderNo,payOrderBean.isSuccess());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                mLoadingDialog.hideLoading();
                if (mPayResultListener != null) {
                    mPayResultListener.onPayAppOrder(mOrderNo,false);
                }
            }
        });
    }

    /**
     * 5次轮询查询支付结果
     */
    private void getPayState() {
        mLoadingDialog.showLoading();
        UserInfo userInfo = LoginEntry.getInstance().getUserLiveData().getValue();
        if (mOrderNo == null){
            return;
        }

        // repeatWhen sends the query again 1 second after each completion. take(5) caps it at five
        // responses, takeUntil stops at the first success, and takeLast(1) passes on only the last
        // response seen. For example, fail, fail, success makes three requests and delivers the
        // success; five failures deliver the fifth failure.
        PayRepository.getInstance().getPayState(userInfo.getUsername(),mOrderNo)
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectObservable) throws Exception {
                        return objectObservable.delay(1000 , TimeUnit.MILLISECONDS);
                    }
                }).take(5).takeUntil(new Predicate<BaseResponse>() {
                    @Override
                    public boolean test(BaseResponse baseResp) throws Exception {
                        boolean result = false;
                        if (baseResp.isSuccess()) {
                            result = true;
                        }
                        return result;
                    }
                }).takeLast(1)
                .subscribe(new BaseObserver<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                mLoadingDialog.hideLoading();
                if (baseResponse.isSuccess()) {
                    // Username and token are read from the live user when the result arrives, not
                    // when polling started.
                    String username = LoginEntry.getInstance().getUserLiveData().getValue().getUsername();
                    String usertoken = LoginEntry.getInstance().getUserLiveData().getValue().getUsertoken();
                    memprofile(username,usertoken);
                } else {
                    ToastUtil.show(R.string.loginlib_pay_get_order_failed);
                    if (mPayResultListener != null) {
                        mPayResultListener.onPayResult(mPayWay,mOrderNo,false);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                mLoadingDialog.hideLoading();
                ToastUtil.show(R.string.loginlib_pay_get_order_failed);
                if (mPayResultListener != null) {
                    mPayResultListener.onPayResult(mPayWay,mOrderNo,false);
                }
            }
        });
    }

    /**
     * A successful profile refresh tells the listener the payment succeeded before it publishes
     * the new user info. Any other outcome reports failure with a toast.
     */
    private void memprofile(String username ,String usertoken) {
        mLoadingDialog.showLoading();
        LoginRepository.getInstance().memprofile(username,usertoken).subscribe(new BaseObserver<LoginResp>() {
            @Override
            public void onSuccess(LoginResp loginResp) {
                mLoadingDialog.hideLoading();
                if (loginResp.isSuccess()) {
                    if (mPayResultListener != null) {
                        mPayResultListener.onPayResult(mPayWay,mOrderNo,true);
                    }
                    LoginEntry.getInstance().getUserLiveData().setValue(loginResp.getUserinfo());

                } else {
                    ToastUtil.show(R.string.loginlib_pay_refresh_info_failed);
                    if (mPayResultListener != null) {
                        mPayResultListener.onPayResult(mPayWay,mOrderNo,false);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                mLoadingDialog.hideLoading();
                ToastUtil.show(R.string.loginlib_pay_refresh_info_failed);
                if (mPayResultListener != null) {
                    mPayResultListener.onPayResult(mPayWay,mOrderNo,false);
                }
            }
        });
    }

    /**
     * The Handler is bound to the looper of the thread that builds this singleton, so the Alipay
     * result is handled on that thread, not on the payment thread.
     */
    private final Handler aliPayHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("yl", "支付宝回调");
            mLoadingDialog.hideLoading();
            // what equal to 1 marks the Alipay result map set in getPayOrder.
            if (msg.what == 1) {
                Map<String,String> result = (Map<String, String>) msg.obj;
                // "9000" goes on to server polling, "6001" is reported as a cancel, and any other
                // status, including a missing one, is reported as a failure.
                if (TextUtils.equals(result.get("resultStatus"), "9000")) {
                    getPayState();
                } else if (TextUtils.equals(result.get("resultStatus"), "6001")) {
                    mLoadingDialog.hideLoading();
                    ToastUtil.show(R.string.loginlib_pay_cancel);
                    if (mPayResultListener != null) {
                        mPayResultListener.onPayCancel(mPayWay, mOrderNo);
                    }
                } else {
                    mLoadingDialog.hideLoading();
                    ToastUtil.show(R.string.loginlib_pay_failed);
                    if (mPayResultListener != null) {
                        mPayResultListener.onPayResult(mPayWay, mOrderNo, false);
                    }
                }

            }
        }
    };

    /**
     * 获取AB分流结果
     */
    public void getAB(int uid ,int strategyid){
        // A successful response is saved to preferences for later reads. Otherwise it is only
        // logged, and the caller gets no result or callback.
        PayRepository.getInstance().getAB(uid,strategyid)
                .subscribe(new BaseObserver<AbBean>() {
            @Override
            public void onSuccess(AbBean abBean) {
                if (abBean.isSuccess()){
                    LoginLibSp.putABBean(abBean);
                }else {
                    Log.e(TAG,"AB分流获取失败");
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Log.e(TAG,"AB分流获取异常");
                e.printStackTrace();
            }
        });
    }

}

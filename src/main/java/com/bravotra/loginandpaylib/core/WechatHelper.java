/*
 * Runs WeChat login through the WeChat OpenSDK and then the backend login. The constructor creates
 * and registers the IWXAPI. wechatLogin checks that WeChat is installed, shows a loading dialog,
 * sends an authorization request and starts a 10-second timer. WeChat's response must be passed to
 * weChatCallBack, which relies on the dialog and listener set by wechatLogin, so wechatLogin must
 * run first. A successful response's code goes to processLogin, which either publishes the user
 * directly or runs bindOpenId and then memprofile.
 */
package com.bravotra.loginandpaylib.core;

import android.app.Application;
import android.os.CountDownTimer;

import com.bravotra.loginandpaylib.LoginEntry;
import com.bravotra.loginandpaylib.R;
import com.bravotra.loginandpaylib.entity.response.LoginResp;
import com.bravotra.loginandpaylib.entity.response.UserInfo;
import com.bravotra.loginandpaylib.listener.OnThirdLoginListener;
import com.bravotra.loginandpaylib.network.observer.BaseObserver;
import com.bravotra.loginandpaylib.network.repository.LoginRepository;
import com.bravotra.loginandpaylib.ui.view.LoadingDialog;
import com.bravotra.loginandpaylib.utils.ActivityManager;
import com.bravotra.loginandpaylib.utils.AppUtil;
import com.bravotra.loginandpaylib.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatHelper {

    /**
     * Created and registered once in the constructor; getWxApi returns this same registered
     * instance.
     */
    private final IWXAPI mWxApi;
    private OnThirdLoginListener mLoginListener;
    private LoadingDialog mLoadingDialog;
    private Application mApplication;

    public WechatHelper(Application application, String wxAppId) {
        //创建IWXAPI对象
        mWxApi = WXAPIFactory.createWXAPI(application, wxAppId, true);
        //注册app到微信中
        mWxApi.registerApp(wxAppId);
        mApplication = application;
    }

    public IWXAPI getWxApi() {
        return mWxApi;
    }


    private CountDownTimer timeOutCountDown;

    /**
     * Without WeChat installed, a toast is shown and the method returns before the listener is
     * stored or called.
     */
    public void wechatLogin(OnThirdLoginListener loginListener) {
        if (!AppUtil.isWeixinApplication(mApplication)) {
            ToastUtil.show(R.string.loginlib_wx_uninstalled_hint);
            return;
        }
        // The dialog is attached to whatever activity ActivityManager reports as topmost, since no
        // activity is passed in.
        mLoadingDialog = new LoadingDialog(ActivityManager.getInstance().getTopActivity(), null);
        mLoadingDialog.showLoading();
        mLoginListener = loginListener;
        // Only sendReq runs on the new thread; the dialog, listener and timer are set up on the
        // calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // The same fixed state value is sent with every request.
                req.state = "diandi_wx_login";
                mWxApi.sendReq(req);
            }
        }).start();
        // Cancelling the previous countdown keeps an older timer from hiding the new dialog early.
        if (timeOutCountDown != null) {
            timeOutCountDown.cancel();
        }
        // After 10 s with no callback, the timer only hides the dialog; the listener is not told.
        timeOutCountDown = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                mLoadingDialog.hideLoading();
            }
        }.start();
    }

    /**
     * The dialog is hidden and the timer cancelled for every response, but only responses of type
     * 1 are acted on; any other type leaves the listener uncalled.
     */
    public void weChatCallBack(BaseResp baseResp) {
        mLoadingDialog.hideLoading();
        if (timeOutCountDown != null){
            timeOutCountDown.cancel();
        }
        if (baseResp.getType() == 1) {
            // errCode 0 means the user authorized, and only then is the response cast to
            // SendAuth.Resp to read its code.
            if (baseResp.errCode == 0) {
                String wechatCode = ((SendAuth.Resp) baseResp).code;
                // The code is exchanged with the backend; the dialog, hidden above, is shown again
                // inside processLogin.
                processLogin(wechatCode);
            } else {
                // -2 表示用户取消授权
                if (baseResp.errCode == -2) {
                    mLoginListener.onCancel();
                } else {
                    mLoginListener.onFailed();
                }
            }
        }
    }

    private void processLogin(String wechatCode) {
        mLoadingDialog.showLoading();
        LoginRepository.getInstance().wechatLogin(wechatCode).subscribe(new BaseObserver<LoginResp>() {

            @Override
            public void onSuccess(LoginResp loginResp) {
                mLoadingDialog.hideLoading();
                if (loginResp.isSuccess()) {
                    //判断是否需要绑定 openId
                    if (LoginEntry.getInstance().needBind()) {
                        // On the binding path, publishing the user is left to memprofile once
                        // binding succeeds.
                        bindOpenId(loginResp.getUserinfo());
                    } else {
                        // The user is published to the shared LiveData before the listener hears
                        // of success.
                        LoginEntry.getInstance().getUserLiveData().setValue(loginResp.getUserinfo());
                        mLoginListener.onSuccess(loginResp.getUserinfo().getHead_portrait(), loginResp.getUserinfo().getNickname());
                    }
                } else {
                    mLoginListener.onFailed();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                mLoadingDialog.hideLoading();
                mLoginListener.onFailed();
            }
        });
    }

    private void bindOpenId(UserInfo userInfo) {
        mLoadingDialog.showLoading();
        // The constant 3 is passed as given; any failure here reports onFailed and ends the flow.
        LoginRepository.getInstance().bindOpenId(userInfo, 3).subscribe(new BaseObserver<LoginResp>() {

            @Override
            public void onSuccess(LoginResp loginResp) {
                mLoadingDialog.hideLoading();
                if (loginResp.isSuccess()) {
                    // The profile request uses the username and usertoken from the bind response.
                    memprofile(loginResp.getUserinfo().getUsername(), loginResp.getUserinfo().getUsertoken());
                } else {
                    mLoginListener.onFailed();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                mLoginListener.onFailed();
                mLoadingDialog.hideLoading();
            }
        });
    }

    private void memprofile(String username, String usertoken) {
        mLoadingDialog.showLoading();
        LoginRepository.getInstance().memprofile(username, usertoken).subscribe(new BaseObserver<LoginResp>() {

            @Override
            public void onSuccess(LoginResp loginResp) {
                mLoadingDialog.hideLoading();
                if (loginResp.isSuccess()) {
                    // Same final step as the direct path: publish the user, then pass the avatar
                    // and nickname to the listener.
                    LoginEntry.getInstance().getUserLiveData().setValue(loginResp.getUserinfo());
                    mLoginListener.onSuccess(loginResp.getUserinfo().getHead_portrait(), loginResp.getUserinfo().getNickname());
                } else {
                    mLoginListener.onFailed();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                mLoginListener.onFailed();
                mLoadingDialog.hideLoading();
            }
        });
    }


}

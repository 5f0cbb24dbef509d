/*
 * Runs QQ third-party login and then the backend login. qqLogin checks that QQ is installed and
 * that the Tencent instance exists, shows a loading dialog, starts a 10-second timer and asks the
 * Tencent SDK to log in. The host activity must pass its activity results to onActivityResultData
 * so the SDK can deliver the outcome to iUiListener. On success, iUiListener stores the openid and
 * token, fetches the nickname and avatar, and hands them to processLogin; when LoginEntry reports
 * that binding is needed, bindOpenId and then memprofile run before the user is published. Each
 * qqLogin call replaces mLoginListener and mLoadingDialog, so every callback reports to the most
 * recent caller.
 */
package com.bravotra.loginandpaylib.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import com.bravotra.loginandpaylib.LoginEntry;
import com.bravotra.loginandpaylib.R;
import com.bravotra.loginandpaylib.entity.response.LoginResp;
import com.bravotra.loginandpaylib.listener.OnThirdLoginListener;
import com.bravotra.loginandpaylib.network.observer.BaseObserver;
import com.bravotra.loginandpaylib.network.repository.LoginRepository;
import com.bravotra.loginandpaylib.ui.view.LoadingDialog;
import com.bravotra.loginandpaylib.utils.AppUtil;
import com.bravotra.loginandpaylib.utils.ToastUtil;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginHelper {

    private static final String TAG = "QQHelper";
    private Tencent mTencent;
    private OnThirdLoginListener mLoginListener;
    private LoadingDialog mLoadingDialog;

    /**
     * Shared by the login request and onActivityResultData. Each of its three callbacks hides the
     * dialog and cancels the timer first, so the countdown cannot fire later against an attempt
     * that has already ended.
     */
    private final IUiListener iUiListener = new DefaultUiListener() {
        @Override
        public void onComplete(Object result) {
            mLoadingDialog.hideLoading();
            if (timeOutCountDown != null) {
                timeOutCountDown.cancel();
            }
            try {
                //qq的登录
                JSONObject jsonObject = (JSONObject) result;
                // getString throws JSONException when any of the three keys is missing, so a
                // partial result ends in the outer catch and reports onFailed.
                String openId = jsonObject.getString("openid");
                String accessToken = jsonObject.getString("access_token");
                String expires = jsonObject.getString("expires_in");
                // The openid and token must be set on mTencent before getQQToken, so the user info
                // request below carries this login's credentials.
                mTencent.setOpenId(openId);
                mTencent.setAccessToken(accessToken, expires);
                QQToken qqToken = mTencent.getQQToken();
                UserInfo userInfo = new UserInfo(mApplication, qqToken);
                userInfo.getUserInfo(new DefaultUiListener() {
                    @Override
                    public void onComplete(Object result) {
                        //获取登录用户信息
                        try {
                            JSONObject jsonStr = (JSONObject) result;
                            String nickname = jsonStr.getString("nickname");
                            // The avatar URL is read from the "figureurl_qq_2" key and, like the
                            // nickname, it must be present or onFailed is reported.
                            String headimgurl = jsonStr.getString("figureurl_qq_2");
                            // openId comes from the outer login result and the other two values
                            // come from this second request; the dialog was already hidden above,
                            // so processLogin shows it again.
                            processLogin(openId, nickname, headimgurl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mLoginListener.onFailed();
                        }
                    }

                    @Override
                    public void onError(UiError uiError) {
                        Log.d(TAG, "onCancel: 用户授权出错");
                        mLoginListener.onFailed();
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "onCancel: 用户取消授权");
                        mLoginListener.onCancel();
                    }
                });


            } catch (JSONException e) {
                e.printStackTrace();
                mLoginListener.onFailed();
            }
        }

        @Override
        public void onCancel() {
            mLoadingDialog.hideLoading();
            if (timeOutCountDown != null) {
                timeOutCountDown.cancel();
            }
            mLoginListener.onCancel();
        }

        @Override
        public void onError(UiError uiError) {
            mLoadingDialog.hideLoading();
            if (timeOutCountDown != null) {
                timeOutCountDown.cancel();
            }
            mLoginListener.onFailed();
        }
    };
    private CountDownTimer timeOutCountDown;

    private final Application mApplication;


    /**
     * Any exception from createInstance is swallowed and leaves mTencent null, which qqLogin
     * checks before every login.
     */
    public QQLoginHelper(Application application, String qqAppId) {
        mApplication = application;
        try {
            mTencent = Tencent.createInstance(qqAppId, application);
            Tencent.setIsPermissionGranted(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Call this from the host activity's onActivityResult; without it iUiListener never receives
     * the login outcome and the dialog stays until the timer hides it.
     */
    public void onActivityResultData(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
    }


    public void qqLogin(Activity activity, OnThirdLoginListener listener) {
        // Returning here shows only a toast; the listener is not stored or called.
        if(!AppUtil.isQQApplication(mApplication)){
            ToastUtil.show(R.string.loginlib_QQ_uninstalled_hint);
            return;
        }
        //Tencent 实例创建失败时不登录
        if (mTencent == null) {
            // This return is silent: no toast appears and the listener is never called.
            return;
        }
        mLoadingDialog = new LoadingDialog(activity, null);
        mLoginListener = listener;
        mLoadingDialog.showLoading();
        // Cancelling the previous countdown keeps an older timer from hiding the new dialog early.
        if (timeOutCountDown != null) {
            timeOutCountDown.cancel();
        }
        // 10000 ms in total with 1000 ms ticks; onTick is empty, so only onFinish acts, and after
        // 10 s it hides the dialog without calling the listener.
        timeOutCountDown = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                mLoadingDialog.hideLoading();
            }
        }.start();
        // The result arrives asynchronously through iUiListener by way of onActivityResultData,
        // not as a return value.
        mTencent.login(activity, "all", iUiListener);
    }


    private void processLogin(String openId, String nickname, String headimgurl) {
        mLoadingDialog.showLoading();
        LoginRepository.getInstance().qqLogin(openId, nickname, headimgurl).subscribe(new BaseObserver<LoginResp>() {
            @Override
            public void onSuccess(LoginResp loginResp) {
                mLoadingDialog.hideLoading();
                // A response that is not successful reports onFailed; otherwise needBind decides
                // between publishing now and binding first.
                if (loginResp.isSuccess()){
                    //判断是否需要绑定 openId
                    if (LoginEntry.getInstance().needBind()) {
                        // On the binding path the LiveData is not set here; memprofile sets it
                        // once binding succeeds.
                        bindOpenId(loginResp.getUserinfo());
                    } else {
                        // The user is published to the shared LiveData before the listener hears
                        // of success.
                        LoginEntry.getInstance().getUserLiveData().setValue(loginResp.getUserinfo());
                        mLoginListener.onSuccess(loginResp.getUserinfo().getHead_portrait(), loginResp.getUserinfo().getNickname());
                    }
                }else {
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

    private void bindOpenId(com.bravotra.loginandpaylib.entity.response.UserInfo userInfo) {
        // The constant 4 is passed as given. Unlike processLogin, this step and memprofile do not
        // show or hide the loading dialog.
        LoginRepository.getInstance().bindOpenId(userInfo, 4).subscribe(new BaseObserver<LoginResp>() {
            @Override
            public void onSuccess(LoginResp loginResp) {
                if (loginResp.isSuccess()) {
                    // The profile request uses the username and usertoken returned by the bind
                    // response, not the ones from the original login.
                    memprofile(loginResp.getUserinfo().getUsername(), loginResp.getUserinfo().getUsertoken());
                } else {
                    mLoginListener.onFailed();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                mLoginListener.onFailed();
            }
        });
    }

    /**
     * Last step of the binding path: it fetches the profile, publishes it and reports success, or
     * reports onFailed on any failure.
     */
    private void memprofile(String username, String usertoken) {
        LoginRepository.getInstance().memprofile(username, usertoken).subscribe(new BaseObserver<LoginResp>() {
            @Override
            public void onSuccess(LoginResp loginResp) {
                if (loginResp.isSuccess()) {
                    LoginEntry.getInstance().getUserLiveData().setValue(loginResp.getUserinfo());
                    mLoginListener.onSuccess(loginResp.getUserinfo().getHead_portrait(), loginResp.getUserinfo().getNickname());
                } else {
                    mLoginListener.onFailed();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                mLoginListener.onFailed();
            }
        });
    }
}

/*
 * Runs a one-key phone-number login page through PhoneNumberAuthHelper, with WeChat, QQ and SMS
 * phone login offered on the same page. init must run before startLogin: it sets up the SDK
 * instance, the page look and a custom XML layout, and stores the context and LoginLibProperty
 * that later callbacks read. startLogin installs tokenResultListener and asks for a token. A good
 * token is sent to LoginRepository to log in or bind, as LoginEntry.needBind decides, and a bad
 * one falls back to PhoneLoginActivity. The SDK privacy checkbox and login button are held weakly
 * so that every login path can be gated on consent through PrivacyDialog.
 */
package com.bravotra.loginandpaylib.core;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravotra.loginandpaylib.LoginEntry;
import com.bravotra.loginandpaylib.R;
import com.bravotra.loginandpaylib.config.LoginLibProperty;
import com.bravotra.loginandpaylib.config.LoginType;
import com.bravotra.loginandpaylib.config.VipType;
import com.bravotra.loginandpaylib.entity.local.LastLoginMsg;
import com.bravotra.loginandpaylib.entity.local.SomeData;
import com.bravotra.loginandpaylib.entity.response.LoginResp;
import com.bravotra.loginandpaylib.listener.OnThirdLoginListener;
import com.bravotra.loginandpaylib.network.observer.BaseObserver;
import com.bravotra.loginandpaylib.network.repository.LoginRepository;
import com.bravotra.loginandpaylib.ui.activity.PhoneLoginActivity;
import com.bravotra.loginandpaylib.ui.view.PressedImageView;
import com.bravotra.loginandpaylib.ui.view.PrivacyDialog;
import com.bravotra.loginandpaylib.utils.ActivityManager;
import com.bravotra.loginandpaylib.utils.AnimationUtil;
import com.bravotra.loginandpaylib.utils.LoginLibSp;
import com.bravotra.loginandpaylib.utils.ScreenUtils;
import com.bravotra.loginandpaylib.utils.SingleClickUtil;
import com.bravotra.loginandpaylib.utils.ToastUtil;
import com.mobile.auth.gatewayauth.ActivityResultListener;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;

/**
 * 一键登录辅助类
 */
public class OneKeyLoginHelper {

    private static final String TAG = "OneKeyLoginHelper";

    /**
     * Set in initView to the context passed to init, not the application context; used later for
     * resources, dp conversion and opening PhoneLoginActivity.
     */
    private Context mContext;

    private final LastLoginMsg mLastLoginMsg = LoginLibSp.getLastLoginMsg();

    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;

    private LoginLibProperty mLoginLibProperty;

    /**
     * Both references stay null until the auth page view is attached and setPopAnim's listener
     * fills them; click handlers and the dialog callback dereference them, so they are only valid
     * once the page has been shown.
     */
    private WeakReference<CheckBox> mCbPrivacy;
    private WeakReference<View> mOneKeyLogBtn;
    /**
     * Assigned in onViewCreated each time the custom layout is created.
     */
    private PressedImageView ivWechat;
    private PressedImageView ivQQ;
    private PressedImageView ivPhone;

    /**
     * Built on each attach from the SDK protocol row so that row can be shaken.
     */
    private ObjectAnimator mShakeAnim;

    /**
     * Given to getInstance in init; it only logs, and startLogin later replaces it as the auth
     * listener with tokenResultListener.
     */
    private final TokenResultListener numberAuthListener = new TokenResultListener() {
        @Override
        public void onTokenSuccess(String s) {
            Log.e(TAG, "认证成功：, " + s);
        }

        @Override
        public void onTokenFailed(String s) {
            Log.e(TAG, "认证成功失败：, " + s);
        }
    };

    /**
     * Handles the result of getLoginToken. Example: code "600000" sends the token to
     * onGetAccessToken, and "600001" is only logged as the auth page having appeared, so the
     * listener waits for a later callback. Any other code, or JSON that cannot be parsed, opens
     * PhoneLoginActivity and calls showToastFail.
     */
    private final TokenResultListener tokenResultListener = new TokenResultListener() {
        @Override
        public void onTokenSuccess(String s) {
            Log.e(TAG, "获取token成功：" + s);
            TokenRet tokenRet = TokenRet.fromJson(s);
            if (tokenRet != null) {
                if (tokenRet.getCode().equals("600000")) {
                    String token = tokenRet.getToken();
                    onGetAccessToken(token);
                    Log.e(TAG, "CODE_SUCCESS = 600000");
                } else if (tokenRet.getCode().equals("600001")) {
                    Log.e(TAG, "authPageSuccess ");
                } else {
                    Log.e(TAG, "onTokenSuccess：失败");
                    toPhoneLoginActivity(mContext);
                    // The toast only shows if SomeData.isShowOneKeyFail is still set; in this
                    // class only onTokenFailed's non-cancel branch sets it, so this path is often
                    // silent.
                    showToastFail();
                }
            } else {
                Log.e(TAG, "onTokenSuccess：空token");
                toPhoneLoginActivity(mContext);
                showToastFail();
            }
        }

        @Override
        public void onTokenFailed(String s) {
            Log.e(TAG, "获取token失败: " + s);
            TokenRet tokenRet = TokenRet.fromJson(s);
            if (tokenRet != null) {
                // 700000 为用户取消
                if (!"700000".equals(tokenRet.getCode())) {
                    Log.e(TAG, "onTokenFailed：非取消");
                    // Set just before showToastFail so that the call below shows the failure toast
                    // exactly once and clears the flag.
                    SomeData.isShowOneKeyFail = true;
                    toPhoneLoginActivity(mContext);
                    showToastFail();
                } else {
                    // A user cancel only closes the auth page, with no fallback screen and no
                    // toast.
                    mPhoneNumberAuthHelper.quitLoginPage();
                }
            } else {
                Log.e(TAG, "onTokenFailed：空token");
                toPhoneLoginActivity(mContext);
                showToastFail();
            }

        }
    };

    /**
     * Result of the pre-fetch started by accelerateLoginPage; only logged, so a failed pre-fetch
     * does not stop startLogin.
     */
    private final PreLoginResultListener preLoginResultListener = new PreLoginResultListener() {
        @Override
        public void onTokenSuccess(String s) {
            Log.e(TAG, "预取号成功: " + s);
        }

        @Override
        public void onTokenFailed(String s, String s1) {
            Log.e(TAG, "预取号失败：, " + s1);
        }
    };


    /**
     * Receives the SDK's own page clicks; the code in s says which control was used.
     */
    private final AuthUIControlClickListener authUIControlClickListener = new AuthUIControlClickListener() {
        @Override
        public void onClick(String s, Context context, String s1) {
            Log.e(TAG, "setUIClickListener s = " + s + ", s1 = " + s1);
            //检查是否需要同意条款
            if ("700002".equals(s)) {
                // When the SDK reports this code and the swapped checkbox is unchecked, the
                // consent dialog is shown for ONE_KEY. Its OK path checks the box and clicks the
                // login button again, which re-enters the SDK flow with consent given.
                if (!mCbPrivacy.get().isChecked()) {
                    showPolicyCheckNotice(PrivacyDialog.ShowType.NORMAL, true, LoginType.ONE_KEY);
                }
            }
        }
    };

    /**
     * qqLogin starts QQ from the one-key auth activity, so that activity's results arrive here and
     * must reach the QQ helper to complete QQ login.
     */
    private final ActivityResultListener activityResultListener = new ActivityResultListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            // 转发给QQ登录处理回调结果
            LoginEntry.getInstance().getQqHelper().onActivityResultData(requestCode, resultCode, intent);
        }
    };

    public void init(Context context) {
        // getInstance uses the application context, so the SDK object does not hold the calling
        // screen.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(context.getApplicationContext(), numberAuthListener);
        // 设置获取token鉴权信息
        mPhoneNumberAuthHelper.setAuthSDKInfo(LoginEntry.getInstance().getProperty().getOneKeyToken());
        // 加速拉起一键登录页面
        mPhoneNumberAuthHelper.accelerateLoginPage(300000, preLoginResultListener);

        // Must run before the delegate below is built: its callbacks read mContext and
        // mLoginLibProperty, which initView sets.
        initView(context);

        // OAuth页面事件监听
        mPhoneNumberAuthHelper.setUIClickListener(authUIControlClickListener);
        // 检测当前终端是否支持认证
        mPhoneNumberAuthHelper.checkEnvAvailable(2);
        // third登录时，页面跳转返回后，回执授权页状态
        mPhoneNumberAuthHelper.setActivityResultListener(activityResultListener);
        // 释放自定义View
        mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig();
        // Clears XML and view configs registered earlier on the shared instance, so a repeated
        // init adds only the layout registered below.
        mPhoneNumberAuthHelper.removeAuthRegisterViewConfig();
        // 使用自定义布局文件
        AuthRegisterXmlConfig authRegisterXmlConfig = new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.loginlib_one_key_login, getViewDelegate())
                .build();
        // 设置页面
        mPhoneNumberAuthHelper.addAuthRegisterXmlConfig(authRegisterXmlConfig);

    }

    /**
     * 开始一键登录
     */
    public void startLogin(Context context) {
        // 设置token监听
        mPhoneNumberAuthHelper.setAuthListener(tokenResultListener);
        // 拉起授权页并获取token
        mPhoneNumberAuthHelper.getLoginToken(context, 5000);
    }


    /**
     * Builds the SDK page config from LoginLibProperty. The status bar, nav bar, slogan,
     * switch-account link and the SDK's own login-button toast are hidden. The logo is fixed at 80
     * by 80, and the two app agreements link to the configured URLs.
     */
    private void initView(Context context) {
        mContext = context;
        mLoginLibProperty = LoginEntry.getInstance().getProperty();
        ContextCompat.getDrawable(context, mLoginLibProperty.getBackBtnResId());
        // Offsets and colors all come from the host's LoginLibProperty, so each host app can move
        // and theme the page without touching this class.
        Drawable logoDrawable = ContextCompat.getDrawable(context, mLoginLibProperty.getLogoImgResId());
        Drawable logBtnDrawable = ContextCompat.getDrawable(context, mLoginLibProperty.getLogBtnResId());
        Drawable pageBgDrawable = ContextCompat.getDrawable(context, mLoginLibProperty.getPageBgResId());
        int numberColor = mContext.getResources().getColor(mLoginLibProperty.getNumberColor());
        int logBtnTextColor = mContext.getResources().getColor(mLoginLibProperty.getLogBtnTextColor());
        int privacyColor = mContext.getResources().getColor(mLoginLibProperty.getPrivacyColor());
        int privacyClickColor = mContext.getResources().getColor(mLoginLibProperty.getPrivacyClickColor());
        int logoOffsetY = mLoginLibProperty.getLogoOffsetY();
        int numFieldOffsetY = mLoginLibProperty.getNumFieldOffsetY();
        int logBtnOffsetY = mLoginLibProperty.getLogBtnOffsetY();
        int privacyOffsetY = mLoginLibProperty.getPrivacyOffsetY();
        String userAgreementUrl = mLoginLibProperty.getUserAgreementUrl();
        String privacyUrl = mLoginLibProperty.getPrivacyUrl();
        AuthUIConfig authUIConfig = new AuthUIConfig.Builder()
                .setStatusBarHidden(true)
                .setNavHidden(true)
                .setWebNavReturnImgDrawable(ContextCompat.getDrawable(context, R.drawable.loginlib_ic_back_black))
                .setWebNavColor(context.getResources().getColor(R.color.loginlib_color_white))
                .setWebNavTextColor(context.getResources().getColor(R.color.loginlib_color_black))
                .setLogoImgDrawable(logoDrawable)
                .setLogoOffsetY(logoOffsetY)
                .setLogoHeight(80)
                .setLogoWidth(80)
                .setSloganHidden(true)
                .setNumberColor(numberColor)
                .setNumFieldOffsetY(numFieldOffsetY)
                .setNumberSizeDp(20)
                //一键登录按钮文字
                .setLogBtnText(context.getString(R.string.loginlib_onkey_login))
                .setLogBtnBackgroundDrawable(logBtnDrawable)
                .setLogBtnTextColor(logBtnTextColor)
                .setLogBtnOffsetY(logBtnOffsetY)
                .setSwitchAccHidden(true)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setAppPrivacyColor(privacyColor, privacyClickColor)
                .setAppPrivacyOne(context.getResources().getString(R.string.loginlib_user_agreement_), userAgreementUrl)
                .setAppPrivacyTwo(context.getResources().getString(R.string.loginlib_privacy_policy_), privacyUrl)
                .setProtocolGravity(Gravity.START)
                .setPrivacyOffsetY(privacyOffsetY)
                //关闭Toast提示
                .setLogBtnToastHidden(true)
                .setPageBackgroundDrawable(pageBgDrawable)
                .create();
        // Applied before init registers the XML layout, which is then drawn on top of this base
        // page.
        mPhoneNumberAuthHelper.setAuthUIConfig(authUIConfig);
    }

    /**
     * 跳转手机号登录
     */
    private void toPhoneLoginActivity(Context mContext) {
        // The parameter shadows the field of the same name; every caller in this class passes the
        // field.
        PhoneLoginActivity.start(mContext);
    }

    /**
     * 获取到accessToken后登录或绑定
     *
     * @param accessToken accessToken
     */
    private void onGetAccessToken(String accessToken) {
        // needBind picks the path: bind attaches the phone to the signed-in user, and login
        // creates or opens an account from the token alone.
        if (LoginEntry.getInstance().needBind()) {
            processOneKeyBind(accessToken);
        } else {
            processOneKeyLogin(accessToken);
        }
    }

    /**
     * 请求一键登录
     *
     * @param accessToken accessToken
     */
    private void processOneKeyLogin(String accessToken) {
        // On a successful response, stores ONE_KEY as the login type and the avatar and username
        // as the last login, publishes the user info, reports success and closes the page. On a
        // rejected or failed request, only the loading state is hidden, so the page stays open for
        // a retry.
        LoginRepository.getInstance().loginAccelerate(accessToken).subscribe(new BaseObserver<LoginResp>() {
            @Override
            public void onSuccess(LoginResp loginResp) {
                if (loginResp.isSuccess()) {
                    LoginLibSp.putLoginType(LoginType.ONE_KEY);
                    LoginLibSp.putLastLoginMsg(new LastLoginMsg(LoginType.ONE_KEY, loginResp.getUserinfo().getHead_portrait(), loginResp.getUserinfo().getUsername()));
                    LoginEntry.getInstance().getUserLiveData().setValue(loginResp.getUserinfo());
                    LoginEntry.getInstance().getOnLoginListener().onLoginResult(LoginType.ONE_KEY, true);
                    mPhoneNumberAuthHelper.quitLoginPage();
                } else {
                    mPhoneNumberAuthHelper.hideLoginLoading();
                    LoginEntry.getInstance().getOnLoginListener().onLoginResult(LoginType.ONE_KEY, false);
                    ToastUtil.show(R.string.loginlib_login_error);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                mPhoneNumberAuthHelper.hideLoginLoading();
                LoginEntry.getInstance().getOnLoginListener().onLoginResult(LoginType.ONE_KEY, false);
                ToastUtil.show(R.string.loginlib_login_error);
            }
        });
    }

    /**
     * 一键登录绑定
     *
     * @param accessToken accessToken
     */
    private void processOneKeyBind(String accessToken) {
        // Needs a signed-in user in getUserLiveData, whose usertoken identifies the account to
        // bind.
        LoginRepository.getInstance().bindAccelerate(accessToken, LoginEntry.getInstance().getUserLiveData().getValue().getUsertoken())
                .flatMap(new Function<LoginResp, ObservableSource<LoginResp>>() {
                    @Override
                    public ObservableSource<LoginResp> apply(LoginResp loginResp) throws Exception {
                        // A successful bind chains into memprofile with the new username and
                        // usertoken, and that profile response becomes what the observer sees. A
                        // rejected bind becomes an Observable that emits only an error, so it goes
                        // to onFailure, not onSuccess.
                        if (loginResp.isSuccess()) {
                            String username = loginResp.getUserinfo().getUsername();
                            String usertoken = loginResp.getUserinfo().getUsertoken();
                            return LoginRepository.getInstance().memprofile(username, usertoken);
                        } else {
                            return Observable.create(new ObservableOnSubscribe<LoginResp>() {
                                @Override
                                public void subscribe(ObservableEmitter<LoginResp> emitter) throws Exception {
                                    emitter.onError(new Throwable());
                                }
                            });
                        }
                    }
                }).subscribe(new BaseObserver<LoginResp>() {
            @Override
            public void onSuccess(LoginResp loginResp) {
                // Here loginResp is the memprofile result, so its user info, not the bind
                // response, is stored and published.
                if (loginResp.isSuccess()) {
                    LoginLibSp.putLoginType(LoginType.ONE_KEY);
                    LoginLibSp.putLastLoginMsg(new LastLoginMsg(LoginType.ONE_KEY, loginResp.getUserinfo().getHead_portrait(), loginResp.getUserinfo().getUsername()));
                    LoginEntry.getInstance().getUserLiveData().setValue(loginResp.getUserinfo());
                    LoginEntry.getInstance().getOnLoginListener().onLoginResult(LoginType.ONE_KEY, true);
                    mPhoneNumberAuthHelper.quitLoginPage();
                } else {
                    mPhoneNumberAuthHelper.hideLoginLoading();
                    LoginEntry.getInstance().getOnLoginListener().onLoginResult(LoginType.ONE_KEY, false);
                    ToastUtil.show(R.string.loginlib_login_error);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // The auth page's loading state is hidden on failure.
                mPhoneNumberAuthHelper.hideLoginLoading();
                LoginEntry.getInstance().getOnLoginListener().onLoginResult(LoginType.ONE_KEY, false);
                ToastUtil.show(R.string.loginlib_login_error);
            }
        });
    }

    /**
     * onViewCreated runs when the SDK inflates loginlib_one_key_login; it themes the custom views
     * and wires their clicks.
     */
    private AbstractPnsViewDelegate getViewDelegate() {
        return new AbstractPnsViewDelegate() {
            @Override
            public void onViewCreated(final View view) {
                // The SDK's own checkbox and login button are reached only after attach, so that
                // work is deferred to the attach listener.
                setPopAnim(view);
                View rootView = view.getRootView();
                // getVipHintOffsetY is in dp and is converted to pixels for the top margin set
                // below.
                int vipHintTopMargin = ScreenUtils.dp2px(mContext, mLoginLibProperty.getVipHintOffsetY());
                int backBtnResId = mLoginLibProperty.getBackBtnResId();
                int wechatResId = mLoginLibProperty.getWechatResId();
                int qqtResId = mLoginLibProperty.getQqtResId();
                int phoneResId = mLoginLibProperty.getPhoneResId();
                int vipHintColor = mContext.getResources().getColor(mLoginLibProperty.getVipHintTextColor());
                int otherLoginColor = mContext.getResources().getColor(mLoginLibProperty.getOtherLoginTextColor());
                ImageView ivBack = rootView.findViewById(R.id.iv_one_key_quit);
                TextView tvVipHint = rootView.findViewById(R.id.tv_vip_hint);
                TextView tvOtherLogin = rootView.findViewById(R.id.tv_other_login);
                View dividerLeft = rootView.findViewById(R.id.divider_left);
                View dividerRight = rootView.findViewById(R.id.divider_right);
                ivWechat = rootView.findViewById(R.id.iv_wechat_login);
                ivQQ = rootView.findViewById(R.id.iv_qq_login);
                ivPhone = rootView.findViewById(R.id.iv_phone_login);

                // 返回按钮
                ivBack.setImageResource(backBtnResId);

                // vip 提醒
                if (LoginEntry.getInstance().getUserLiveData().getValue().getVipType() != VipType.NONE) {
                    // The hint shows only when the current user has a VIP type other than NONE.
                    tvVipHint.setVisibility(View.VISIBLE);
                    tvVipHint.setText(mLoginLibProperty.getVipHintText());
                    // New LinearLayout params replace the view's own, which assumes tv_vip_hint
                    // sits in a LinearLayout; the hint is centered horizontally.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = vipHintTopMargin;
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    tvVipHint.setLayoutParams(layoutParams);
                    tvVipHint.setTextColor(vipHintColor);
                } else {
                    tvVipHint.setVisibility(View.GONE);
                }
                // 其他登录方式
                tvOtherLogin.setTextColor(otherLoginColor);
                dividerLeft.setBackgroundColor(otherLoginColor);
                dividerRight.setBackgroundColor(otherLoginColor);
                ivWechat.setImageResource(wechatResId);
                ivQQ.setImageResource(qqtResId);
                ivPhone.setImageResource(phoneResId);
                // WeChat and QQ icons are made visible only when their app ids are configured;
                // otherwise they keep the layout's default visibility. The phone icon is always
                // shown.
                if (LoginEntry.getInstance().getProperty().getWechatAppId() != null) {
                    ivWechat.setVisibility(View.VISIBLE);
                }
                if (LoginEntry.getInstance().getProperty().getQqAppId() != null) {
                    ivQQ.setVisibility(View.VISIBLE);
                }
                ivPhone.setVisibility(View.VISIBLE);
                // quit
                SingleClickUtil.setSingleClickListener(ivBack, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back closes the auth page without reporting a result to the login
                        // listener.
                        mPhoneNumberAuthHelper.quitLoginPage();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // wechat
                SingleClickUtil.setSingleClickListener(ivWechat, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without consent, the dialog is shown with LoginType.WX so that its OK
                        // resumes WeChat login; with consent, login starts now.
                        if (!mCbPrivacy.get().isChecked()) {
                            showPolicyCheckNotice(PrivacyDialog.ShowType.NORMAL, true, LoginType.WX);
                        } else {
                            wechatLogin();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                // qq
                SingleClickUtil.setSingleClickListener(ivQQ, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same consent gate as WeChat, but resuming with qqLogin.
                        if (!mCbPrivacy.get().isChecked()) {
                            showPolicyCheckNotice(PrivacyDialog.ShowType.NORMAL, true, LoginType.QQ);
                        } else {
                            qqLogin();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                // phone
                SingleClickUtil.setSingleClickListener(ivPhone, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The phone screen is opened first and the auth page is closed after.
                        toPhoneLoginActivity(mContext);
                        mPhoneNumberAuthHelper.quitLoginPage();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        };
    }

    /**
     * On success, stores WX as the login type and the head URL and nickname as the last login,
     * reports success and closes the page. Failure and cancel are only reported, so the auth page
     * stays open. User LiveData is not set here.
     */
    private void wechatLogin() {
        LoginEntry.getInstance().getWechatHelper().wechatLogin(new OnThirdLoginListener() {
            @Override
            public void onSuccess(String headUrl, String nickName) {
                LoginLibSp.putLoginType(LoginType.WX);
                LoginLibSp.putLastLoginMsg(new LastLoginMsg(LoginType.WX, headUrl, nickName));
                LoginEntry.getInstance().getOnLoginListener().onLoginResult(LoginType.WX, true);
                mPhoneNumberAuthHelper.quitLoginPage();
            }

            @Override
            public void onFailed() {
                LoginEntry.getInstance().getOnLoginListener().onLoginResult(LoginType.WX, false);
            }

            @Override
            public void onCancel() {
                LoginEntry.getInstance().getOnLoginListener().onCancel(LoginType.WX);
            }
        });
    }

    private void qqLogin() {
        // Launched from the one-key auth activity, so QQ's result comes back through
        // activityResultListener.
        LoginEntry.getInstance().getQqHelper().qqLogin(ActivityManager.getInstance().getOneKeyAuthActivity(), new OnThirdLoginListener() {
            @Override
            public void onSuccess(String headUrl, String nickName) {
                LoginLibSp.putLoginType(LoginType.QQ);
                LoginLibSp.putLastLoginMsg(new LastLoginMsg(LoginType.QQ, headUrl, nickName));
                LoginEntry.getInstance().getOnLoginListener().onLoginResult(LoginType.QQ, true);
                mPhoneNumberAuthHelper.quitLoginPage();
            }

            @Override
            public void onFailed() {
                LoginEntry.getInstance().getOnLoginListener().onLoginResult(LoginType.QQ, false);
            }

            @Override
            public void onCancel() {
                LoginEntry.getInstance().getOnLoginListener().onCancel(LoginType.QQ);
            }
        });
    }

    /**
     * Runs on every attach of the custom view, refreshing the weak references and the shake
     * animation each time.
     */
    private void setPopAnim(final View view) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (v != null) {
                    // 更换CheckBox
                    Drawable privacyCbDrawable = ContextCompat.getDrawable(mContext, mLoginLibProperty.getPrivacyCbResId());
                    View mAttachView = view.getRootView();
                    FrameLayout checkboxLayout = mAttachView.findViewById(R.id.authsdk_checkbox_view);
                    // Assumes the first child of the SDK checkbox frame is the CheckBox.
                    CheckBox checkBox = (CheckBox) checkboxLayout.getChildAt(0);
                    checkBox.setBackground(privacyCbDrawable);
                    checkboxLayout.removeAllViews();
                    checkboxLayout.addView(checkBox);
                    // 一键登录按钮
                    View oneKeyLogin = mAttachView.findViewById(R.id.authsdk_login_view);
                    mCbPrivacy = new WeakReference<>(checkBox);
                    mOneKeyLogBtn = new WeakReference<>(oneKeyLogin);

                    // 协议栏抖动动画
                    RelativeLayout protocolView = mAttachView.findViewById(R.id.authsdk_protocol_view);
                    mShakeAnim = AnimationUtil.getShakeByPropertyAnim(protocolView);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    /**
     * 显示条款弹窗
     */
    private void showPolicyCheckNotice(PrivacyDialog.ShowType type, boolean isToLogin, LoginType loginType) {
        // Opens the consent dialog on the top activity; every caller here passes NORMAL and true.
        // On OK the box is checked, since the type is not PHONE. The requested login then resumes:
        // WX and QQ call their helpers, and any other type clicks the one-key button so the SDK
        // flow runs again.
        new PrivacyDialog(ActivityManager.getInstance().getTopActivity(), type, isToLogin, new PrivacyDialog.OnClickOkListener() {
            @Override
            public void onClickOk(PrivacyDialog.ShowType showType) {
                if (showType != PrivacyDialog.ShowType.PHONE) {
                    mCbPrivacy.get().setChecked(true);
                }
                if (loginType == LoginType.WX) {
                    wechatLogin();
                } else if (loginType == LoginType.QQ) {
                    qqLogin();
                } else {
                    mOneKeyLogBtn.get().performClick();
                }
            }
        }).showDialog();
    }

    /**
     * 显示一键登录失败提示
     */
    private void showToastFail() {
        // One-shot flag: after a toast it is cleared, so a second failure shows nothing until the
        // flag is set again.
        if (SomeData.isShowOneKeyFail) {
            ToastUtil.show(R.string.loginlib_onkey_failed);
            SomeData.isShowOneKeyFail = false;
        }
    }
}

/*
 * Runs the login page that signs a user in by phone number and SMS code, with optional image
 * captcha, and also starts WeChat, QQ and one-key login. Every click goes through onClick to
 * startNext, which checks the agreement box; if it is not ticked, PrivacyDialog is shown and its
 * OK resumes the same login. The isSafe flag is shared by the SMS request, the login request and
 * the button state: it starts true and flips to false when the server asks for a captcha, which
 * moves later requests to the captcha-checked endpoints. Each successful login stores the login
 * type and last-login message in LoginLibSp, tells the OnLoginListener and finishes the activity.
 */
package com.bravotra.loginandpaylib.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bravotra.loginandpaylib.LoginEntry;
import com.bravotra.loginandpaylib.R;
import com.bravotra.loginandpaylib.config.LoginLibProperty;
import com.bravotra.loginandpaylib.config.LoginType;
import com.bravotra.loginandpaylib.config.VipType;
import com.bravotra.loginandpaylib.databinding.LoginlibActivityPhoneLoginBinding;
import com.bravotra.loginandpaylib.entity.local.LastLoginMsg;
import com.bravotra.loginandpaylib.entity.response.BaseResponse;
import com.bravotra.loginandpaylib.entity.response.LoginResp;
import com.bravotra.loginandpaylib.entity.response.VerifyImageResp;
import com.bravotra.loginandpaylib.listener.OnLoginListener;
import com.bravotra.loginandpaylib.listener.OnThirdLoginListener;
import com.bravotra.loginandpaylib.network.observer.BaseObserver;
import com.bravotra.loginandpaylib.network.repository.LoginRepository;
import com.bravotra.loginandpaylib.ui.view.PrivacyDialog;
import com.bravotra.loginandpaylib.utils.ActivityManager;
import com.bravotra.loginandpaylib.utils.LoginLibSp;
import com.bravotra.loginandpaylib.utils.ToastUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import kotlin.text.Regex;

/**
 * @ClassName PhoneLoginActivity
 * @Description 手机号/一键登录 页面
 */
public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "PhoneLoginActivity";
    /**
     * View binding inflated in onCreate; every UI access goes through it, so no method may run
     * before onCreate assigns it.
     */
    private LoginlibActivityPhoneLoginBinding mBinding;
    private LoginLibProperty mProperty;
    /**
     * Last login read from LoginLibSp in onCreate; initView uses it only to pre-fill the phone
     * field when the previous login was by phone.
     */
    private LastLoginMsg mLastLoginMsg;
    // 默认为安全验证流程（true 不需要图形验证码登录）
    private boolean isSafe = true;
    /**
     * True from startCountDown until the timer's onFinish; updateUIState reads it so typing cannot
     * re-enable the get-code button during the 60-second wait.
     */
    private boolean countdownRunning;
    /**
     * Kept so onDestroy can cancel it; a new timer is assigned on each successful SMS request.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Captured once when the activity object is built and may be null, so every callback below
     * checks it before use.
     */
    private final OnLoginListener mOnLoginListener = LoginEntry.getInstance().getOnLoginListener();

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity Context such as the application
     * context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PhoneLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = LoginlibActivityPhoneLoginBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        // mProperty and mLastLoginMsg must be set before initView, because initView reads both of
        // them.
        mProperty = LoginEntry.getInstance().getProperty();
        mLastLoginMsg = LoginLibSp.getLastLoginMsg();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching mBinding after the activity is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * 初始化界面样式和点击事件
     */
    private void initView() {
        // One watcher is shared by all three inputs, so any edit to phone, image code or SMS code
        // recomputes the enabled state of both buttons.
        TextWatcherAdapter textWatcherAdapter = new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                updateUIState();
            }
        };

        mBinding.ivClose.setImageResource(mProperty.getBackBtnResId());
        // The watchers are attached before the phone field is pre-filled below, so that setText
        // already fires updateUIState and the buttons start in the right state.
        mBinding.etPhone.addTextChangedListener(textWatcherAdapter);
        mBinding.etImgCode.addTextChangedListener(textWatcherAdapter);
        mBinding.etCode.addTextChangedListener(textWatcherAdapter);

        // Pre-fills with the stored nickName; the phone login paths store the username there,
        // which is what ends up in this field.
        if (mLastLoginMsg.getLoginType() == LoginType.PHONE) {
            mBinding.etPhone.setText(mLastLoginMsg.getNickName());
        }

        mBinding.pageBg.setBackgroundResource(mProperty.getPageBgResId());
        mBinding.tvLoginTitle.setTextColor(getResources().getColor(mProperty.getPhonePageTitleTextColor()));
        // The VIP hint is shown only when the current user's VIP type is something other than
        // NONE; its text and color come from the property.
        if (LoginEntry.getInstance().getUserLiveData().getValue().getVipType() != VipType.NONE) {
            mBinding.tvVipHint.setVisibility(View.VISIBLE);
            mBinding.tvVipHint.setText(mProperty.getVipHintText());
            mBinding.tvVipHint.setTextColor(getResources().getColor(mProperty.getVipHintTextColor()));
        } else {
            mBinding.tvVipHint.setVisibility(View.GONE);
        }
        mBinding.etPhone.setTextColor(getResources().getColor(mProperty.getPhonePageInputTextColor()));
        mBinding.etPhone.setHintTextColor(getResources().getColor(mProperty.getPhonePageInputHintTextColor()));
        mBinding.etImgCode.setTextColor(getResources().getColor(mProperty.getPhonePageInputTextColor()));
        mBinding.etImgCode.setHintTextColor(getResources().getColor(mProperty.getPhonePageInputHintTextColor()));
        mBinding.etCode.setTextColor(getResources().getColor(mProperty.getPhonePageInputTextColor()));
        mBinding.etCode.setHintTextColor(getResources().getColor(mProperty.getPhonePageInputHintTextColor()));

        // The first matching state wins, so the disabled entry comes first: a disabled get-code
        // label uses the hint color, an enabled one uses the privacy click color.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_enabled}
        };
        int[] colors = new int[]{
                getResources().getColor(mProperty.getPhonePageInputHintTextColor()),
                getResources().getColor(mProperty.getPrivacyClickColor())
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        mBinding.tvGetCode.setTextColor(colorStateList);
        mBinding.tvLogin.setBackgroundResource(mProperty.getLogBtnResId());
        mBinding.tvLogin.setTextColor(getResources().getColor(mProperty.getLogBtnTextColor()));
        Drawable drawable = ContextCompat.getDrawable(this, mProperty.getPrivacyCbResId());
        mBinding.cbAuth.setBackground(drawable);
        setPrivacyText();
        mBinding.otherLogin.tvOtherLogin.setTextColor(getResources().getColor(mProperty.getOtherLoginTextColor()));
        mBinding.otherLogin.dividerLeft.setBackgroundColor(getResources().getColor(mProperty.getOtherLoginTextColor()));
        mBinding.otherLogin.dividerRight.setBackgroundColor(getResources().getColor(mProperty.getOtherLoginTextColor()));
        mBinding.otherLogin.ivWechatLogin.setImageResource(mProperty.getWechatResId());
        mBinding.otherLogin.ivQqLogin.setImageResource(mProperty.getQqtResId());
        mBinding.otherLogin.ivPhoneLogin.setImageResource(mProperty.getPhoneResId());
        // One-key login is always shown, while WeChat and QQ are made visible only when their app
        // id is configured; otherwise they keep the visibility the layout gives them.
        mBinding.otherLogin.ivOneKeyLogin.setVisibility(View.VISIBLE);
        if (mProperty.getWechatAppId() != null) {
            mBinding.otherLogin.ivWechatLogin.setVisibility(View.VISIBLE);
        }
        if (mProperty.getQqAppId() != null) {
            mBinding.otherLogin.ivQqLogin.setVisibility(View.VISIBLE);
        }
        // Every clickable view routes to this activity's onClick, which tells them apart by view
        // id.
        mBinding.ivClose.setOnClickListener(this);
        mBinding.tvLogin.setOnClickListener(this);
        mBinding.tvGetCode.setOnClickListener(this);
        mBinding.ivImageCode.setOnClickListener(this);
        mBinding.ivClearPhone.setOnClickListener(this);
        mBinding.ivClearMsgCode.setOnClickListener(this);
        mBinding.otherLogin.ivOneKeyLogin.setOnClickListener(this);
        mBinding.otherLogin.ivWechatLogin.setOnClickListener(this);
        mBinding.otherLogin.ivQqLogin.setOnClickListener(this);
        mBinding.otherLogin.ivPhoneLogin.setOnClickListener(this);
    }

    /**
     * 设置用户协议和隐私政策文案及点击跳转
     */
    private void setPrivacyText() {
        mBinding.tvAgreement.setTextColor(getResources().getColor(mProperty.getPrivacyColor()));
        // The links are placed by fixed character offsets, so the agreement string must be at
        // least 14 characters long and laid out to match, or setSpan throws or links the wrong
        // words.
        String text = getString(R.string.loginlib_phone_login_agreement);
        SpannableString spannableString = new SpannableString(text);
        ClickableSpan spanAgreement = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Overriding updateDrawState only sets the color, so the default underline from
                // ClickableSpan is not drawn.
                ds.setColor(getResources().getColor(mProperty.getPrivacyClickColor()));
            }

            @Override
            public void onClick(@NonNull View view) {
                WebActivity.start(PhoneLoginActivity.this, mProperty.getUserAgreementUrl(), getString(R.string.loginlib_user_agreement_));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };
        ClickableSpan spanPrivacy = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(mProperty.getPrivacyClickColor()));
            }

            @Override
            public void onClick(@NonNull View view) {
                WebActivity.start(PhoneLoginActivity.this, mProperty.getPrivacyUrl(), getString(R.string.loginlib_privacy_policy_));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };
        // Characters 7 to 12 open the user agreement, and characters 14 to the end open the
        // privacy policy; character 13 is left unlinked between them.
        spannableString.setSpan(spanAgreement, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(spanPrivacy, 14, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is required for ClickableSpan.onClick to receive taps; without it the
        // spans are only colored.
        mBinding.tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        mBinding.tvAgreement.setText(spannableString);
    }

    @Override
    public void onClick(View view) {
        // The branches are mutually exclusive; the tracking call at the end runs for every click,
        // whether or not an id matched.
        int id = view.getId();
        // 关闭按钮
        if (id == R.id.iv_close) {
            finish();
        }
        // 手机号登录
        else if (id == R.id.tv_login) {
            // isToLogin is passed on to PrivacyDialog: it is true for the phone, WeChat and QQ
            // entries and false only for one-key login.
            startNext(LoginType.PHONE, true);
        }
        // 获取验证码
        else if (id == R.id.tv_get_code) {
            processGetSms();
        }
        // 图片验证码
        else if (id == R.id.iv_image_code) {
            requestImageCode();
        }
        // 清空手机号
        else if (id == R.id.iv_clear_phone) {
            mBinding.etPhone.setText("");
        }
        // 清空验证码
        else if (id == R.id.iv_clear_msg_code) {
            mBinding.etCode.setText("");
        }
        // 一键登录
        else if (id == R.id.iv_one_key_login) {
            startNext(LoginType.ONE_KEY, false);
        }
        // 微信登录
        else if (id == R.id.iv_wechat_login) {
            startNext(LoginType.WX, true);
        }
        // QQ登录
        else if (id == R.id.iv_qq_login) {
            startNext(LoginType.QQ, true);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * 开启下一步
     */
    private void startNext(LoginType loginType, boolean isToLogin) {
        // 微信登录
        if (loginType == LoginType.WX) {
            // WeChat, QQ and phone login all run only when the agreement box is ticked; otherwise
            // the NORMAL dialog is shown and its OK continues the same login type.
            if (!mBinding.cbAuth.isChecked()) {
                showPolicyCheckNotice(PrivacyDialog.ShowType.NORMAL, isToLogin, loginType);
            } else {
                wechatLogin();
            }
        }
        // qq登录
        else if (loginType == LoginType.QQ) {
            if (!mBinding.cbAuth.isChecked()) {
                showPolicyCheckNotice(PrivacyDialog.ShowType.NORMAL, isToLogin, loginType);
            } else {
                qqLogin();
            }
        }
        // 手机号登录
        else if (loginType == LoginType.PHONE) {
            if (mBinding.cbAuth.isChecked()) {
                processPhoneLogin();
            } else {
                showPolicyCheckNotice(PrivacyDialog.ShowType.NORMAL, isToLogin, LoginType.PHONE);
            }
        }
        // 一键登录
        else if (loginType == LoginType.ONE_KEY) {
            // One-key login reads the property's isChecked flag instead of the checkbox; when it
            // is true the PHONE-type dialog is shown, otherwise one-key login starts directly and
            // this page closes.
            if (LoginEntry.getInstance().getProperty().isChecked()) {
                showPolicyCheckNotice(PrivacyDialog.ShowType.PHONE, isToLogin, loginType);
            } else {
                // 发起一键登录
                LoginEntry.getInstance().getOneKeyLoginHelper().startLogin(this);
                finish();
            }
        }
    }

    /**
     * 微信登录
     */
    private void wechatLogin() {
        // On success the WeChat head URL and nickname are stored as the last login and the page
        // closes; on failure or cancel only the listener is told, and the page stays open for
        // another try.
        LoginEntry.getInstance().getWechatHelper().wechatLogin(new OnThirdLoginListener() {
            @Override
            public void onSuccess(String headUrl, String nickName) {
                LoginLibSp.putLoginType(LoginType.WX);
                LoginLibSp.putLastLoginMsg(new LastLoginMsg(LoginType.WX, headUrl, nickName));
                if (mOnLoginListener != null) {
                    mOnLoginListener.onLoginResult(LoginType.WX, true);
                }
                finish();
            }

            @Override
            public void onFailed() {
                if (mOnLoginListener != null) {
                    mOnLoginListener.onLoginResult(LoginType.WX, false);
                }
            }

            @Override
            public void onCancel() {
                if (mOnLoginListener != null) {
                    mOnLoginListener.onCancel(LoginType.WX);
                }
            }
        });
    }

    /**
     * qq登录
     */
    private void qqLogin() {
        // Mirrors the WeChat flow, but the QQ helper also receives this activity, and its result
        // comes back through onActivityResult below.
        LoginEntry.getInstance().getQqHelper().qqLogin(this, new OnThirdLoginListener() {
            @Override
            public void onSuccess(String headUrl, String nickName) {
                LoginLibSp.putLoginType(LoginType.QQ);
                LoginLibSp.putLastLoginMsg(new LastLoginMsg(LoginType.QQ, headUrl, nickName));
                if (mOnLoginListener != null) {
                    mOnLoginListener.onLoginResult(LoginType.QQ, true);
                }
                finish();
            }

            @Override
            public void onFailed() {
                if (mOnLoginListener != null) {
                    mOnLoginListener.onLoginResult(LoginType.QQ, false);
                }
            }

            @Override
            public void onCancel() {
                if (mOnLoginListener != null) {
                    mOnLoginListener.onCancel(LoginType.QQ);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the QQ helper, since qqLogin launched its flow from
        // this activity.
        LoginEntry.getInstance().getQqHelper().onActivityResultData(requestCode, resultCode, data);
    }

    /**
     * 点击获取验证码
     */
    private void processGetSms() {
        // These values are not trimmed here, unlike in processPhoneLogin, so a phone number with
        // surrounding spaces fails isMobileNO.
        String phone = mBinding.etPhone.getText().toString();
        String imgCode = mBinding.etImgCode.getText().toString();

        if (!isMobileNO(phone)) {
            ToastUtil.show(R.string.loginlib_invalid_account);
            return;
        }

        // Each success and failure callback below calls hideLoading first, so the loading
        // indicator is always paired with exactly one hide.
        showLoading();

        // 直接获取验证码
        if (isSafe) {
            LoginRepository.getInstance()
                    .safeSmsVerify(phone)
                    .subscribe(new BaseObserver<BaseResponse>() {

                        @Override
                        public void onSuccess(BaseResponse baseResponse) {
                            hideLoading();
                            // On success the button is disabled and the countdown starts;
                            // countdownRunning then keeps updateUIState from re-enabling it.
                            if (baseResponse.isSuccess()) {
                                mBinding.tvGetCode.setEnabled(false);
                                startCountDown();
                            }
                            // 需要图形验证码
                            else if (baseResponse.getCode() == 28001
                                    || baseResponse.getCode() == 28002) {
                                ToastUtil.show(R.string.loginlib_input_img_code);
                                isSafe = false;
                                showImgCode();
                                requestImageCode();
                            }
                            else if (baseResponse.getCode() == 10061) {
                                ToastUtil.show(R.string.loginlib_too_often);
                            } else {
                                ToastUtil.show(R.string.loginlib_get_sms_code_failed);
                            }
                        }

                        // A transport failure only hides the loading indicator and shows no toast;
                        // the button stays enabled so the user can tap again.
                        @Override
                        public void onFailure(Throwable throwable) {
                            hideLoading();
                        }
                    });
        }
        // 输入图形验证码后验证
        else {
            // Captcha mode sends the untrimmed image code along with the phone number.
            LoginRepository.getInstance()
                    .unsafeSmsVerify(phone, imgCode)
                    .subscribe(new BaseObserver<BaseResponse>() {

                        @Override
                        public void onSuccess(BaseResponse baseResponse) {
                            hideLoading();
                            if (baseResponse.isSuccess()) {
                                mBinding.tvGetCode.setEnabled(false);
                                startCountDown();
                            }
                            else if (baseResponse.getCode() == 18006
                                    || baseResponse.getCode() == 18005
                                    || baseResponse.getCode() == 18008
                                    || baseResponse.getCode() == 19001) {
                                // Of the four grouped codes, 19001 and 18006 report a wrong image
                                // code, while 18005 and 18008 report an account error.
                                if (baseResponse.getCode() == 19001 || baseResponse.getCode() == 18006) {
                                    ToastUtil.show(R.string.loginlib_img_code_error);
                                } else {
                                    ToastUtil.show(R.string.loginlib_account_error);
                                }
                            }
                            else if (baseResponse.getCode() == 10061) {
                                ToastUtil.show(R.string.loginlib_too_often);
                            } else {
                                ToastUtil.show(R.string.loginlib_get_sms_code_failed);
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            hideLoading();
                        }
                    });
        }
    }

    /**
     * 请求图片验证码
     */
    private void requestImageCode() {
        showLoading();
        // Also called when the captcha image is tapped, so each tap fetches and shows a fresh
        // image; the size-like arguments are passed unchanged to the repository.
        LoginRepository.getInstance().getImgVerify(173, 76, 4, 36)
                .subscribe(new BaseObserver<VerifyImageResp>() {
                    @Override
                    public void onSuccess(VerifyImageResp verifyImageResp) {
                        hideLoading();
                        if (verifyImageResp.isSuccess()) {
                            // The message must contain a comma; only the text after the first
                            // comma is decoded as Base64. If there is no comma, the index 1 access
                            // throws.
                            String base64 = verifyImageResp.getMessage().split(",")[1];
                            byte[] bitmapArray = Base64.decode(base64, Base64.DEFAULT);
                            // If the bytes are not a decodable image, BitmapFactory returns null
                            // and the image view is cleared.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                            mBinding.ivImageCode.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        hideLoading();
                    }
                });
    }

    /**
     * 展示图片验证码布局
     */
    private void showImgCode() {
        mBinding.llImg.setVisibility(View.VISIBLE);
    }

    /**
     * 更新界面 ui
     */
    private void updateUIState() {
        String account = mBinding.etPhone.getText().toString();
        String verifyCode = mBinding.etImgCode.getText().toString();
        String smsCode = mBinding.etCode.getText().toString();

        // The phone field needs exactly 11 characters, and in captcha mode a non-empty image code.
        // For example, a 10-character number keeps both buttons disabled, and the login button
        // also needs a non-empty SMS code.
        boolean isPhoneEnable = !TextUtils.isEmpty(account)
                && account.length() == 11 && (isSafe || !TextUtils.isEmpty(verifyCode));
        boolean isLoginEnable = isPhoneEnable && !TextUtils.isEmpty(smsCode);

        // This runs only when one of the watched fields changes, so a change to isSafe alone does
        // not re-evaluate the buttons until the next edit.
        mBinding.tvGetCode.setEnabled(isPhoneEnable && !countdownRunning);
        mBinding.tvLogin.setEnabled(isLoginEnable);

        // The clear icons follow whether their fields are empty; the image-code field has no clear
        // icon.
        if (account.isEmpty()) {
            mBinding.ivClearPhone.setVisibility(View.GONE);
        } else {
            mBinding.ivClearPhone.setVisibility(View.VISIBLE);
        }

        if (smsCode.isEmpty()) {
            mBinding.ivClearMsgCode.setVisibility(View.GONE);
        } else {
            mBinding.ivClearMsgCode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 开启倒计时
     */
    private void startCountDown() {
        // The flag is set before the timer starts so that any text change during the first tick
        // already sees the countdown as running.
        countdownRunning = true;
        // Runs for 60 000 ms, ticking every 1 000 ms. The label shows whole seconds left by
        // integer division: for example, 45 200 ms left displays 45.
        mCountDownTimer = new CountDownTimer(60*1_000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The button is disabled again on every tick, so it stays off for the whole
                // countdown.
                mBinding.tvGetCode.setEnabled(false);
                mBinding.tvGetCode.setText(getString(R.string.loginlib_after_the_second_resend, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Clearing the flag and restoring the label lets updateUIState and taps request a
                // new code.
                countdownRunning = false;
                mBinding.tvGetCode.setEnabled(true);
                mBinding.tvGetCode.setText(R.string.loginlib_get_code);
            }
        }.start();
    }

    /**
     * 处理手机号登录
     */
    private void processPhoneLogin() {
        // Inputs are trimmed before they are checked and sent.
        String phone = mBinding.etPhone.getText().toString().trim();
        String smsCode = mBinding.etCode.getText().toString().trim();
        String imgCode = mBinding.etImgCode.getText().toString().trim();
        if (!isMobileNO(phone)) {
            ToastUtil.show(R.string.loginlib_invalid_account);
        } else if (LoginEntry.getInstance().needBind()) {
            bindPhone(phone, smsCode, imgCode);
        } else if (isSafe) {
            safePhoneLogin(phone, smsCode);
        } else {
            unsafePhoneLogin(phone, smsCode, imgCode);
        }
    }

    /**
     * 绑定手机号
     */
    private void bindPhone(String bindAccount, String smsCode,
                           String imgCode) {
        showLoading();
        LoginRepository.getInstance()
                .bindPhone(bindAccount, smsCode, imgCode)
                .subscribe(new BaseObserver<LoginResp>() {

                    @Override
                    public void onSuccess(LoginResp loginResp) {
                        hideLoading();
                        if (loginResp.isSuccess()) {
                            // A successful bind does not finish the page by itself; it chains into
                            // memprofile with the returned username and token, and memprofile
                            // stores the user and closes the page.
                            memprofile(loginResp.getUserinfo().getUsername(), loginResp.getUserinfo().getUsertoken());
                        } else {
                            // Each listed code picks the account, image-code or SMS-code toast,
                            // and any other code gets the generic login error; the listener is
                            // then told the phone login failed.
                            switch (loginResp.getCode()) {
                                case 10061:
                                case 10062:
                                case 10063:
                                case 10064:
                                case 18400:
                                case 19314:
                                    ToastUtil.show(R.string.loginlib_account_error);
                                    break;
                                case 18402:
                                case 19312:
                                    ToastUtil.show(R.string.loginlib_img_code_error);
                                    break;
                                case 19310:
                                case 19311:
                                case 19313:
                                    ToastUtil.show(R.string.loginlib_sms_code_error);
                                    break;
                                default:
                                    ToastUtil.show(R.string.loginlib_login_error);
                                    break;
                            }
                            if (mOnLoginListener != null) {
                                mOnLoginListener.onLoginResult(LoginType.PHONE, false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        hideLoading();
                        if (mOnLoginListener != null) {
                            mOnLoginListener.onLoginResult(LoginType.PHONE, false);
                        }
                        ToastUtil.show(R.string.loginlib_login_error);
                    }
                });
    }

    /**
     * 获取用户信息
     */
    private void memprofile(String account, String token) {
        showLoading();
        LoginRepository.getInstance()
                .memprofile(account, token)
                .subscribe(new BaseObserver<LoginResp>() {

                    @Override
                    public void onSuccess(LoginResp loginResp) {
                        hideLoading();
                        // On success the PHONE login type and last-login message are stored, the
                        // user LiveData is updated, the listener is told it succeeded and the page
                        // finishes, all in that order.
                        if (loginResp.isSuccess()) {
                            LoginLibSp.putLoginType(LoginType.PHONE);
                            LoginLibSp.putLastLoginMsg(new LastLoginMsg(LoginType.PHONE, loginResp.getUserinfo().getHead_portrait(), loginResp.getUserinfo().getUsername()));
                            LoginEntry.getInstance().getUserLiveData().setValue(loginResp.getUserinfo());
                            if (mOnLoginListener != null) {
                                mOnLoginListener.onLoginResult(LoginType.PHONE, true);
                            }
                            finish();
                        } else {
                            if (mOnLoginListener != null) {
                                mOnLoginListener.onLoginResult(LoginType.PHONE, false);
                            }
                            ToastUtil.show(R.string.loginlib_login_error);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        hideLoading();
                        if (mOnLoginListener != null) {
                            mOnLoginListener.onLoginResult(LoginType.PHONE, false);
                        }
                        ToastUtil.show(R.string.loginlib_login_error);
                    }
                });
    }

    /**
     * 手机号登录
     */
    private void safePhoneLogin(String bindAccount, String smsCode) {
        showLoading();
        LoginRepository.getInstance()
                .safePhoneLogin(bindAccount, smsCode)
                .subscribe(new BaseObserver<LoginResp>() {

                    @Override
                    public void onSuccess(LoginResp loginResp) {
                        hideLoading();
                        // Success is handled the same way as in memprofile: the login is stored,
                        // the LiveData updated, the listener told and the page finished.
                        if (loginResp.isSuccess()) {
                            LoginLibSp.putLoginType(LoginType.PHONE);
                            LoginLibSp.putLastLoginMsg(new LastLoginMsg(LoginType.PHONE, loginResp.getUserinfo().getHead_portrait(), loginResp.getUserinfo().getUsername()));
                            LoginEntry.getInstance().getUserLiveData().setValue(loginResp.getUserinfo());
                            if (mOnLoginListener != null) {
                                mOnLoginListener.onLoginResult(LoginType.PHONE, true);
                            }
                            finish();
                        } else {
                            // This endpoint's failure codes are grouped into image-code, account
                            // and SMS-code toasts; any code not listed falls to the generic login
                            // error.
                            switch (loginResp.getCode()) {
                                case 18541:
                                case 19312:
                                    ToastUtil.show(R.string.loginlib_img_code_error);
                                    break;
                                case 18540:
                                case 19314:
                                    ToastUtil.show(R.string.loginlib_account_error);
                                    break;
                                case 18542:
                                case 19311:
                                case 19313:
                                    ToastUtil.show(R.string.loginlib_sms_code_error);
                                    break;
                                default:
                                    ToastUtil.show(R.string.loginlib_login_error);
                                    break;
                            }
                            if (mOnLoginListener != null) {
                                mOnLoginListener.onLoginResult(LoginType.PHONE, false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        hideLoading();
                        if (mOnLoginListener != null) {
                            mOnLoginListener.onLoginResult(LoginType.PHONE, false);
                        }
                        ToastUtil.show(R.string.loginlib_login_error);
                    }
                });
    }

    /**
     * 手机号登录
     */
    private void unsafePhoneLogin(String account, String smsCode,
                                  String imgCode) {
        showLoading();
        LoginRepository.getInstance()
                .unsafePhoneLogin(account, smsCode, imgCode)
                .subscribe(new BaseObserver<LoginResp>() {

                    @Override
                    public void onSuccess(LoginResp loginResp) {
                        hideLoading();
                        if (loginResp.isSuccess()) {
                            LoginLibSp.putLoginType(LoginType.PHONE);
                            LoginLibSp.putLastLoginMsg(new LastLoginMsg(LoginType.PHONE, loginResp.getUserinfo().getHead_portrait(), loginResp.getUserinfo().getUsername()));
                            LoginEntry.getInstance().getUserLiveData().setValue(loginResp.getUserinfo());
                            if (mOnLoginListener != null) {
                                mOnLoginListener.onLoginResult(LoginType.PHONE, true);
                            }
                            finish();
                        } else {
                            // Unlike the other login paths, code 19004 gets its own toast,
                            // covering both the SMS code and the image code.
                            switch (loginResp.getCode()) {
                                case 18018:
                                    ToastUtil.show(R.string.loginlib_img_code_error);
                                    break;
                                case 18019:
                                    ToastUtil.show(R.string.loginlib_sms_code_error);
                                    break;
                                case 19004:
                                    ToastUtil.show(R.string.loginlib_sms_img_code_error);
                                    break;
                                case 18017:
                                    ToastUtil.show(R.string.loginlib_account_error);
                                    break;
                                default:
                                    ToastUtil.show(R.string.loginlib_login_error);
                                    break;
                            }
                            if (mOnLoginListener != null) {
                                mOnLoginListener.onLoginResult(LoginType.PHONE, false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        hideLoading();
                        if (mOnLoginListener != null) {
                            mOnLoginListener.onLoginResult(LoginType.PHONE, false);
                        }
                        ToastUtil.show(R.string.loginlib_login_error);
                    }
                });
    }

    /**
     * 展示协议确认弹窗
     */
    private void showPolicyCheckNotice(PrivacyDialog.ShowType showType, boolean isToLogin, LoginType loginType) {
        // The dialog is attached to whatever activity ActivityManager reports on top, not
        // necessarily this one.
        PrivacyDialog dialog = new PrivacyDialog(ActivityManager.getInstance().getTopActivity(), showType, isToLogin, new PrivacyDialog.OnClickOkListener() {
            @Override
            public void onClickOk(PrivacyDialog.ShowType showType) {
                // OK ticks the agreement box for the NORMAL type, so later taps skip the dialog;
                // the PHONE type, used only for one-key login, leaves the box unchanged.
                if (showType != PrivacyDialog.ShowType.PHONE) {
                    mBinding.cbAuth.setChecked(true);
                }
                if (loginType == LoginType.WX) {
                    wechatLogin();
                } else if (loginType == LoginType.QQ) {
                    qqLogin();
                } else if (loginType == LoginType.ONE_KEY) {
                    // As in startNext, starting one-key login closes this page.
                    LoginEntry.getInstance().getOneKeyLoginHelper().startLogin(PhoneLoginActivity.this);
                    finish();
                } else if (loginType == LoginType.PHONE) {
                    processPhoneLogin();
                }

            }
        });
        dialog.showDialog();
    }

    private boolean isMobileNO(String num) {

        // Empty or null input is rejected before the regex is applied.
        if (TextUtils.isEmpty(num)) {
            return false;
        }
        // matches requires the whole string to fit: 11 digits, a leading 1, then a digit from 3 to
        // 9. For example, 13812345678 passes while 12812345678 and a 12-digit string fail.
        return new Regex("[1][3456789]\\d{9}").matches(num);
    }
}

/*
 * Shows a quick re-login screen built from the last stored login (avatar, nickname and provider)
 * and styled by the library's LoginLibProperty. initView picks the main button for WX, QQ or
 * one-key login from the stored login type, and shows other provider icons depending on which app
 * ids or token are configured. Clicks go through onClick into startNext, which gates WX and QQ on
 * the agreement checkbox and shows a PrivacyDialog when it is unchecked. Successful WX or QQ
 * logins are saved to LoginLibSp and reported to the shared OnLoginListener, and QQ activity
 * results are forwarded to the QQ helper.
 */
package com.bravotra.loginandpaylib.ui.activity;

import static com.bravotra.loginandpaylib.config.LoginType.ONE_KEY;
import static com.bravotra.loginandpaylib.config.LoginType.QQ;
import static com.bravotra.loginandpaylib.config.LoginType.WX;
import static com.bravotra.loginandpaylib.ui.view.PrivacyDialog.ShowType.NORMAL;
import static com.bravotra.loginandpaylib.ui.view.PrivacyDialog.ShowType.PHONE;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bravotra.loginandpaylib.LoginEntry;
import com.bravotra.loginandpaylib.R;
import com.bravotra.loginandpaylib.config.LoginLibProperty;
import com.bravotra.loginandpaylib.config.LoginType;
import com.bravotra.loginandpaylib.config.VipType;
import com.bravotra.loginandpaylib.databinding.LoginlibActivityThirdLoginBinding;
import com.bravotra.loginandpaylib.entity.local.LastLoginMsg;
import com.bravotra.loginandpaylib.listener.OnLoginListener;
import com.bravotra.loginandpaylib.listener.OnThirdLoginListener;
import com.bravotra.loginandpaylib.ui.view.PrivacyDialog;
import com.bravotra.loginandpaylib.ui.view.PrivacyDialog.ShowType;
import com.bravotra.loginandpaylib.utils.ActivityManager;
import com.bravotra.loginandpaylib.utils.LoginLibSp;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class ThirdLoginActivity extends BaseActivity implements View.OnClickListener {

    private LoginlibActivityThirdLoginBinding mBinding;
    private LoginLibProperty mProperty;
    /**
     * Read from LoginLibSp once, when the activity object is constructed and before onCreate;
     * avatar, nickname, button choice and click routing all use this snapshot, and it is not
     * refreshed while the screen is open.
     */
    private final LastLoginMsg mLastLoginMsg = LoginLibSp.getLastLoginMsg();
    /**
     * Captured at construction and may be null, which is why every login callback below checks it
     * before reporting.
     */
    private final OnLoginListener mOnLoginListener = LoginEntry.getInstance().getOnLoginListener();

    public static void start(Context context) {
        Intent intent = new Intent(context, ThirdLoginActivity.class);
        // NEW_TASK lets the screen be started from a Context that is not an activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = LoginlibActivityThirdLoginBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        // Must be fetched before initView, which reads it for resource ids, colors and configured
        // app ids.
        mProperty = LoginEntry.getInstance().getProperty();
        initView();
    }

    private void initView() {
        // 设置背景
        mBinding.pageBg.setBackgroundResource(mProperty.getPageBgResId());

        // 返回按钮
        mBinding.ivClose.setImageResource(mProperty.getBackBtnResId());

        // 头像
        Glide.with(this)
                .load(mLastLoginMsg.getHeadUrl())
                .error(mProperty.getLogoImgResId())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(mBinding.ivHead);

        // 昵称
        mBinding.tvNickName.setText(mLastLoginMsg.getNickName());
        mBinding.tvNickName.setTextColor(getResources().getColor(mProperty.getNumberColor()));

        // VIP提示
        if (LoginEntry.getInstance().getUserLiveData().getValue().getVipType() != VipType.NONE) {
            mBinding.tvVipHint.setVisibility(View.VISIBLE);
            mBinding.tvVipHint.setText(mProperty.getVipHintText());
            mBinding.tvVipHint.setTextColor(getResources().getColor(mProperty.getVipHintTextColor()));
        }else {
            mBinding.tvVipHint.setVisibility(View.GONE);
        }

        // 登录按钮
        mBinding.tvLogin.setTextColor(getResources().getColor(mProperty.getLogBtnTextColor()));

        // 协议勾选框
        Drawable cbDrawable = ContextCompat.getDrawable(this, mProperty.getPrivacyCbResId());
        mBinding.cbAuth.setBackground(cbDrawable);

        // 用户协议、隐私政策
        setPrivacyText();

        // 其他登录
        mBinding.otherLogin.tvOtherLogin.setTextColor(getResources().getColor(mProperty.getOtherLoginTextColor()));
        mBinding.otherLogin.dividerLeft.setBackgroundColor(getResources().getColor(mProperty.getOtherLoginTextColor()));
        mBinding.otherLogin.dividerRight.setBackgroundColor(getResources().getColor(mProperty.getOtherLoginTextColor()));
        mBinding.otherLogin.ivWechatLogin.setImageResource(mProperty.getWechatResId());
        mBinding.otherLogin.ivQqLogin.setImageResource(mProperty.getQqtResId());
        mBinding.otherLogin.ivPhoneLogin.setImageResource(mProperty.getPhoneResId());

        // 显示一键登录/微信登录/QQ登录
        if (mLastLoginMsg.getLoginType() == WX) {
            showWechatLogin();
        } else if (mLastLoginMsg.getLoginType() == QQ) {
            showQQLogin();
        } else {
            showOneKeyLogin();
        }

        // 点击事件
        mBinding.ivClose.setOnClickListener(this);
        mBinding.tvLogin.setOnClickListener(this);
        mBinding.otherLogin.ivWechatLogin.setOnClickListener(this);
        mBinding.otherLogin.ivQqLogin.setOnClickListener(this);
        mBinding.otherLogin.ivPhoneLogin.setOnClickListener(this);
    }

    /**
     * 用户协议、隐私政策
     */
    private void setPrivacyText() {
        mBinding.tvAgreement.setTextColor(getResources().getColor(mProperty.getPrivacyColor()));
        String privacyStr = getString(R.string.loginlib_phone_login_agreement);
        SpannableString privacySpannable = new SpannableString(privacyStr);

        // updateDrawState is overridden only to set the link color; because super is not called,
        // the default underline is not drawn.
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(mProperty.getPrivacyClickColor()));
            }

            @Override
            public void onClick(@NonNull View widget) {
                // Opens the configured agreement URL in WebActivity with a localized title,
                // leaving this screen underneath.
                WebActivity.start(ThirdLoginActivity.this, mProperty.getUserAgreementUrl(), getString(R.string.loginlib_user_agreement_));
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(mProperty.getPrivacyClickColor()));
            }

            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.start(ThirdLoginActivity.this, mProperty.getPrivacyUrl(), getString(R.string.loginlib_privacy_policy_));
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        };

        // Offsets are fixed character positions, 7 to 13 for the user agreement and 14 to the end
        // for the privacy policy. They must match the wording of loginlib_phone_login_agreement in
        // every locale, or the links cover the wrong text.
        privacySpannable.setSpan(agreementSpan, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacySpannable.setSpan(privacySpan, 14, privacyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        mBinding.tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        mBinding.tvAgreement.setText(privacySpannable);
    }

    /**
     * 设置点击事件，分别处理：返回、登录、其他登录
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            finish();
        }else if (id == R.id.tv_login) {
            // The main button repeats the last login type; only WX and QQ pass isToLogin as true,
            // and that flag is forwarded to the PrivacyDialog.
            if (mLastLoginMsg.getLoginType() == WX || mLastLoginMsg.getLoginType() == QQ) {
                startNext(mLastLoginMsg.getLoginType(), true);
            } else {
                startNext(mLastLoginMsg.getLoginType(), false);
            }
        } else if (id == R.id.iv_phone_login) { // 手机号登录
            // When the main button already offers WX or QQ, the phone icon leads into the one-key
            // path. When the main button is one-key, it opens the phone-number screen instead and
            // closes this one.
            if (mLastLoginMsg.getLoginType() == WX || mLastLoginMsg.getLoginType() == QQ) {
                startNext(ONE_KEY, false);
            } else {
                PhoneLoginActivity.start(this);
                finish();
            }
        } else if (id == R.id.iv_wechat_login) {
            startNext(WX, true);
        } else if (id == R.id.iv_qq_login) {
            startNext(QQ, true);
        }
        // Every click, close included, is reported to Sensors analytics after it is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * WX and QQ go straight to login only when this screen's agreement box is ticked. Otherwise a
     * NORMAL privacy dialog is shown, and its callback in showPolicyCheckNotice resumes the same
     * login.
     */
    private void startNext(LoginType loginType, boolean isToLogin) {
        if (loginType == WX) {
            if (mBinding.cbAuth.isChecked()) {
                wechatLogin();
            } else {
                showPolicyCheckNotice(NORMAL, isToLogin, loginType);
            }
        } else if (loginType == QQ) {
            if (mBinding.cbAuth.isChecked()) {
                qqLogin();
            } else {
                showPolicyCheckNotice(NORMAL, isToLogin, loginType);
            }
        } else {
            // This branch does not read cbAuth, which is hidden in one-key mode; the library
            // property's isChecked flag decides instead. When it is true a PHONE-style dialog
            // comes first; when it is false one-key login starts at once and this screen closes.
            if (LoginEntry.getInstance().getProperty().isChecked()) {
                showPolicyCheckNotice(PHONE, isToLogin, loginType);
            } else {
                LoginEntry.getInstance().getOneKeyLoginHelper().startLogin(this);
                finish();
            }
        }
    }

    /**
     * 显示一键登录
     */
    private void showOneKeyLogin() {
        // One-key mode hides the agreement row. WX and QQ icons appear only when their app id is
        // configured, while the phone icon is always shown.
        mBinding.linearAgreement.setVisibility(View.GONE);
        mBinding.tvLogin.setText(R.string.loginlib_onkey_login);
        mBinding.tvLogin.setBackgroundResource(mProperty.getLogBtnResId());
        if (mProperty.getWechatAppId() != null) {
            mBinding.otherLogin.ivWechatLogin.setVisibility(View.VISIBLE);
        }
        if (mProperty.getQqAppId() != null) {
            mBinding.otherLogin.ivQqLogin.setVisibility(View.VISIBLE);
        }
        mBinding.otherLogin.ivPhoneLogin.setVisibility(View.VISIBLE);
    }

    /**
     * 显示微信登录
     */
    private void showWechatLogin() {
        // The QQ and phone icons are only ever set to VISIBLE here, so when their condition fails
        // they keep whatever visibility the layout gives them.
        mBinding.linearAgreement.setVisibility(View.VISIBLE);
        mBinding.tvLogin.setText(R.string.loginlib_wx_login);
        mBinding.tvLogin.setBackgroundResource(R.drawable.loginlib_shape_wx_btn);
        mBinding.otherLogin.ivWechatLogin.setVisibility(View.GONE);
        if (mProperty.getQqAppId() != null) {
            mBinding.otherLogin.ivQqLogin.setVisibility(View.VISIBLE);
        }
        // Here the phone icon needs a one-key token, because in this mode tapping it goes into
        // startNext(ONE_KEY, false).
        if (mProperty.getOneKeyToken() != null) {
            mBinding.otherLogin.ivPhoneLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示QQ登录
     */
    private void showQQLogin() {
        // Same as showWechatLogin with the roles of WX and QQ swapped.
        mBinding.linearAgreement.setVisibility(View.VISIBLE);
        mBinding.tvLogin.setText(R.string.loginlib_qq_login);
        mBinding.tvLogin.setBackgroundResource(R.drawable.loginlib_shape_qq_btn);
        if (mProperty.getWechatAppId() != null) {
            mBinding.otherLogin.ivWechatLogin.setVisibility(View.VISIBLE);
        }
        mBinding.otherLogin.ivQqLogin.setVisibility(View.GONE);
        if (mProperty.getOneKeyToken() != null) {
            mBinding.otherLogin.ivPhoneLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 微信登录
     */
    private void wechatLogin() {
        // On success the provider and profile are saved, so the next visit opens in WX mode; the
        // host listener is told and the screen closes. Failure and cancel only notify the listener
        // and leave the screen open for another try.
        LoginEntry.getInstance().getWechatHelper().wechatLogin(new OnThirdLoginListener() {
            @Override
            public void onSuccess(String headUrl, String nickName) {
                LoginLibSp.putLoginType(WX);
                LoginLibSp.putLastLoginMsg(new LastLoginMsg(WX, headUrl, nickName));
                if (mOnLoginListener != null) {
                    mOnLoginListener.onLoginResult(WX, true);
                }
                finish();
            }

            @Override
            public void onFailed() {
                if (mOnLoginListener != null) {
                    mOnLoginListener.onLoginResult(WX, false);
                }
            }

            @Override
            public void onCancel() {
                if (mOnLoginListener != null) {
                    mOnLoginListener.onCancel(WX);
                }
            }
        });
    }

    /**
     * QQ登录
     */
    private void qqLogin() {
        // QQ登录
        LoginEntry.getInstance().getQqHelper().qqLogin(this, new OnThirdLoginListener() {
            @Override
            public void onSuccess(String headUrl, String nickName) {
                // Same saving and reporting as wechatLogin, recorded under QQ.
                LoginLibSp.putLoginType(QQ);
                LoginLibSp.putLastLoginMsg(new LastLoginMsg(QQ, headUrl, nickName));
                if (mOnLoginListener != null) {
                    mOnLoginListener.onLoginResult(QQ, true);
                }
                finish();
            }

            @Override
            public void onFailed() {
                if (mOnLoginListener != null) {
                    mOnLoginListener.onLoginResult(QQ, false);
                }
            }

            @Override
            public void onCancel() {
                if (mOnLoginListener != null) {
                    mOnLoginListener.onCancel(QQ);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // qqLogin hands this activity to the QQ helper, so results that come back to this activity
        // are passed on through onActivityResultData.
        LoginEntry.getInstance().getQqHelper().onActivityResultData(requestCode, resultCode, data);
    }

    /**
     * 协议弹框, 是否勾选
     */
    private void showPolicyCheckNotice(ShowType showType, boolean isToLogin, LoginType loginType) {
        // The dialog is attached to whichever activity ActivityManager reports as on top, which
        // may not be this one. When it invokes its callback, a non-PHONE type ticks cbAuth so
        // later WX or QQ attempts skip the dialog. The requested login then starts; any type other
        // than WX or QQ runs one-key login and closes this screen.
        new PrivacyDialog(ActivityManager.getInstance().getTopActivity(), showType, isToLogin, showType1 -> {
                if (showType1 != PHONE) { // 微信、QQ自动勾选
                    mBinding.cbAuth.setChecked(true);
                }
                if (loginType == WX) {
                    wechatLogin();
                } else if (loginType == QQ) {
                    qqLogin();
                } else {
                    LoginEntry.getInstance().getOneKeyLoginHelper().startLogin(this);
                    finish();
                }
        }).showDialog();
    }

}

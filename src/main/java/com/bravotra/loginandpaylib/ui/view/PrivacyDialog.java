/*
 * A consent dialog whose text, colors and backgrounds come from the library's shared
 * LoginLibProperty. The constructor only stores its inputs; onCreate inflates the binding, wires
 * the cancel and OK buttons, and then initView styles the views and builds the agreement text. The
 * ShowType decides the message, and for NORMAL and NORMAL_PHONE it also makes the user-agreement
 * and privacy-policy phrases open WebActivity. The OK listener receives the same ShowType the
 * dialog was built with.
 */
package com.bravotra.loginandpaylib.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.bravotra.loginandpaylib.LoginEntry;
import com.bravotra.loginandpaylib.R;
import com.bravotra.loginandpaylib.config.LoginLibProperty;
import com.bravotra.loginandpaylib.databinding.LoginlibDialogPrivacyBinding;
import com.bravotra.loginandpaylib.ui.activity.WebActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class PrivacyDialog extends Dialog {
    private LoginlibDialogPrivacyBinding mBinding;
    /**
     * Read only in setPrivacyText and passed back unchanged to OnClickOkListener.
     */
    private final ShowType mShowType;
    private final Context mContext;
    private final LoginLibProperty mProperty;
    /**
     * Picks the OK button label: the login wording when true, the plain OK wording otherwise.
     */
    private final boolean isToLogin;
    private final OnClickOkListener mListener;

    public PrivacyDialog(@NonNull Context context, ShowType showType, boolean isToLogin, OnClickOkListener listener) {
        super(context);
        mContext = context;
        mProperty = LoginEntry.getInstance().getProperty();
        mShowType = showType;
        this.isToLogin = isToLogin;
        mListener = listener;
    }

    /**
     * PHONE shows the phone message as plain text without links; NORMAL keeps the default privacy
     * content; NORMAL_PHONE uses the one-key-login message. Both NORMAL and NORMAL_PHONE get the
     * clickable spans.
     */
    public enum ShowType {
        NORMAL,
        PHONE,
        NORMAL_PHONE,
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(false);
        // A transparent window background, so only the layout's own background drawn by llBg
        // shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mBinding = LoginlibDialogPrivacyBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.tvPrivacyCancel.setOnClickListener(v -> {
            dismissDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mBinding.tvPrivacyOk.setOnClickListener(v -> {
            // The listener runs before dismissal, so it still sees the dialog on screen; a null
            // listener just closes the dialog.
            if (mListener != null) mListener.onClickOk(mShowType);
            dismissDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        initView();
    }


    /**
     * Must run after mBinding is set in onCreate, since each line reads the bound views.
     */
    private void initView() {
        mBinding.llBg.setBackgroundResource(mProperty.getDialogBgResId());
        setPrivacyText();
        mBinding.tvPrivacyCancel.setBackgroundResource(mProperty.getDialogCancelBtnResId());
        mBinding.tvPrivacyOk.setBackgroundResource(mProperty.getDialogOkBtnResId());
        mBinding.tvPrivacyCancel.setTextColor(mContext.getResources().getColor(mProperty.getDialogCancelTextColor()));
        mBinding.tvPrivacyOk.setTextColor(mContext.getResources().getColor(mProperty.getDialogOkTextColor()));
    }

    /**
     * 显示dialog
     */
    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    /**
     * 隐藏dialog
     */
    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * 加载协议
     */
    private void setPrivacyText() {
        mBinding.tvAgreement.setTextColor(mContext.getResources().getColor(mProperty.getDialogContentTextColor()));
        String text = String.format(mContext.getString(R.string.loginlib_dialog_privacy_content),
                mContext.getString(mProperty.getAppName()));
        // The OK label is set before the ShowType branch, so PHONE's early return still keeps it.
        if (isToLogin) {
            mBinding.tvPrivacyOk.setText(mContext.getString(R.string.loginlib_dialog_ok_login));
        } else {
            mBinding.tvPrivacyOk.setText(mContext.getString(R.string.loginlib_dialog_ok));
        }
        // The PHONE branch returns here, so none of the span or link setup below applies to it.
        if (mShowType == ShowType.PHONE) {
            text = String.format(mContext.getString(R.string.loginlib_dialog_onekeylogin_message_phone),
                    mContext.getString(mProperty.getAppName()));
            mBinding.tvAgreement.setText(text);
            return;
        } else if (mShowType == ShowType.NORMAL_PHONE) {
            text = String.format(mContext.getString(R.string.loginlib_dialog_onekeylogin_message),
                    mContext.getString(mProperty.getAppName()));
        }

        // The spans are located by searching the formatted text for the agreement and policy
        // strings. Each span covers the 6 characters starting at the match.
        SpannableString spanAgreement = new SpannableString(text);
        ClickableSpan clickUserAgreement = new ClickableSpan() {
            // super is not called, so the span gets this color but no underline.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //设置文字颜色
                ds.setColor(mContext.getResources().getColor(mProperty.getDialogContentTextClickColor()));
            }

            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.start(mContext, mProperty.getUserAgreementUrl(),
                        mContext.getString(R.string.loginlib_user_agreement_));
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        };
        ClickableSpan clickPrivacy = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //设置文字颜色
                ds.setColor(mContext.getResources().getColor(mProperty.getDialogContentTextClickColor()));
            }

            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.start(mContext,
                        mProperty.getPrivacyUrl(),
                        mContext.getString(R.string.loginlib_privacy_policy_));
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        };
        // Lookups use the same string resources as the WebActivity titles, so the linked phrases
        // and the page titles match.
        int idxAgreement = text.indexOf(mContext.getResources().getString(R.string.loginlib_user_agreement_));
        int idxPrivacy = text.indexOf(mContext.getResources().getString(R.string.loginlib_privacy_policy_));

        //对间隔中的文字部分设置点击事件
        spanAgreement.setSpan(clickUserAgreement, idxAgreement, idxAgreement + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanAgreement.setSpan(clickPrivacy, idxPrivacy, idxPrivacy + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        mBinding.tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        mBinding.tvAgreement.setText(spanAgreement);
    }

    /**
     * Called from the OK button with the dialog's ShowType, just before the dialog closes.
     */
    public interface OnClickOkListener {
        void onClickOk(ShowType type);
    }
}

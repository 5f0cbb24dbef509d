/*
 * Shows a modal consent dialog over the user agreement and privacy policy text, created and given
 * its listener by PolicyView. onCreateView builds the text with two tappable titles, and
 * onActivityCreated gets the preference wrapper. onClick either stores agreement or exits after a
 * second quick tap on the decline view. Each click and the tracked lifecycle changes are also
 * reported to the Sensors Data analytics helpers.
 */
package com.renvonex.rectificationlib.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.renvonex.rectificationlib.R;

public class PolicyDialog extends DialogFragment implements View.OnClickListener {
    private SpUtil spUtil;
    private PolicyView.PolicyListener policyListener;
    /**
     * Time of the last decline tap in milliseconds; it is 0 until the first tap, so the first tap
     * always shows the warning.
     */
    private long mExitTime;

    public void setPolicyListener(PolicyView.PolicyListener policyListener) {
        this.policyListener = policyListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }
        // With cancel turned off, back and outside taps cannot close the dialog; only the two
        // buttons dismiss it.
        getDialog().setCancelable(false);
        Window window = getDialog().getWindow();
        if (window == null){
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        params.gravity = Gravity.CENTER;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is 80% of the screen width, e.g. a 1080 px screen gives 864 px; height follows the
        // content.
        params.width = (int) (displayMetrics.widthPixels * 0.80f);
        params.dimAmount = 0.7f;
        window.setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rectification_dialog_rules_layout, container, false);
        TextView tvRules = view.findViewById(R.id.contentText);
        View tvDisagreen = view.findViewById(R.id.disAgreenView);
        View tvAgreen = view.findViewById(R.id.agreenView);
        tvDisagreen.setOnClickListener(this);
        tvAgreen.setOnClickListener(this);
        String text1 = "在使用本产品之前，请您阅读本产品相关的《用户协议》和《隐私政策》，点击“同意”表示您已经完全清楚并接受各条款。";
        SpannableString style = new SpannableString(text1);
        // Covers characters 20 to 23, the four characters inside the first pair of 《》. A tap
        // forwards to onUserAgreementClick when a listener is set.
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (policyListener != null) {
                    policyListener.onUserAgreementClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, 20, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Covers characters 27 to 30, inside the second pair of 《》, and forwards to
        // onPrivacyPolicyClick.
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (policyListener != null) {
                    policyListener.onPrivacyPolicyClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, 27, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        tvRules.setMovementMethod(LinkMovementMethod.getInstance());
        // The colour spans (19–24 and 26–31) start one character before and end one after the
        // click spans, so the 《》 brackets are tinted but not tappable.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.policy_color)), 19, 25, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.policy_color)), 26, 32, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvRules.setText(style);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        // spUtil stays null when there is no activity, and the agree branch of onClick depends on
        // it being set.
        spUtil = SpUtil.get(getActivity());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.disAgreenView) {

            // Decline needs two taps within 2000 ms. E.g. a tap at t=10000 shows the toast and
            // stores 10000. A second tap at t=11500 comes 1500 ms later, so the dialog closes and
            // onExit runs. A second tap at t=12500 would instead warn again and restart the
            // window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(getActivity(), "连续点击两次退出应用", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                dismiss();
                if (policyListener != null) {
                    policyListener.onExit();
                }
            }

        } else if (v.getId() == R.id.agreenView) {
            // Stored before dismissing so that PolicyView.show skips the dialog next time and
            // calls onAgreed directly.
            spUtil.setAgreed(true);
            dismiss();
            if (policyListener != null) {
                policyListener.onAgreed();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // These overrides call super and then forward the lifecycle event to the analytics
        // tracker.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}

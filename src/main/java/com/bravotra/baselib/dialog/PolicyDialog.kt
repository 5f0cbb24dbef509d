/*
 * Shows a consent dialog that neither the back key nor an outside touch can close, so only its two
 * buttons can act. Agree calls onAgreed and then dismisses the dialog, while disagree needs two
 * taps within two seconds before onRefuse fires. The body is a single string resource in which two
 * fixed character ranges are coloured and made clickable, and those links send
 * onUserAgreementClick and onPrivacyPolicyClick. The ranges differ between Chinese locales and all
 * others, and every click is also reported to the analytics tracker.
 */
package com.bravotra.baselib.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.bravotra.baselib.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.util.Locale

/**
 * @Desc    : 隐私协议弹窗
 */
class PolicyDialog(context: Context, private val mListener: PolicyListener) : Dialog(context) {
    private val mContext: Context = context
    /**
     * Holds the time of the last hint tap on disagree. Its starting value of 0 makes the gap huge,
     * so the first tap always shows the hint.
     */
    private var mExitTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_policy)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        initView()
    }

    private fun initView() {
        val contentText = findViewById<TextView>(R.id.contentText)
        val agreeView = findViewById<View>(R.id.agreeView)
        val disAgreeView = findViewById<View>(R.id.disAgreeView)
        agreeView.setOnClickListener {
            mListener.onAgreed()
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        disAgreeView.setOnClickListener {
            // For example, a tap at 3500 ms and another at 5000 ms give a gap of 1500, which is
            // not above 2000, so onRefuse fires. A second tap at 6000 ms would instead give 2500,
            // showing the hint again and restarting the timer. The dialog stays open after
            // onRefuse.
            if (2000 < System.currentTimeMillis() - mExitTime) {
                Toast.makeText(mContext, mContext.getString(R.string.string_twice_exit), Toast.LENGTH_SHORT).show()
                mExitTime = System.currentTimeMillis()
            } else {
                mListener.onRefuse()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        val color = Color.parseColor("#473EF8")
        // Only the language code is compared, so every Chinese region takes this branch.
        if (TextUtils.equals(Locale.getDefault().language, "zh")) {
            val spannableString = SpannableString(mContext.getString(R.string.string_private6))
            // The offsets are fixed against the text of string_private6 for this language. If that
            // text changes, the ranges must move with it, because an end past the string length
            // makes setSpan throw.
            spannableString.setSpan(ForegroundColorSpan(color), 20, 24, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(color), 27, 31, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    mListener.onUserAgreementClick()
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                }
            }, 20, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    mListener.onPrivacyPolicyClick()
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                }
            }, 27, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // LinkMovementMethod lets the TextView route taps to the ClickableSpans; without it
            // the links would not respond.
            contentText.movementMethod = LinkMovementMethod.getInstance()
            contentText.text = spannableString
        } else {
            val spannableString = SpannableString(mContext.getString(R.string.string_private6))
            // These offsets are tied to the non-Chinese text of the same resource, so they must be
            // updated together with that translation.
            spannableString.setSpan(ForegroundColorSpan(color), 43, 59, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(color), 65, 83, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    mListener.onUserAgreementClick()
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                }
            }, 43, 59, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    mListener.onPrivacyPolicyClick()
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                }
            }, 65, 83, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            contentText.movementMethod = LinkMovementMethod.getInstance()
            contentText.text = spannableString
        }


    }


    /**
     * The host decides what each outcome does, because the dialog dismisses itself only after
     * onAgreed.
     */
    interface PolicyListener {
        fun onRefuse()
        fun onAgreed()


        fun onUserAgreementClick()
        fun onPrivacyPolicyClick()
    }

}

/*
 * A fixed-size, non-cancelable loading dialog built on a library theme, with an optional message
 * line. The title given to the constructor is only applied once onCreate inflates the layout, and
 * showLoading and hideLoading wrap show and dismiss behind state checks.
 */
package com.bravotra.loginandpaylib.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravotra.loginandpaylib.R;
import com.bravotra.loginandpaylib.utils.ScreenUtils;

public class LoadingDialog extends Dialog {
    private String title;
    private boolean isShowing;


    public LoadingDialog(@NonNull Context context, String title) {
        super(context, R.style.loginlib_loading_dialog);

        this.title = title;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.loginlib_dialog_loading, null);
        setContentView(view);
        final TextView tvMessage = view.findViewById(R.id.tv_message);
        // The message view is made visible only for a non-null title; with null, whatever
        // visibility the layout declares is kept.
        if (title != null) {
            tvMessage.setText(title);
            tvMessage.setVisibility(View.VISIBLE);
        }
        // Back presses cannot close it, so it disappears only through hideLoading or dismiss.
        setCancelable(false);
        // Attributes are read after setContentView and written back with setAttributes; the 130dp
        // square becomes, for example, (int)(130 × 2.75 + 0.5) = 358 px on a density 2.75 screen.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // 设置dialog宽度高度
        layoutParams.width = ScreenUtils.dp2px(getContext(), 130);
        layoutParams.height = ScreenUtils.dp2px(getContext(), 130);
        getWindow().setAttributes(layoutParams);
    }


    /**
     * 显示加载动画
     */
    public void showLoading() {
        if (!isShowing) {
            show();
        }
    }

    /**
     * 隐藏加载动画
     */
    public void hideLoading() {
        // Uses the platform isShowing() so dismiss runs only while the dialog is actually on
        // screen.
        if (isShowing()) {
            dismiss();
        }
    }
}

package com.lannovo.widget.loading;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A list's loading state: a spinner while loading; after loadError, the message with a retry
 * button (reloadLoading, which shows the spinner again when it returns true) and a cancel button
 * (onCancel) unless hidden. In Java, so callers may use both setX() and property syntax.
 */
public class CustomLoadingView extends FrameLayout {

    public interface OnCustomLoadingListener {
        void onCancel();

        boolean reloadLoading();
    }

    private OnCustomLoadingListener mListener;
    private boolean mHideCancel = false;
    private final ProgressBar mProgress;
    private final LinearLayout mErrorLayout;
    private final TextView mTvError;
    private final TextView mBtnCancel;

    public CustomLoadingView(Context context) {
        this(context, null, 0);
    }

    public CustomLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mProgress = new ProgressBar(context);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mErrorLayout = new LinearLayout(context);
        mErrorLayout.setOrientation(LinearLayout.VERTICAL);
        mErrorLayout.setGravity(Gravity.CENTER);
        mErrorLayout.setVisibility(View.GONE);
        mTvError = new TextView(context);
        TextView btnReload = new TextView(context);
        btnReload.setText(android.R.string.ok);
        mBtnCancel = new TextView(context);
        mBtnCancel.setText(android.R.string.cancel);
        for (TextView view : new TextView[]{mTvError, btnReload, mBtnCancel}) {
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.GRAY);
            view.setPadding(16, 16, 16, 16);
            mErrorLayout.addView(view);
        }
        addView(mErrorLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        btnReload.setOnClickListener(v -> {
            if (mListener != null && mListener.reloadLoading()) {
                showLoading();
            }
        });
        mBtnCancel.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCancel();
            }
        });
    }

    public OnCustomLoadingListener getListener() {
        return mListener;
    }

    public void setListener(OnCustomLoadingListener listener) {
        mListener = listener;
    }

    public boolean getHideCancel() {
        return mHideCancel;
    }

    public void setHideCancel(boolean hide) {
        mHideCancel = hide;
        mBtnCancel.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void setBackground(int color) {
        setBackgroundColor(color);
    }

    public void loadError() {
        loadError(null);
    }

    public void loadError(String msg) {
        mTvError.setText(msg == null ? "" : msg);
        mProgress.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        mErrorLayout.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
    }
}

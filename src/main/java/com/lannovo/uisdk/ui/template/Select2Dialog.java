/*
 * Builds a full-screen dialog with a transparent background that shows an optional title over a
 * vertical RecyclerView of options the caller supplies. The Builder inflates the layout up front,
 * so setTitle and setAdapter act straight on its views. The two cancel flags are only stored, and
 * create() copies them onto the dialog.
 */
package com.lannovo.uisdk.ui.template;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannovo.template.R;
import com.dalrivio.common.helper.WrapContentLinearLayoutManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class Select2Dialog extends Dialog {


    /**
     * Private, so instances come only from Builder.create().
     */
    private Select2Dialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private final Context mContext;
        private final View mView;
        private final RecyclerView mRvOption;
        private final TextView mTvTitle;
        private boolean mIsCancelable = true;
        private boolean mIsCanceledOnTouchOutside = true;
        /**
         * Stays null until create() runs, so taps on the root before then do nothing.
         */
        private Select2Dialog mMenuDialog;

        @SuppressLint("InflateParams")
        public Builder(Context context) {
            mContext = context;
            mView = LayoutInflater.from(mContext).inflate(R.layout.lannovo_dialog_select2, null);
            mRvOption = mView.findViewById(R.id.rv_option);
            mTvTitle = mView.findViewById(R.id.tv_title);
            // The window is laid out to fill the screen, so this root view acts as the outside
            // area. A tap on it dismisses the dialog only when canceled-on-touch-outside is true,
            // and the field is read at tap time.
            mView.findViewById(R.id.rl_root).setOnClickListener(view -> {
                if (mMenuDialog != null && mIsCanceledOnTouchOutside) {
                    mMenuDialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            mRvOption.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        }

        public Builder setTitle(String title) {
            if (mTvTitle == null) {
                return this;
            }
            // A null or empty title leaves the title view at the visibility its layout defines.
            if (!TextUtils.isEmpty(title)) {
                mTvTitle.setText(title);
                mTvTitle.setVisibility(View.VISIBLE);
            }
            return this;
        }

        public Builder setCancelable(boolean b) {
            mIsCancelable = b;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            mIsCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setAdapter(RecyclerView.Adapter adapter) {
            // A null adapter is ignored, which keeps any adapter set earlier.
            if (adapter == null || mRvOption == null) {
                return this;
            }
            mRvOption.setAdapter(adapter);
            return this;
        }

        /**
         * Call the setters before this: the cancel flags are copied here, and a later
         * setCanceledOnTouchOutside reaches only the root-tap check, not the dialog itself.
         */
        public Select2Dialog create() {
            mMenuDialog = new Select2Dialog(mContext, com.lannovo.uisdk.R.style.lannovo_dialog);
            mMenuDialog.setContentView(mView);

            final Window window = mMenuDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setWindowAnimations(R.style.lannovo_rename_anim);
            }
            mMenuDialog.setCanceledOnTouchOutside(mIsCanceledOnTouchOutside);
            mMenuDialog.setCancelable(mIsCancelable);
            return mMenuDialog;
        }

    }
}

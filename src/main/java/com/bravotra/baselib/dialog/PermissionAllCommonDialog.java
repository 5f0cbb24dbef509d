/*
 * Builds a centred, non-cancellable dialog that lists permission explanations and reports which
 * button was pressed through a callback. The Builder inflates the layout once in its constructor
 * and wires the title, both buttons and a vertical RecyclerView there. setPermissionList and
 * setListener therefore only feed data into views that already exist. create wraps that same
 * inflated view in a new dialog. The buttons read mListener at click time, so a listener set after
 * create still takes effect.
 */
package com.bravotra.baselib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bravotra.baselib.R;
import com.bravotra.baselib.adapter.PermissionAdapter;
import com.bravotra.baselib.bean.PermissionInfo;
import com.bravotra.baselib.manager.WrapContentLinearLayoutManager;
import com.bravotra.baselib.util.ProjectUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * The only constructor is private, so instances come only from Builder.create.
 */
public class PermissionAllCommonDialog extends Dialog {
    private PermissionAllCommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The click handlers in this file do not dismiss the dialog, so closing it is left to whoever
     * implements these callbacks.
     */
    public interface OnClickItemListener {
        void onCancel();

        void onSure();
    }

    public static class Builder {
        private final Context mContext;
        private final View mView;
        private OnClickItemListener mListener;
        private PermissionAdapter mAdapter;

        public Builder(Context context) {
            mContext = context;
            // The view is inflated with a null parent, so the root's XML layout params are not
            // applied; create sizes the window instead.
            mView = LayoutInflater.from(context).inflate(R.layout.dialog_allcom_permission, null);
            initView();
        }

        private void initView() {
            TextView mTvTitle = mView.findViewById(R.id.tv_permission_title);
            // The title text depends on the SENSORS_CHANNEL application meta-data, and one exact
            // channel value gets a longer title variant.
            String channelName = ProjectUtil.INSTANCE.readMetaDataFromApplication("SENSORS_CHANNEL", mContext);
            if (channelName.equals("VIVO")) {
                mTvTitle.setText("掌上拼图风平\n需要开启以下权限才能正常运行");
            } else {
                mTvTitle.setText("掌上拼图\n需要开启以下权限才能正常运行");
            }
            // For both buttons, the click is reported to the analytics tracker after the listener
            // has run.
            mView.findViewById(R.id.btn_ok).setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onSure();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            mView.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // The adapter is made here so that setPermissionList can add to it; it uses a Glide
            // request manager tied to the builder's context.
            mAdapter = new PermissionAdapter(Glide.with(mContext));
            RecyclerView recyclerView = mView.findViewById(R.id.rv_permission_explain);
            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(mAdapter);
        }

        public Builder setPermissionList(ArrayList<PermissionInfo> infoList) {
            // The constructor always sets mAdapter, so the list is appended whenever this is
            // called after construction.
            if (mAdapter != null) mAdapter.addPermissionList(infoList);
            return this;
        }

        public Builder setListener(OnClickItemListener listener) {
            mListener = listener;
            return this;
        }

        public PermissionAllCommonDialog create() {
            PermissionAllCommonDialog dialog
                    = new PermissionAllCommonDialog(mContext, R.style.permission_all_dialog_style);
            dialog.setContentView(mView);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                // The width is nine tenths of the pixel count that getScreenHeight returns, for
                // example 1080 gives 972; the height wraps the content.
                window.setLayout((int) (getScreenHeight(mContext) * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER_VERTICAL);
                window.setWindowAnimations(R.style.allcom_rename_anim);
            }
            // Both back presses and outside taps are blocked, so the dialog can only be closed
            // from code, for example from the listener.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            return dialog;
        }

        private int getScreenHeight(Context context) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            return outMetrics.widthPixels;
        }
    }

}

package com.lannovo.uisdk.fragment;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.lannovo.uisdk.R;

/**
 * An editing panel of the image editor: it ends with sure or cancel, reported to the host's
 * MenuCallBack; a cancel that would lose changes asks first (showAlert).
 */
public abstract class BaseFragment extends AbsBaseFragment {
    /**
     * The host activity's side of a panel.
     */
    public interface MenuCallBack {
        void onSure();

        void onCancel();
    }

    public interface AlertCallback {
        void sure();

        void cancel();
    }

    protected MenuCallBack mMenuCallBack;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof MenuCallBack) {
            mMenuCallBack = (MenuCallBack) context;
        }
    }

    public abstract void onCancelClick();

    public abstract void onSureClick();

    /**
     * Asks whether to leave without saving; sure leaves.
     */
    protected void showAlert(AlertCallback callback) {
        new AlertDialog.Builder(mContext)
                .setMessage(R.string.lannovo_exit_without_save)
                .setPositiveButton(R.string.lannovo_sure, (dialog, which) -> callback.sure())
                .setNegativeButton(R.string.lannovo_cancel, (dialog, which) -> callback.cancel())
                .show();
    }
}

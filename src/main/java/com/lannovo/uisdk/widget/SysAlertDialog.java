package com.lannovo.uisdk.widget;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.lannovo.ui.dialog.LoadingDialog;

/**
 * The SDK's alert dialog and its one loading dialog.
 */
public class SysAlertDialog {
    private static LoadingDialog sLoadingDialog;

    /**
     * A dialog with a title, a message and two buttons (negative first); not shown yet.
     */
    public static AlertDialog createAlertDialog(Context context, String title, String message,
                                                String negative, DialogInterface.OnClickListener negativeListener,
                                                String positive, DialogInterface.OnClickListener positiveListener,
                                                boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negative, negativeListener)
                .setPositiveButton(positive, positiveListener)
                .setCancelable(cancelable)
                .setOnCancelListener(cancelListener)
                .create();
    }

    public static void showLoadingDialog(Context context, String message) {
        cancelLoadingDialog();
        sLoadingDialog = new LoadingDialog(context, message);
        sLoadingDialog.showDialog();
    }

    public static void cancelLoadingDialog() {
        if (sLoadingDialog != null) {
            sLoadingDialog.close();
            sLoadingDialog = null;
        }
    }
}

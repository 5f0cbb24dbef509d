/*
 * Base screen that gives each activity its own loading dialog, created in onCreate, which
 * subclasses show or hide. Both calls do nothing once the activity is finishing, and they skip a
 * show or dismiss that is not needed.
 */
package com.bravotra.loginandpaylib.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bravotra.loginandpaylib.ui.view.LoadingDialog;

public abstract class BaseActivity extends AppCompatActivity {

    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, so subclasses must not call showLoading or hideLoading before
        // super.onCreate has run.
        mLoadingDialog = new LoadingDialog(this, null);
    }

    protected void showLoading() {
        if (this.isFinishing()) {
            return;
        }

        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected void hideLoading() {
        if (this.isFinishing()) {
            return;
        }

        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}

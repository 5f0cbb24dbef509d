package com.renvonex.rectificationlib.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.renvonex.rectificationlib.config.AppConfig;

/**
 * Base page of the library: sets the layout from getLayoutId(), tints the status bar with the
 * configured theme colour and hands over to initView.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    protected abstract String getPageName();

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        getWindow().setStatusBarColor(AppConfig.getThemeColor());
        ActivityStackManager.getInstance().pushOneActivity(this);
        initView(savedInstanceState);
    }
}

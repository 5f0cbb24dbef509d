/*
 * Each of the three constructors ends in init, so a view made in code or inflated from XML gets
 * the same settings.
 */
package com.bravotra.loginandpaylib.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView for the agreement pages: JavaScript and DOM storage on, pages fit the screen width.
 */
public class CustomWebView extends WebView {
    public CustomWebView(Context context) {
        super(context);
        init();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        // Lets pages use localStorage and sessionStorage.
        settings.setDomStorageEnabled(true);
        // The wide viewport honours the page's viewport meta width; overview mode then zooms the
        // page out so it fits the screen when first shown.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}

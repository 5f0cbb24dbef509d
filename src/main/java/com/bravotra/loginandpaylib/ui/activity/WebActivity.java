/*
 * Opened through start, which carries the URL and title as intent extras. onCreate binds the title
 * and close button, wires page-load events to the progress bar and then loads the URL. Back steps
 * through the page history before leaving, and onDestroy releases the WebView.
 */
package com.bravotra.loginandpaylib.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.bravotra.loginandpaylib.databinding.LoginlibActivityWebBinding;

/**
 * Shows a web page (user agreement, privacy policy) with a title bar, a close button and a load
 * progress bar.
 */
public class WebActivity extends AppCompatActivity {
    /**
     * Extra keys shared by start and onCreate; both sides must use the same names.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    private LoginlibActivityWebBinding mBinding;

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        // Callers may pass a non-activity context (a dialog's).
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = LoginlibActivityWebBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        // Without a title extra getStringExtra returns null, and the TextView then shows an empty
        // title.
        mBinding.tvTitle.setText(getIntent().getStringExtra(EXTRA_TITLE));
        mBinding.ivClose.setOnClickListener(v -> finish());
        // The bar appears when a page begins loading and hides when loading ends; the chrome
        // client below fills in the percentage in between.
        mBinding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mBinding.progressbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mBinding.progressbar.setVisibility(View.GONE);
            }
        });
        mBinding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 as the page loads.
                mBinding.progressbar.setProgress(newProgress);
            }
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a url extra the page stays blank instead of loading null.
        if (url != null) {
            mBinding.webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first moves through pages visited inside the WebView; only at the first page does
        // it close the activity.
        if (mBinding.webView.canGoBack()) {
            mBinding.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources; the view must not be used after this.
        mBinding.webView.destroy();
        super.onDestroy();
    }
}

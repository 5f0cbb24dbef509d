// Stand-in for the carrier one-key login SDK (com.mobile.auth.gatewayauth, not served by Maven Central).
// No carrier gateway is reachable here, so one-key login is unavailable: the environment check, the
// pre-fetch and getLoginToken all answer a failure (never the "user cancelled" code) on the main thread,
// and the code falls back to its other login ways. No auth page is ever shown.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PhoneNumberAuthHelper {
    /** Any code other than success (600000), page shown (600001) and cancel (700000). */
    static final String UNAVAILABLE = "{\"code\":\"600008\",\"msg\":\"one-key login is unavailable\"}";

    private static PhoneNumberAuthHelper sInstance;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private TokenResultListener mAuthListener;
    private String mSdkInfo;
    private AuthUIConfig mUIConfig;
    private AuthRegisterXmlConfig mXmlConfig;
    private AuthUIControlClickListener mClickListener;
    private ActivityResultListener mActivityResultListener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        mAuthListener = listener;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (sInstance == null) {
            sInstance = new PhoneNumberAuthHelper(listener);
        } else {
            sInstance.mAuthListener = listener;
        }
        return sInstance;
    }

    public void setAuthSDKInfo(String info) {
        mSdkInfo = info;
    }

    public void setAuthListener(TokenResultListener listener) {
        mAuthListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        mUIConfig = config;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        mClickListener = listener;
    }

    public void setActivityResultListener(ActivityResultListener listener) {
        mActivityResultListener = listener;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        mXmlConfig = config;
    }

    public void removeAuthRegisterXmlConfig() {
        mXmlConfig = null;
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        mMain.post(() -> listener.onTokenFailed("", UNAVAILABLE));
    }

    public void checkEnvAvailable(int type) {
        final TokenResultListener listener = mAuthListener;
        if (listener != null) mMain.post(() -> listener.onTokenFailed(UNAVAILABLE));
    }

    public void getLoginToken(Context context, int timeout) {
        final TokenResultListener listener = mAuthListener;
        if (listener != null) mMain.post(() -> listener.onTokenFailed(UNAVAILABLE));
    }

    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }
}

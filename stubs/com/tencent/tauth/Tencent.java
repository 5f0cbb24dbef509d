// Stand-in for the QQ Connect SDK entry (com.tencent.tauth, not served by Maven Central). There is no QQ
// sign-in here: login answers "not installed" as an error when QQ is absent and otherwise a cancel,
// on the main thread. It keeps the openid/token it is given.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken mToken;
    private final Context mContext;

    private Tencent(String appId, Context context) {
        mToken = new QQToken(appId);
        mContext = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public static void setIsPermissionGranted(boolean granted) {
    }

    /** No QQ activity is ever started, so there is never a result to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        boolean installed;
        try {
            mContext.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        final boolean qqInstalled = installed;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (qqInstalled) {
                listener.onCancel();
            } else {
                listener.onError(new UiError(-1, "QQ is not installed"));
            }
        });
        return 0;
    }
}
